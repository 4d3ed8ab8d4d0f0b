/*
 * Draws image recognition results onto an offscreen transparent bitmap the size of a view and
 * finds which result a tap falls on. Each bounding box edge is multiplied by the bitmap width or
 * height to get pixels, in both drawing and hit testing, so the tappable area matches the filled
 * rectangle. createAnimalRectBitmap clears and redraws the one bitmap made in the constructor and
 * returns that same instance on every call. checkAnimalsCollision scans the same list and returns
 * the highest scoring box that contains the point.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;

import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualAnnotaitonModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualBoundingBoxModel;

import java.util.List;

public class OneZooScopeDrawFrame {

    private Canvas canvas;//! バウンディングボックス描画先のキャンバス
    private List<AnimalIndividualAnnotaitonModel> animalList;//! 画像認識の結果
    private Bitmap lastDrawBitmap;//! 前回バウンディングボックスの用意に作成したBitmap

    private final int CORNER_LINE_SPACE = 15;//! 枠とカギの距離
    private final int CORNER_LINE_LENGTH = 30;//! カギの長さ
    private final int TEXT_SIZE = 32;//! テキストサイズ

    /**
     * OneZooScopeDrawFrame
     * コンストラクタ。バウンディングボックスの描画を用意する
     * @param view バウンディングボックスを描画するView
     * @param animalList 画像認識の結果
     */
    public OneZooScopeDrawFrame(View view, List<AnimalIndividualAnnotaitonModel> animalList){
        // The bitmap size is fixed here from the view's current size; Bitmap.createBitmap throws
        // if either dimension is zero, so the view must already be laid out, and later resizes of
        // the view are not followed.
        lastDrawBitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        canvas = new Canvas(this.lastDrawBitmap);
        // The list is kept as given, so changes the caller makes to it show up in the next draw
        // and hit test.
        this.animalList = animalList;
    }

    /**
     * createAnimalRectBitmap
     * 動物群をスキャンして、動物がいるところにバウンディングボックスとテキストを表示を描画し、
     * 画像を返す
     * @return バウンディングボックスを描画したBitmap
     */
    public Bitmap createAnimalRectBitmap(){
        // CLEAR mode wipes the previous frame to fully transparent pixels; drawing
        // Color.TRANSPARENT with the default blending would leave the old boxes in place.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 枠の背景色
        Paint rectPaint = new Paint();
        // Alpha 0x68 out of 0xFF leaves the fill partly see-through, so whatever lies under the
        // bitmap stays visible.
        rectPaint.setColor(Color.argb(0x68,0x33, 0x33, 0x33));

        // 四隅のカギの描画
        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(5);

        // テキストの描画
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // テキストのドロップ影描画
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.argb(0x64,0x00, 0x00, 0x00));
        shadowPaint.setAntiAlias(true);
        shadowPaint.setTextSize(TEXT_SIZE);
        shadowPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        shadowPaint.setTextAlign(Paint.Align.CENTER);

        for(AnimalIndividualAnnotaitonModel animal : animalList){
            // 枠位置計算
            AnimalIndividualBoundingBoxModel box = animal.getBoundingBox();
            // For a 1000 by 800 bitmap and a box with left 0.25, right 0.75, top 0.1 and bottom
            // 0.6, the rectangle spans x 250 to 750 and y 80 to 480.
            float left = (float)(
                    lastDrawBitmap.getWidth()
                    * box.getLeft());
            float right = (float)(
                    lastDrawBitmap.getWidth()
                    * box.getRight());
            float top = (float)(
                    lastDrawBitmap.getHeight()
                    * box.getTop());
            float bottom = (float)(
                    lastDrawBitmap.getHeight()
                    * box.getBottom());
            canvas.drawRect(left, top, right, bottom, rectPaint);

            // カギ位置計算
            float lineLeft = left - CORNER_LINE_SPACE;
            // Corner marks start 15 px outside each edge: in the example lineLeft is 235, and here
            // lineRight becomes 765, lineTop 65 and lineBottom 495.
            float lineRight = right + CORNER_LINE_SPACE;
            float lineTop = top - CORNER_LINE_SPACE;
            float lineBottom = bottom + CORNER_LINE_SPACE;

            // カギ描画
            float[] topLeft = {
                    // 左上縦向き
                    lineLeft, lineTop,
                    lineLeft, lineTop + CORNER_LINE_LENGTH,
                    // 左上横向き
                    lineLeft, lineTop,
                    lineLeft + CORNER_LINE_LENGTH, lineTop,
            };

            float[] topRight = {
                    // 右上縦向き
                    lineRight, lineTop,
                    lineRight, lineTop+CORNER_LINE_LENGTH,
                    // 右上横向き
                    lineRight, lineTop,
                    lineRight - CORNER_LINE_LENGTH, lineTop,
            };

            float[] bottomLeft = {
                    // 左下縦向き
                    lineLeft, lineBottom,
                    lineLeft, lineBottom-CORNER_LINE_LENGTH,
                    // 左下横向き
                    lineLeft, lineBottom,
                    lineLeft+CORNER_LINE_LENGTH, lineBottom,
            };

            float[] bottomRight = {
                    // 右下縦向き
                    lineRight, lineBottom,
                    lineRight, lineBottom-CORNER_LINE_LENGTH,
                    // 右下横向き
                    lineRight, lineBottom,
                    lineRight - CORNER_LINE_LENGTH, lineBottom,
            };

            // drawLines reads each array as x0, y0, x1, y1 groups, so every eight-float array
            // draws two 30 px segments from one corner, one vertical and one horizontal, both
            // running inward; top left gives (235, 65) to (235, 95) and (235, 65) to (265, 65).
            canvas.drawLines(topLeft, linePaint);
            canvas.drawLines(topRight, linePaint);
            canvas.drawLines(bottomLeft, linePaint);
            canvas.drawLines(bottomRight, linePaint);

            // 名称表示テキスト位置計算
            String jpName = animal.getName();
            String humanName = animal.getIndividualName();
            // textX is the box's horizontal center, 500 in the example, and CENTER alignment
            // centers each label on it; textY is a baseline 15 px above the top marks, 50. Shadows
            // are drawn 3 px right and down of the white text.
            float textX = lineLeft + ((lineRight - lineLeft) / 2.0f);
            float textY = lineTop - 15.0f;

            // 名称を描画
            if(humanName.isEmpty()) {
                // 個体名がない場合
                // 影を落としてから本体を描画する
                canvas.drawText(
                    jpName,
                    textX + 3,
                    textY + 3,
                    shadowPaint
                );

                canvas.drawText(
                        jpName,
                        textX,
                        textY,
                        textPaint
                );
            } else {
                // 個体名がある場合
                // 影を落としてから本体を描画する
                // 個体名（名称）の順で描画する
                canvas.drawText(
                    humanName,
                    textX + 3,
                    textY - TEXT_SIZE + 3,
                    shadowPaint
                );

                canvas.drawText(
                    "（" + jpName + "）",
                    textX + 3,
                    textY + 3,
                    shadowPaint
                );

                // The individual name sits one TEXT_SIZE (32 px) above the parenthesized getName
                // line, so with textY 50 the two baselines are 18 and 50.
                canvas.drawText(
                    humanName,
                    textX,
                    textY - TEXT_SIZE,
                    textPaint
                );

                canvas.drawText(
                    "（" + jpName + "）",
                    textX,
                    textY,
                    textPaint
                );
            }


            // 確信度を描画
            float scoreX = textX;
            // The score baseline is one text size below the bottom corner marks, 495 + 32 = 527 in
            // the example.
            float scoreY = lineBottom + TEXT_SIZE;

            // 整数のパーセントで表示する
            String score = Math.round(animal.getScore() * 1000.0) / 10L + "%";

            // The score string came from Math.round giving tenths of a percent as a long, then
            // integer division by 10 dropping the last digit: 0.8765 becomes 876.5, rounds to 877,
            // then 87, shown as 87%.
            canvas.drawText(
                score,
                    scoreX + 3,
                    scoreY + 3,
                shadowPaint
            );
            canvas.drawText(
                score,
                scoreX,
                scoreY,
                textPaint
            );
        }

        return lastDrawBitmap;
    }

    /**
     * checkAnimalsCollision
     * 動物枠とタップイベントの衝突判定
     * 複数の枠と衝突する場合はスコアが高い方を返す
     * @param x タップx座標
     * @param y タップy座標
     * @return タップ位置を含む枠の動物、該当なしの場合は null
     */
    public AnimalIndividualAnnotaitonModel checkAnimalsCollision(float x, float y){
        // Returned as null when the tap is inside no box or the list is empty.
        AnimalIndividualAnnotaitonModel focusedAnimal = null;

        for(AnimalIndividualAnnotaitonModel animal : animalList){
            // 枠の衝突判定
            // 枠位置計算
            AnimalIndividualBoundingBoxModel box = animal.getBoundingBox();
            // Pixels are computed exactly as in createAnimalRectBitmap; the test below treats
            // edges as inclusive, so a tap exactly on a border counts, and only the filled
            // rectangle is tested, not the corner marks or labels outside it.
            float left = (float)(
                    lastDrawBitmap.getWidth()
                            * box.getLeft());
            float right = (float)(
                    lastDrawBitmap.getWidth()
                            * box.getRight());
            float top = (float)(
                    lastDrawBitmap.getHeight()
                            * box.getTop());
            float bottom = (float)(
                    lastDrawBitmap.getHeight()
                            * box.getBottom());

            // 点と矩形の当たり判定
            if(x < left
                    || right < x
                    || y < top
                    || bottom < y){
                // 矩形の外の点の場合にtrueとなる
                // 枠外のときにスキップ
                continue;
            }

            // 1つ目はフォーカスの合う枠を作成
            // 2つ目以降はスコアが同じか高いほうにフォーカスを合わせる
            boolean isFoucus = false;
            if(focusedAnimal == null){
                isFoucus = true;
            }else if( animal.getScore() >= focusedAnimal.getScore()){
                isFoucus = true;
            }

            if(isFoucus){
                focusedAnimal = animal;
            }
        }

        return focusedAnimal;
    }
}

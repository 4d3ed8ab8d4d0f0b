/*
 * Builds Google Maps markers by inflating a marker layout, filling it with an image or text, and
 * rendering it offscreen with viewToBitmap. It then posts addMarker or setIcon to the main looper,
 * so inflation and drawing run on the calling thread and only map calls go to the main thread.
 * Every new marker starts invisible and carries its model as its tag. It is handed to
 * MarkerResponse.created, which leaves showing it to the caller. The updateViewMaker overloads
 * re-render an existing marker's icon for an UpdateType. Coordinate arrays hold longitude at index
 * 0 and latitude at index 1, and a missing array falls back to (0, 0).
 */
package com.lanretix.onezoo.view.zoo.map.google_map_helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.AreaInfoModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.FacilityModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.ICoordinates;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IMultipleCoordinates;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IName;

import lombok.NonNull;

public class GoogleMapHelper {

    // エリアマーカー設置
    public static void createAreaMaker(Context context, GoogleMap map, GoogleMapHelper.MarkerResponse response, AreaInfoModel model) {
        // エリア特有でエリア名のTextViewをコントロールする
        final LayoutInflater inflater = LayoutInflater.from(context);
        View markerView;

        // TextViewのコントロール
        markerView = inflater.inflate(R.layout.map_marker_area, null);
        TextView areaText = markerView.findViewById(R.id.area_text);
        // This is the only marker type built from text alone; the area name is the whole icon.
        areaText.setText(model.getProperties().getArea());

        // Viewをbitmapに変換
        final Bitmap bitmap = viewToBitmap(markerView);
        // The bitmap is rendered before posting, so the lambda captures only finished values and
        // the main thread just adds the marker.
        new Handler(Looper.getMainLooper()).post(() -> {
            Marker marker = map.addMarker(
                    new MarkerOptions()
                            .position(getLatLng(model))
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .visible(false)
            );
            // The tag stores the model so code holding the marker can map it back to its data.
            marker.setTag(model);
            response.created(marker);
        });
    }

    // 会場マーカー設置
    public static void createFacilityMaker(Context context, Bitmap bitmap, GoogleMap map, GoogleMapHelper.MarkerResponse response, FacilityModel model) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View markerView;
        markerView = inflater.inflate(R.layout.map_marker_facility, null);
        ImageView facilityIcon = markerView.findViewById(R.id.facility_icon);
        facilityIcon.setImageBitmap(bitmap);

        final Bitmap bitmapNew = viewToBitmap(markerView);

        // Marker生成（メインスレッドで実行）
        new Handler(Looper.getMainLooper()).post(() -> {
            // 会場は複数のmarkerを生成する
            for(double[] map_coord : model.getCoordinates()) {
                // One marker is made per coordinate pair. All share the same bitmap, title and
                // model tag, and created is called once for each. An empty coordinate list adds no
                // markers and calls nothing. Index 1 becomes the latitude: for example, [139.7,
                // 35.6] is placed at LatLng(35.6, 139.7).
                Marker marker = map.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(map_coord[1], map_coord[0]))
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmapNew))
                                .title(model.getName())
                                .visible(false)
                );
                marker.setTag(model);
                response.created(marker);
            }
        });
    }

    // ビューマーカー設置
    public static void createViewMaker(Context context, Bitmap bitmap, GoogleMap map, GoogleMapHelper.MarkerResponse response, boolean isS, Object model) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View markerView;

        // ビューマーカー生成
        if (isS) {
            // The isS flag picks both the layout here and the coordinate set and anchor used
            // below.
            markerView = inflater.inflate(R.layout.map_marker_layout_s, null);
        } else {
            markerView = inflater.inflate(R.layout.map_marker_layout_l, null);
        }
        // サムネイルを設定
        ImageView markerThumbnail = markerView.findViewById(R.id.thumbnail);
        markerThumbnail.setImageBitmap(bitmap);

        // サイズL, 名称を設定
        if (!isS) {
            // Only the large layout has a name label, which is why small markers don't need the
            // model to implement IName.
            TextView markerText = markerView.findViewById(R.id.marker_text);
            markerText.setText(((IName) model).getName());
        }

        final Bitmap markerBitmap = viewToBitmap(markerView);

        // Marker生成
        new Handler(Looper.getMainLooper()).post(() -> {
            // The anchor is centered horizontally, with a different vertical fraction for each
            // layout. Position comes from the model's small or large coordinates, and it falls
            // back to (0, 0) if the model doesn't implement IMultipleCoordinates.
            Marker marker = map.addMarker(
                    new MarkerOptions()
                            .position(getLatLng(model, isS))
                            .anchor(0.5f, isS ? 0.783f : 0.892f)
                            .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                            .visible(false)
            );
            marker.setTag(model);
            response.created(marker);
        });
    }

    // 動物アイコンの更新：サイズL
    public static void updateViewMaker(Context context, Marker marker, Bitmap bitmap, UpdateType updateType, String name) {
        // 動物アイコンの更新
        final LayoutInflater inflater = LayoutInflater.from(context);
        View markerView;

        // typeに応じてmarker印を変更する
        int drawableResource;
        // The large marker's base drawable depends on the state: plain for Normal, orange for
        // Selected, blue for Route.
        switch (updateType) {
            case Normal:
                drawableResource = R.drawable.map_image_marker_l;
                break;
            case Selected:
                drawableResource = R.drawable.map_image_marker_l_orange;
                break;
            case Route:
                drawableResource = R.drawable.map_image_marker_l_blue;
                break;
            default:
                    return;
        }

        // marker生成
        markerView = inflater.inflate(R.layout.map_marker_layout_l, null);

        // マーカー台座の指定
        ImageView markerBase = markerView.findViewById(R.id.marker_base);
        // The whole marker view is rebuilt from the layout rather than edited, so the thumbnail
        // and name must be passed in again on every update.
        markerBase.setImageDrawable(context.getResources().getDrawable(drawableResource));

        // サムネイルを設定
        ImageView markerThumbnail = markerView.findViewById(R.id.thumbnail);
        markerThumbnail.setImageBitmap(bitmap);

        // 名称を設定
        TextView markerText = markerView.findViewById(R.id.marker_text);
        markerText.setText(name);

        // TextViewのカラー設定
        int textColor = (updateType == UpdateType.Normal)
                ? context.getResources().getColor(R.color.black_text)
                : context.getResources().getColor(R.color.white_text);
        markerText.setTextColor(textColor);

        // Only the icon is replaced; the marker's position, anchor, tag and visibility stay as set
        // when it was created.
        final Bitmap markerBitmap = viewToBitmap(markerView);
        // アイコン変更
        new Handler(Looper.getMainLooper()).post(() ->
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
        );
    }

    // 動物アイコンの更新：サイズS
    public static void updateViewMaker(Context context, Marker marker, Bitmap bitmap, UpdateType updateType) {
        // 動物アイコンの更新
        final LayoutInflater inflater = LayoutInflater.from(context);
        View markerView;

        // typeに応じてmarker印を変更する
        int drawableResource;
        // Small markers share one base for Normal and Route, so only Selected changes their look.
        switch (updateType) {
            case Normal:
            case Route:
                drawableResource = R.drawable.map_image_marker_s;
                break;
            case Selected:
                drawableResource = R.drawable.map_image_marker_s_orange;
                break;
            default:
                return;
        }

        // marker生成
        markerView = inflater.inflate(R.layout.map_marker_layout_s, null);

        // マーカー台座の指定
        ImageView markerBase = markerView.findViewById(R.id.marker_base);
        markerBase.setImageDrawable(context.getResources().getDrawable(drawableResource));

        // サムネイルを設定
        ImageView markerThumbnail = markerView.findViewById(R.id.thumbnail);
        // Small markers carry no name, so this overload takes no text.
        markerThumbnail.setImageBitmap(bitmap);

        final Bitmap markerBitmap = viewToBitmap(markerView);
        // アイコン変更
        new Handler(Looper.getMainLooper()).post(() ->
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
        );
    }

    public enum UpdateType {Normal, Selected, Route}

    public interface MarkerResponse {
        void created(Marker marker);
    }

    // viewをbitmapに変換
    @NonNull
    private static Bitmap viewToBitmap(View view) {
        // サイズ指定なしで計測
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // A layout that measures to zero width or height makes the createBitmap call below throw.
        view.layout(0, 0, width, height);

        // マーカー用bitmapを作成
        Bitmap bitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);

        // 背景を透過色に
        bitmap.eraseColor(Color.TRANSPARENT);

        // marker用にビットマップに描画する処理
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    // 座標
    @NonNull
    public static LatLng getLatLng(Object model) {
        double[] coordinates = null;
        // Models without ICoordinates, or whose coordinates are null, are placed at (0, 0) rather
        // than rejected.
        if (model instanceof ICoordinates) {
            coordinates = ((ICoordinates) model).getCoordinates();
        }
        return coordinates != null ? new LatLng(coordinates[GoogleMapHelper.LAT], coordinates[GoogleMapHelper.LNG]) : new LatLng(0d, 0d);
    }

    // 座標（動物アイコン表示用）
    @NonNull
    public static LatLng getLatLng(Object model, boolean isS) {
        double[] coordinates = null;
        // Animal markers keep separate positions for the small and large icons, chosen by isS.
        if (model instanceof IMultipleCoordinates) {
            if (isS) {
                coordinates = ((IMultipleCoordinates) model).getCoordinatesSmall();
            } else {
                coordinates = ((IMultipleCoordinates) model).getCoordinatesLarge();
            }
        }
        return coordinates != null ? new LatLng(coordinates[GoogleMapHelper.LAT], coordinates[GoogleMapHelper.LNG]) : new LatLng(0d, 0d);
    }

    /**
     * These indexes fix the longitude-first order used by every coordinate lookup in this helper.
     */
    public static final int LNG = 0;
    public static final int LAT = 1;
}

/*
 * An ImageView that handles its own touch events. A single-finger down sends raw screen
 * coordinates to SingleFingerDownListener. With exactly two fingers, pointer-down and move events
 * measure the finger spacing and report it to DoubleFingerSpacingListener once it differs from the
 * last reported spacing by more than a dp-based threshold. Lifting a finger clears the baseline.
 * Both listeners are called without null checks, so each must be set before its gesture arrives.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanretix.onezoo.util.ConvertUtils;

/**
 * このカスタムビューは、ピンチインおよびピンチアウトのようなダブルフィンガースパイシングの変化を検出する機能を追加します。
 */
public class TouchView extends AppCompatImageView implements View.OnTouchListener {
  private DoubleFingerSpacingListener doubleFingerSpacingListener;
  private SingleFingerDownListener singleFingerDownListener;
  private static final int ZOOM_CHANGE_THRESHOLD = 10;
  /**
   * preDistance 0 means no baseline yet; the next two-finger event only records one.
   */
  private float distance;
  private float preDistance;
  /**
   * Computed in every constructor from ZOOM_CHANGE_THRESHOLD dp through ConvertUtils, so the pinch
   * sensitivity follows screen density.
   */
  private final int zoomChangeThreshold;

  public TouchView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOnTouchListener(this);
    this.zoomChangeThreshold = ConvertUtils.convertDpToPx(this.getContext(), ZOOM_CHANGE_THRESHOLD);
  }

  public TouchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnTouchListener(this);
    this.zoomChangeThreshold = ConvertUtils.convertDpToPx(this.getContext(), ZOOM_CHANGE_THRESHOLD);
  }

  public TouchView(Context context) {
    super(context);
    setOnTouchListener(this);
    this.zoomChangeThreshold = ConvertUtils.convertDpToPx(this.getContext(), ZOOM_CHANGE_THRESHOLD);
  }

  /**
   * {@link #setChangeFingerSpacingListener(DoubleFingerSpacingListener)}で設定すると、呼び出されます
   * これはダブルフィンガースペーシングの変化を処理することです。
   */
  interface DoubleFingerSpacingListener {
    void onChangeDistance(float distance, float preDistance);
  }

  /**
   * シングルフィンガーのタッチを検出したときに呼び出されます。
   */
  interface SingleFingerDownListener {
    void onDown(float rawX, float rawY);
  }

  public void setChangeFingerSpacingListener(DoubleFingerSpacingListener listener) {
    doubleFingerSpacingListener = listener;
  }

  public void setSingleFingerDownListener(SingleFingerDownListener listener) {
    singleFingerDownListener = listener;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    final int pointerCount = event.getPointerCount();
    // Masking removes the pointer index bits, so secondary-finger events match ACTION_POINTER_DOWN
    // and ACTION_POINTER_UP.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // A down event has one pointer as the gesture starts, so the single-finger listener is
        // called.
        if (1 != pointerCount) {
          // 画面を単独でタップした場合のみ処理を行う
          break;
        }
        singleFingerDownListener.onDown(event.getRawX(), event.getRawY());
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_MOVE:
        // 画面をピンチ操作している場合のみ処理を行う
        if (2 != pointerCount) {
          break;
        }
        /*
         *   1本目の指とそれに続く指の位置の差を求める
         * （2本の指の間の距離）
         */
        distance = getFingerSpacing(event);
        if (preDistance == 0) {
          // ピンチ開始時は基準距離を記録するだけ
          preDistance = distance;
          break;
        }
        // After the first two-finger event sets it, preDistance only advances when the listener
        // fires, so slow pinches add up until they
        // pass the threshold. Example: threshold 30px, preDistance 200, distance 231 gives 31 >
        // 30, which fires and sets preDistance to 231. The int cast drops the fraction.
        if (this.zoomChangeThreshold < (int)Math.abs(distance - preDistance)) {
          doubleFingerSpacingListener.onChangeDistance(distance, preDistance);
          preDistance = distance;
        }
        break;

      // Any lifted finger clears both values, so the next two-finger event starts a new baseline
      // instead of jumping from the old one.
      case MotionEvent.ACTION_POINTER_UP:
        // 指を離した場合は距離をいったんリセット
        distance = 0;
        preDistance = 0;
        break;

      default:
        break;

    }

    // Returning true consumes every event, so the view keeps getting the move and pointer events
    // of each gesture.
    return true;
  }

  /*
   * 2本の指の間の距離を求める
   */
  private float getFingerSpacing(MotionEvent event) {
    // Euclidean distance between pointer indices 0 and 1. For example, fingers at (0,0) and
    // (30,40) give 50.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

}

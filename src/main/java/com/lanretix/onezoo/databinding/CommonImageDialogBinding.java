/*
 * Gives typed access to the image dialog layout: a close button, an action button, an icon and
 * three text lines. Instances come from inflate or bind, which both go through DataBindingUtil
 * with R.layout.common_image_dialog. The CommonImageDialogBindingImpl subclass then passes the
 * views it mapped into the protected constructor.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.AvoidMultiTouchButton;

/**
 * Typed handle on R.layout.common_image_dialog: one final field per view with an id, set once at construction.
 */
public abstract class CommonImageDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnClose;

  /**
   * The subclass casts slot 6 to AvoidMultiTouchButton, so the btn_common element in the layout
   * must be that class or construction fails with a ClassCastException.
   */
  @NonNull
  public final AvoidMultiTouchButton btnCommon;

  @NonNull
  public final ImageView imgIcon;

  /**
   * The three text views are not contiguous in the slot table: msg1 is slot 2, before the icon in
   * slot 3, while msg2 and msg3 are slots 4 and 5.
   */
  @NonNull
  public final TextView msg1;

  @NonNull
  public final TextView msg2;

  @NonNull
  public final TextView msg3;

  /**
   * Parameters follow the alphabetical field order, so the subclass passes slots 1, 6, 3, 2, 4, 5.
   * The three TextView arguments share a type, so mixing them up still compiles.
   */
  protected CommonImageDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnClose,
      AvoidMultiTouchButton btnCommon,
      ImageView imgIcon,
      TextView msg1,
      TextView msg2,
      TextView msg3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnCommon = btnCommon;
    this.imgIcon = imgIcon;
    this.msg1 = msg1;
    this.msg2 = msg2;
    this.msg3 = msg3;
  }

  @NonNull
  public static CommonImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    return (CommonImageDialogBinding) DataBindingUtil.inflate(inflater, R.layout.common_image_dialog, parent, attachToParent, component);
  }

  @NonNull
  public static CommonImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommonImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (CommonImageDialogBinding) DataBindingUtil.inflate(inflater, R.layout.common_image_dialog, null, false, component);
  }

  public static CommonImageDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static CommonImageDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (CommonImageDialogBinding) bind(component, view, R.layout.common_image_dialog);
  }
}

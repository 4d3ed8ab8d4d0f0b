/*
 * Exposes the thanks-heart layout's three image buttons, image and progress bar as typed fields,
 * so callers reach them without lookups by id. Every factory method ends in DataBindingUtil with
 * R.layout.activity_thanks_heart. The ActivityThanksHeartBindingImpl subclass then supplies the
 * views to the protected constructor.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.activity_thanks_heart: one final field per view with an id, set once at construction.
 */
public abstract class ActivityThanksHeartBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addFriendButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton laterButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView thanksHeartDialog;

  /**
   * Parameters are in alphabetical field order, not layout order. The subclass maps close_button
   * to slot 1, thanks_heart_dialog to 2, add_friend_button to 3, later_button to 4 and progressBar
   * to 5, so it passes slots 3, 1, 4, 5, 2 here. Swapping two ImageButton arguments would still
   * compile but wire up the wrong button.
   */
  protected ActivityThanksHeartBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton addFriendButton,
      ImageButton closeButton,
      ImageButton laterButton,
      ProgressBar progressBar,
      ImageView thanksHeartDialog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFriendButton = addFriendButton;
    this.closeButton = closeButton;
    this.laterButton = laterButton;
    this.progressBar = progressBar;
    this.thanksHeartDialog = thanksHeartDialog;
  }

  @NonNull
  public static ActivityThanksHeartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityThanksHeartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // With a parent and attachToParent false, the inflater builds the root's layout params from
    // that parent but does not add the root to it.
    return (ActivityThanksHeartBinding) DataBindingUtil.inflate(inflater, R.layout.activity_thanks_heart, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityThanksHeartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityThanksHeartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityThanksHeartBinding) DataBindingUtil.inflate(inflater, R.layout.activity_thanks_heart, null, false, component);
  }

  public static ActivityThanksHeartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityThanksHeartBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The layout id tells the library which binding to build for the view, and the cast narrows
    // the general ViewDataBinding result to this type.
    return (ActivityThanksHeartBinding) bind(component, view, R.layout.activity_thanks_heart);
  }
}

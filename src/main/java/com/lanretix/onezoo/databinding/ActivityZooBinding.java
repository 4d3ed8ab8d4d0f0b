/*
 * Gives typed access to the zoo layout's three FrameLayout containers and its progress bar.
 * Instances come from inflate or bind, and both go through DataBindingUtil with
 * R.layout.activity_zoo. The ActivityZooBindingImpl subclass then hands the mapped views to the
 * protected constructor.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.activity_zoo: one final field per view with an id, set once at construction.
 */
public abstract class ActivityZooBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout menu;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not the binding's top view: this is the FrameLayout with id root, taken from slot 1, whereas
   * getRoot() returns the outer FrameLayout in slot 0.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout sideMenuFragment;

  /**
   * Arguments follow the alphabetical field order, so the subclass passes slots 2, 3, 1 and 4 for
   * menu, progressBar, root and sideMenuFragment. The three FrameLayout parameters can be swapped
   * without a compile error.
   */
  protected ActivityZooBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout menu,
      ProgressBar progressBar,
      FrameLayout root,
      FrameLayout sideMenuFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menu = menu;
    this.progressBar = progressBar;
    this.root = root;
    this.sideMenuFragment = sideMenuFragment;
  }

  @NonNull
  public static ActivityZooBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityZooBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    return (ActivityZooBinding) DataBindingUtil.inflate(inflater, R.layout.activity_zoo, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityZooBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityZooBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflated without a parent, so the root is left detached for the caller to attach.
    return (ActivityZooBinding) DataBindingUtil.inflate(inflater, R.layout.activity_zoo, null, false, component);
  }

  public static ActivityZooBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityZooBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityZooBinding) bind(component, view, R.layout.activity_zoo);
  }
}

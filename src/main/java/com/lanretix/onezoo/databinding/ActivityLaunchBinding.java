/*
 * Abstract data-binding class for activity_launch with one field, progressBar, the layout's only
 * view with an id. The static inflate and bind methods cast DataBindingUtil's result to this type.
 * ActivityLaunchBindingImpl is the concrete subclass: it maps two slots, the FrameLayout root at 0
 * and progressBar at 1.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.activity_launch: one final field per view with an id, set once at construction.
 */
public abstract class ActivityLaunchBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  /**
   * The Impl passes 0 for _localFieldCount because the layout observes no fields.
   */
  protected ActivityLaunchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Without a component, DataBindingUtil's default component is used.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The cast holds because the layout id is fixed to activity_launch.
    return (ActivityLaunchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_launch, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The root is inflated with no parent and is not attached.
    return (ActivityLaunchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_launch, null, false, component);
  }

  public static ActivityLaunchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLaunchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // bind wraps a view already inflated from activity_launch instead of inflating a new one.
    return (ActivityLaunchBinding) bind(component, view, R.layout.activity_launch);
  }
}

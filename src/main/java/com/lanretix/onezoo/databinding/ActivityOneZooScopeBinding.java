/*
 * Gives typed access to the activity_one_zoo_scope layout, whose only field, the FrameLayout
 * containerLayout, is the layout's root view (slot 0 in ActivityOneZooScopeBindingImpl). The
 * inflate overloads create the view tree through DataBindingUtil, and the bind overloads map a
 * tree that already exists. Each overload without a component passes
 * DataBindingUtil.getDefaultComponent() on to its sibling that takes one.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.activity_one_zoo_scope: one final field per view with an id, set once at construction.
 */
public abstract class ActivityOneZooScopeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerLayout;

  /**
   * _localFieldCount is how many observable fields the base class watches; the Impl passes 0
   * because the layout has none.
   */
  protected ActivityOneZooScopeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
  }

  @NonNull
  public static ActivityOneZooScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOneZooScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // parent supplies the root's layout parameters and receives the view only when attachToParent
    // is true.
    return (ActivityOneZooScopeBinding) DataBindingUtil.inflate(inflater, R.layout.activity_one_zoo_scope, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityOneZooScopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOneZooScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent, the root's layout_ attributes are not resolved against any container, so
    // the caller must attach getRoot() itself.
    return (ActivityOneZooScopeBinding) DataBindingUtil.inflate(inflater, R.layout.activity_one_zoo_scope, null, false, component);
  }

  public static ActivityOneZooScopeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityOneZooScopeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view is expected to be the root of an inflated activity_one_zoo_scope tree.
    return (ActivityOneZooScopeBinding) bind(component, view, R.layout.activity_one_zoo_scope);
  }
}

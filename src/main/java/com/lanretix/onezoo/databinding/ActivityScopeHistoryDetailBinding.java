/*
 * Gives typed access to the activity_scope_history_detail layout through a FrameLayout
 * containerLayout and a NavigationBar. ActivityScopeHistoryDetailBindingImpl maps them to slots 2
 * and 1, with a LinearLayout root in slot 0. The static inflate overloads create the view tree via
 * DataBindingUtil, and the bind overloads map a tree that already exists. Overloads lacking a
 * component pass DataBindingUtil.getDefaultComponent() along.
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
import com.lanretix.onezoo.view.common.NavigationBar;

/**
 * Typed handle on R.layout.activity_scope_history_detail: one final field per view with an id, set once at construction.
 */
public abstract class ActivityScopeHistoryDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * Parameter order is alphabetical by field, while the Impl's slots are 2 and 1; the Impl
   * reorders its casts to fit. _localFieldCount is 0.
   */
  protected ActivityScopeHistoryDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerLayout,
      NavigationBar navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.navigationBar = navigationBar;
  }

  @NonNull
  public static ActivityScopeHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityScopeHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The view joins parent only when attachToParent is true; otherwise parent just supplies
    // layout parameters.
    return (ActivityScopeHistoryDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_scope_history_detail, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityScopeHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityScopeHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The root comes back detached and without resolved layout_ attributes, so the caller must
    // attach it.
    return (ActivityScopeHistoryDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_scope_history_detail, null, false, component);
  }

  public static ActivityScopeHistoryDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityScopeHistoryDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view is expected to be the root of an activity_scope_history_detail tree.
    return (ActivityScopeHistoryDetailBinding) bind(component, view, R.layout.activity_scope_history_detail);
  }
}

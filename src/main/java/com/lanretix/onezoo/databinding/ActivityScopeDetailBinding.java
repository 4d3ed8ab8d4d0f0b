/*
 * Gives typed access to the activity_scope_detail layout through two final fields: the ImageButton
 * closeButton and the FrameLayout containerLayout. In ActivityScopeDetailBindingImpl, they come
 * from slots 2 and 1 of the mapped view array, and the FrameLayout root (slot 0) is kept
 * privately. The inflate overloads build the tree with DataBindingUtil, and the bind overloads map
 * an existing one. Overloads without a component supply DataBindingUtil.getDefaultComponent().
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.activity_scope_detail: one final field per view with an id, set once at construction.
 */
public abstract class ActivityScopeDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final FrameLayout containerLayout;

  /**
   * Parameters follow the fields' alphabetical order, and the Impl passes its slots in that same
   * order; swapping them would store the wrong view. _localFieldCount is 0 here.
   */
  protected ActivityScopeDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton closeButton,
      FrameLayout containerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.containerLayout = containerLayout;
  }

  @NonNull
  public static ActivityScopeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityScopeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // parent provides the root's layout parameters and gets the view added only when
    // attachToParent is true.
    return (ActivityScopeDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_scope_detail, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityScopeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityScopeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The returned root has no parent and is not attached, so the caller must add getRoot() to the
    // screen.
    return (ActivityScopeDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_scope_detail, null, false, component);
  }

  public static ActivityScopeDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityScopeDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view is expected to be the root of an activity_scope_detail tree.
    return (ActivityScopeDetailBinding) bind(component, view, R.layout.activity_scope_detail);
  }
}

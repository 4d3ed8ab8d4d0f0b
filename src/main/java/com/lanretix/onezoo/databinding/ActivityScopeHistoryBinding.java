/*
 * Gives typed access to the three views with ids in the activity_scope_history layout: a ListView,
 * a NavigationBar and a TextView. ActivityScopeHistoryBindingImpl finds them in slots 2, 1 and 3
 * under a LinearLayout root in slot 0. The inflate overloads create the tree through
 * DataBindingUtil, and the bind overloads map a tree that already exists. Each overload without a
 * component forwards DataBindingUtil.getDefaultComponent() to the overload that takes one.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.common.NavigationBar;

/**
 * Typed handle on R.layout.activity_scope_history: one final field per view with an id, set once at construction.
 */
public abstract class ActivityScopeHistoryBinding extends ViewDataBinding {
  @NonNull
  public final ListView historyListView;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView noHistoryText;

  /**
   * Parameters are in the fields' alphabetical order, not their slot order; the Impl casts
   * bindings[2], bindings[1] and bindings[3] to match. _localFieldCount is 0 because no observable
   * fields exist.
   */
  protected ActivityScopeHistoryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ListView historyListView,
      NavigationBar navigationBar,
      TextView noHistoryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyListView = historyListView;
    this.navigationBar = navigationBar;
    this.noHistoryText = noHistoryText;
  }

  @NonNull
  public static ActivityScopeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityScopeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // parent shapes the root's layout parameters and receives the view only if attachToParent is
    // true.
    return (ActivityScopeHistoryBinding) DataBindingUtil.inflate(inflater, R.layout.activity_scope_history, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityScopeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityScopeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root stays detached and its layout_ attributes go unresolved until the
    // caller adds it somewhere.
    return (ActivityScopeHistoryBinding) DataBindingUtil.inflate(inflater, R.layout.activity_scope_history, null, false, component);
  }

  public static ActivityScopeHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityScopeHistoryBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view is expected to be the root of an activity_scope_history tree.
    return (ActivityScopeHistoryBinding) bind(component, view, R.layout.activity_scope_history);
  }
}

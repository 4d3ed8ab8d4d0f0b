/*
 * Abstract data-binding class for activity_animal_list: it exposes the layout's three views with
 * ids as final fields, and its static inflate and bind methods cast DataBindingUtil's result to
 * this type. ActivityAnimalListBindingImpl is the concrete subclass; its view map gives
 * navigationBar slot 1, listView slot 2 and progressBar slot 3, and it passes them here in field
 * order.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.common.NavigationBar;

/**
 * Typed handle on R.layout.activity_animal_list: one final field per view with an id, set once at construction.
 */
public abstract class ActivityAnimalListBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The Impl passes 0 for _localFieldCount, since the layout observes no fields.
   */
  protected ActivityAnimalListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ListView listView,
      NavigationBar navigationBar,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.navigationBar = navigationBar;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ActivityAnimalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Overloads without a component use DataBindingUtil's default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAnimalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The layout id is fixed, so DataBindingUtil builds this layout's binding and the cast holds.
    return (ActivityAnimalListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_animal_list, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityAnimalListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAnimalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and attachToParent false, the root is not attached to any view group.
    return (ActivityAnimalListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_animal_list, null, false, component);
  }

  public static ActivityAnimalListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAnimalListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // bind wraps a view already inflated from activity_animal_list rather than inflating a new
    // one.
    return (ActivityAnimalListBinding) bind(component, view, R.layout.activity_animal_list);
  }
}

/*
 * Gives callers the search result page's RecyclerView and ProgressBar through a binding object.
 * Each static inflate or bind overload ends in DataBindingUtil.inflate or the base class's bind,
 * which builds the binding registered for R.layout.fragment_search_result_page.
 * FragmentSearchResultPageBindingImpl's constructor then hands the two views found by id to the
 * protected constructor here. Overloads without a component pass DataBindingUtil's default one.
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
import androidx.recyclerview.widget.RecyclerView;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.fragment_search_result_page: one final field per view with an id, set once at construction.
 */
public abstract class FragmentSearchResultPageBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar searchResultProgressBar;

  /**
   * _localFieldCount is how many observable fields the subclass tracks;
   * FragmentSearchResultPageBindingImpl passes 0.
   */
  protected FragmentSearchResultPageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView,
      ProgressBar searchResultProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.searchResultProgressBar = searchResultProgressBar;
  }

  @NonNull
  public static FragmentSearchResultPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchResultPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The cast relies on DataBindingUtil returning the binding class registered for this layout
    // id.
    return (FragmentSearchResultPageBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_page, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentSearchResultPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchResultPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent the root is inflated detached, and LayoutInflater ignores the layout params
    // written on its root element.
    return (FragmentSearchResultPageBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_page, null, false, component);
  }

  public static FragmentSearchResultPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSearchResultPageBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated fragment_search_result_page; the base class builds
    // the binding on it without inflating anything.
    return (FragmentSearchResultPageBinding) bind(component, view, R.layout.fragment_search_result_page);
  }
}

/*
 * Gives typed access to three views with ids in the activity_search_result layout: a
 * NavigationBar, a TabLayout and a ViewPager, stored once by the protected constructor. The static
 * inflate overloads build the tree with DataBindingUtil, and the bind overloads map a tree that is
 * already inflated. Overloads without a component pass DataBindingUtil.getDefaultComponent() to
 * their sibling that takes one. Any subclass must look the views up and pass them in.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.common.NavigationBar;

/**
 * Typed handle on R.layout.activity_search_result: one final field per view with an id, set once at construction.
 */
public abstract class ActivitySearchResultBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Set once, so a caller wiring tabLayout to this pager always gets the same instance.
   */
  @NonNull
  public final ViewPager viewPagerResult;

  /**
   * Parameters follow the fields' alphabetical order; a subclass must pass its looked-up views in
   * this order. _localFieldCount tells the base class how many observable fields to watch.
   */
  protected ActivitySearchResultBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navigationBar,
      TabLayout tabLayout,
      ViewPager viewPagerResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.tabLayout = tabLayout;
    this.viewPagerResult = viewPagerResult;
  }

  @NonNull
  public static ActivitySearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // parent supplies the root's layout parameters and receives the view only when attachToParent
    // is true.
    return (ActivitySearchResultBinding) DataBindingUtil.inflate(inflater, R.layout.activity_search_result, parent, attachToParent, component);
  }

  @NonNull
  public static ActivitySearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The root is returned without a parent and with unresolved layout_ attributes, so the caller
    // must attach it.
    return (ActivitySearchResultBinding) DataBindingUtil.inflate(inflater, R.layout.activity_search_result, null, false, component);
  }

  public static ActivitySearchResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySearchResultBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view is expected to be the root of an activity_search_result tree.
    return (ActivitySearchResultBinding) bind(component, view, R.layout.activity_search_result);
  }
}

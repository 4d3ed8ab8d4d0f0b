/*
 * Gives calling code typed references to four views of the fragment_google_map_close layout: the
 * root ConstraintLayout, the navigation bar, mapMain and infoMain. Every static inflate or bind
 * overload ends in a data-binding library call made with that layout id. The library creates the
 * concrete subclass, which resolves the views and passes them to the protected constructor. Each
 * field is set once and never changes.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.common.NavigationBar;

public abstract class FragmentGoogleMapCloseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout infoMain;

  @NonNull
  public final ConstraintLayout mapMain;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Called only by subclasses, with the views already looked up; _localFieldCount is the number of
   * observable slots for the base class to track.
   */
  protected FragmentGoogleMapCloseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout infoMain, ConstraintLayout mapMain, NavigationBar navigationBar,
      ConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoMain = infoMain;
    this.mapMain = mapMain;
    this.navigationBar = navigationBar;
    this.root = root;
  }

  @NonNull
  public static FragmentGoogleMapCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGoogleMapCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The cast relies on the library mapping this layout id to a subclass of this type; the view
    // is added to parent only when attachToParent is true.
    return (FragmentGoogleMapCloseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_google_map_close, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentGoogleMapCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGoogleMapCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the inflated root carries no parent layout params and is left detached for
    // the caller to add.
    return (FragmentGoogleMapCloseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_google_map_close, null, false, component);
  }

  public static FragmentGoogleMapCloseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentGoogleMapCloseBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Looks the view up by the fragment_google_map_close layout id, so it must be the root of that
    // layout.
    return (FragmentGoogleMapCloseBinding) bind(component, view, R.layout.fragment_google_map_close);
  }
}

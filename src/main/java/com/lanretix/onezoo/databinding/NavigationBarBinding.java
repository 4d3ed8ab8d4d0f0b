/*
 * Gives callers the navigation bar's five image buttons and its title text through one binding
 * object. Every inflate overload ends in DataBindingUtil.inflate with R.layout.navigation_bar, and
 * both bind overloads end in the base class's bind. NavigationBarBindingImpl's constructor then
 * passes the views found by id into the protected constructor here, which stores them.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.navigation_bar: one final field per view with an id, set once at construction.
 */
public abstract class NavigationBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageButton buttonHelp;

  @NonNull
  public final ImageButton buttonNineBlock;

  @NonNull
  public final ImageButton buttonSideMenu;

  @NonNull
  public final TextView textTitle;

  /**
   * Five parameters share the ImageButton type and are matched by position only, so the
   * implementation's argument order alone keeps each field on the right view. For example,
   * button_side_menu is slot 1 and is passed fifth, as buttonSideMenu.
   */
  protected NavigationBarBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonBack,
      ImageButton buttonClose,
      ImageButton buttonHelp,
      ImageButton buttonNineBlock,
      ImageButton buttonSideMenu,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonHelp = buttonHelp;
    this.buttonNineBlock = buttonNineBlock;
    this.buttonSideMenu = buttonSideMenu;
    this.textTitle = textTitle;
  }

  @NonNull
  public static NavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The overloads without a component arrive here, or at the component-only variant, carrying
    // DataBindingUtil's default component.
    return (NavigationBarBinding) DataBindingUtil.inflate(inflater, R.layout.navigation_bar, parent, attachToParent, component);
  }

  @NonNull
  public static NavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflated without a parent, so the bar is attached nowhere until the caller adds it.
    return (NavigationBarBinding) DataBindingUtil.inflate(inflater, R.layout.navigation_bar, null, false, component);
  }

  public static NavigationBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static NavigationBarBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Expects the root of an inflated navigation_bar; this overload does not inflate.
    return (NavigationBarBinding) bind(component, view, R.layout.navigation_bar);
  }
}

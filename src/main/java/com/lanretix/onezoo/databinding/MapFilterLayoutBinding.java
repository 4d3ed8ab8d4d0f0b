/*
 * Gives callers the map filter layout's radio group, its four filter radio buttons and the root
 * LinearLayout through one binding object. The static inflate and bind overloads reach
 * DataBindingUtil or the base class's bind for R.layout.map_filter_layout.
 * MapFilterLayoutBindingImpl then fills the six fields through the protected constructor, passing
 * the layout root itself as one of them.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.map_filter_layout: one final field per view with an id, set once at construction.
 */
public abstract class MapFilterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton filterAllButton;

  /**
   * Set from slot 0 of the implementation's bindings array, which is the layout root, so this is
   * the same view that getRoot() returns.
   */
  @NonNull
  public final LinearLayout filterRoot;

  @NonNull
  public final RadioButton filterScopeButton;

  @NonNull
  public final RadioButton filterShopButton;

  @NonNull
  public final RadioButton filterStampButton;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Parameters run in alphabetical order of the field names, and the implementation passes views
   * by position only. Four arguments share the RadioButton type, so swapping two of them still
   * compiles but mixes up the buttons. For example, filter_stamp_button is slot 3 and must arrive
   * fifth, as filterStampButton.
   */
  protected MapFilterLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RadioButton filterAllButton,
      LinearLayout filterRoot,
      RadioButton filterScopeButton,
      RadioButton filterShopButton,
      RadioButton filterStampButton,
      RadioGroup radioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterAllButton = filterAllButton;
    this.filterRoot = filterRoot;
    this.filterScopeButton = filterScopeButton;
    this.filterShopButton = filterShopButton;
    this.filterStampButton = filterStampButton;
    this.radioGroup = radioGroup;
  }

  @NonNull
  public static MapFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MapFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The cast relies on DataBindingUtil returning the binding registered for
    // R.layout.map_filter_layout.
    return (MapFilterLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.map_filter_layout, parent, attachToParent, component);
  }

  @NonNull
  public static MapFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MapFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent the root is inflated detached, and the caller must attach it.
    return (MapFilterLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.map_filter_layout, null, false, component);
  }

  public static MapFilterLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MapFilterLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Binds to an already inflated map_filter_layout root without inflating again.
    return (MapFilterLayoutBinding) bind(component, view, R.layout.map_filter_layout);
  }
}

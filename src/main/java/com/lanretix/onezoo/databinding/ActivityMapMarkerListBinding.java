/*
 * Abstract data-binding class for activity_map_marker_list with two fields: iconViewClose, a
 * Button from id icon_view_close, and mapMarkerListView, a ListView from id map_marker_list_view.
 * The static inflate and bind methods cast DataBindingUtil's result to this type.
 * ActivityMapMarkerListBindingImpl maps three slots (LinearLayout root 0, button 1, list 2) and
 * passes the two views here in field order.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.activity_map_marker_list: one final field per view with an id, set once at construction.
 */
public abstract class ActivityMapMarkerListBinding extends ViewDataBinding {
  @NonNull
  public final Button iconViewClose;

  @NonNull
  public final ListView mapMarkerListView;

  /**
   * The Impl passes 0 for _localFieldCount, as the layout observes no fields.
   */
  protected ActivityMapMarkerListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button iconViewClose,
      ListView mapMarkerListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconViewClose = iconViewClose;
    this.mapMarkerListView = mapMarkerListView;
  }

  @NonNull
  public static ActivityMapMarkerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Overloads that take no component fall back to DataBindingUtil's default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMapMarkerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // Fixing the layout id to activity_map_marker_list is what makes the cast hold.
    return (ActivityMapMarkerListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_map_marker_list, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityMapMarkerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMapMarkerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and attachToParent false, the inflated root stays detached.
    return (ActivityMapMarkerListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_map_marker_list, null, false, component);
  }

  public static ActivityMapMarkerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMapMarkerListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // bind wraps a view already inflated from activity_map_marker_list rather than inflating a new
    // one.
    return (ActivityMapMarkerListBinding) bind(component, view, R.layout.activity_map_marker_list);
  }
}

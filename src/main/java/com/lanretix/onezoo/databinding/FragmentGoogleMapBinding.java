/*
 * Gives calling code typed references to the views of the fragment_google_map layout as public
 * final fields, so it can reach the map buttons, the info panel and its texts without looking
 * views up. Every static inflate or bind overload ends in a data-binding library call made with
 * the fragment_google_map layout id. The library then builds the concrete subclass, which resolves
 * the views and passes them to the protected constructor in a fixed order. The included filter
 * layout is held as its own binding and is registered as a contained binding, so its work is
 * driven through this one. Each field is assigned once in the constructor.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.common.NavigationBar;

public abstract class FragmentGoogleMapBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonLatlng;

  @NonNull
  public final Button buttonMoveSite;

  @NonNull
  public final LinearLayout buttonMovie;

  @NonNull
  public final ImageView buttonMovieIcon;

  @NonNull
  public final TextView buttonMovieText;

  @NonNull
  public final Button buttonRouteEnd;

  @NonNull
  public final Button buttonRouteStart;

  @NonNull
  public final LinearLayout buttonScope;

  @NonNull
  public final ImageView buttonScopeIcon;

  @NonNull
  public final TextView buttonScopeText;

  @NonNull
  public final Button buttonShowAnimalInfo;

  @NonNull
  public final LinearLayout buttonStamp;

  @NonNull
  public final ImageView buttonStampIcon;

  @NonNull
  public final TextView buttonStampText;

  @NonNull
  public final Button buttonZooAnimalList;

  @NonNull
  public final LinearLayout distanceAndTime;

  @NonNull
  public final TextView distanceAndTimeText;

  /**
   * Binding object for the included map_filter_layout rather than a plain view, so its own fields
   * and pending bindings are reached through it.
   */
  @NonNull
  public final MapFilterLayoutBinding filter;

  @NonNull
  public final Button iconViewClose;

  @NonNull
  public final LinearLayout infoButtons;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final ConstraintLayout infoMain;

  @NonNull
  public final TextView infoName;

  @NonNull
  public final TextView infoSub;

  @NonNull
  public final ConstraintLayout mapMain;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final FrameLayout pauseLayout;

  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textInfo;

  /**
   * Only subclasses call this, passing views already looked up from the inflated tree;
   * _localFieldCount tells the base class how many observable slots to track, which is 1 when the
   * filter binding is the one watched object.
   */
  protected FragmentGoogleMapBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button buttonLatlng, Button buttonMoveSite, LinearLayout buttonMovie,
      ImageView buttonMovieIcon, TextView buttonMovieText, Button buttonRouteEnd,
      Button buttonRouteStart, LinearLayout buttonScope, ImageView buttonScopeIcon,
      TextView buttonScopeText, Button buttonShowAnimalInfo, LinearLayout buttonStamp,
      ImageView buttonStampIcon, TextView buttonStampText, Button buttonZooAnimalList,
      LinearLayout distanceAndTime, TextView distanceAndTimeText, MapFilterLayoutBinding filter,
      Button iconViewClose, LinearLayout infoButtons, LinearLayout infoContainer,
      ImageView infoImage, ConstraintLayout infoMain, TextView infoName, TextView infoSub,
      ConstraintLayout mapMain, NavigationBar navigationBar, FrameLayout pauseLayout,
      FrameLayout progressBar, ConstraintLayout root, TextView textInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLatlng = buttonLatlng;
    this.buttonMoveSite = buttonMoveSite;
    this.buttonMovie = buttonMovie;
    this.buttonMovieIcon = buttonMovieIcon;
    this.buttonMovieText = buttonMovieText;
    this.buttonRouteEnd = buttonRouteEnd;
    this.buttonRouteStart = buttonRouteStart;
    this.buttonScope = buttonScope;
    this.buttonScopeIcon = buttonScopeIcon;
    this.buttonScopeText = buttonScopeText;
    this.buttonShowAnimalInfo = buttonShowAnimalInfo;
    this.buttonStamp = buttonStamp;
    this.buttonStampIcon = buttonStampIcon;
    this.buttonStampText = buttonStampText;
    this.buttonZooAnimalList = buttonZooAnimalList;
    this.distanceAndTime = distanceAndTime;
    this.distanceAndTimeText = distanceAndTimeText;
    this.filter = filter;
    // Marks this binding as the container of the filter binding, so a rebind the filter requests
    // is routed through this binding instead of being scheduled on its own.
    setContainedBinding(this.filter);
    this.iconViewClose = iconViewClose;
    this.infoButtons = infoButtons;
    this.infoContainer = infoContainer;
    this.infoImage = infoImage;
    this.infoMain = infoMain;
    this.infoName = infoName;
    this.infoSub = infoSub;
    this.mapMain = mapMain;
    this.navigationBar = navigationBar;
    this.pauseLayout = pauseLayout;
    this.progressBar = progressBar;
    this.root = root;
    this.textInfo = textInfo;
  }

  @NonNull
  public static FragmentGoogleMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with the process-wide default component, so any binding adapters registered there
    // apply to this layout as well.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGoogleMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The cast holds because the library maps this layout id to a subclass of this type; parent
    // supplies layout params, and the view is added to it only when attachToParent is true.
    return (FragmentGoogleMapBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_google_map, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentGoogleMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGoogleMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and no attach, the root gets no layout params from a parent, and the
    // caller must add it to a hierarchy itself.
    return (FragmentGoogleMapBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_google_map, null, false, component);
  }

  /**
   * Wraps a view that is already inflated, using the default component, instead of inflating a new
   * tree.
   */
  public static FragmentGoogleMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentGoogleMapBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The lookup goes by the fragment_google_map layout id, so the view passed in must be the root
    // of that layout for the cast to hold.
    return (FragmentGoogleMapBinding) bind(component, view, R.layout.fragment_google_map);
  }
}

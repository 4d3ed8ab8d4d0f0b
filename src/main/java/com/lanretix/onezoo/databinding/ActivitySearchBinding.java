/*
 * Exposes the sixteen views with ids in the activity_search layout as final fields. Fields are
 * declared in alphabetical order of name, and the protected constructor takes them in that same
 * order. The static inflate overloads build the tree with DataBindingUtil, and the bind overloads
 * map an existing tree; overloads without a component supply
 * DataBindingUtil.getDefaultComponent(). ActivitySearchBindingImpl looks every view up once and
 * hands them to the constructor, after which the fields never change.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.lanretix.onezoo.R;

/**
 * Typed handle on R.layout.activity_search: one final field per view with an id, set once at construction.
 */
public abstract class ActivitySearchBinding extends ViewDataBinding {
  /**
   * Set from slot 8 of the Impl's view array.
   */
  @NonNull
  public final RecyclerView animalNameRecyclerView;

  /**
   * Set from slot 6.
   */
  @NonNull
  public final RecyclerView animalTypeRecyclerView;

  @NonNull
  public final TextView buttonListAnimalName;

  @NonNull
  public final TextView buttonListAnimalType;

  @NonNull
  public final TextView buttonListTagName;

  @NonNull
  public final TextView buttonListZooName;

  @NonNull
  public final ImageButton buttonSideMenu;

  @NonNull
  public final FlexboxLayout flexLayout;

  @NonNull
  public final ConstraintLayout mainConstraintLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Unlike the other fields, this is the layout's root view itself, slot 0 in the Impl, so it is
   * the same view getRoot() returns.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText searchEditText;

  /**
   * A FrameLayout from slot 15, distinct from the root FrameLayout.
   */
  @NonNull
  public final FrameLayout sideMenuFragment;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RecyclerView zooRecyclerView;

  /**
   * Arguments must come in this exact order. Several share a type (three RecyclerViews, four
   * TextViews, two FrameLayouts), so a swap still compiles but stores the wrong view.
   */
  protected ActivitySearchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RecyclerView animalNameRecyclerView,
      RecyclerView animalTypeRecyclerView,
      TextView buttonListAnimalName,
      TextView buttonListAnimalType,
      TextView buttonListTagName,
      TextView buttonListZooName,
      ImageButton buttonSideMenu,
      FlexboxLayout flexLayout,
      ConstraintLayout mainConstraintLayout,
      ProgressBar progressBar,
      FrameLayout root,
      ScrollView scrollView,
      EditText searchEditText,
      FrameLayout sideMenuFragment,
      WebView webView,
      RecyclerView zooRecyclerView) {
    // super must run first, and the final fields can be assigned only here, so each reference is
    // fixed for the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.animalNameRecyclerView = animalNameRecyclerView;
    this.animalTypeRecyclerView = animalTypeRecyclerView;
    this.buttonListAnimalName = buttonListAnimalName;
    this.buttonListAnimalType = buttonListAnimalType;
    this.buttonListTagName = buttonListTagName;
    this.buttonListZooName = buttonListZooName;
    this.buttonSideMenu = buttonSideMenu;
    this.flexLayout = flexLayout;
    this.mainConstraintLayout = mainConstraintLayout;
    this.progressBar = progressBar;
    this.root = root;
    this.scrollView = scrollView;
    this.searchEditText = searchEditText;
    this.sideMenuFragment = sideMenuFragment;
    this.webView = webView;
    this.zooRecyclerView = zooRecyclerView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // parent gives the root its layout parameters and receives the view only when attachToParent
    // is true.
    return (ActivitySearchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_search, parent, attachToParent, component);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root is returned detached and its layout_ attributes are not resolved
    // until the caller adds it, for instance as the activity's content view.
    return (ActivitySearchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_search, null, false, component);
  }

  public static ActivitySearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySearchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view is expected to be the root of an inflated activity_search tree.
    return (ActivitySearchBinding) bind(component, view, R.layout.activity_search);
  }
}

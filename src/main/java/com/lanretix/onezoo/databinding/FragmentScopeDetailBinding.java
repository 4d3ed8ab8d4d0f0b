/*
 * Gives typed access to the twenty-two id-bearing views of the fragment_scope_detail layout. These
 * include a ScrollViewExt, three text-and-image groups that each have a LinearLayout root, a save
 * button, and a friend button made of a ConstraintLayout with separate background, icon and label
 * views. Static inflate overloads build the tree through DataBindingUtil.inflate, and bind
 * overloads wrap a root that is already inflated. Overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent(). All fields are final and are filled once by the protected
 * constructor, which a concrete subclass calls.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.common.ScrollViewExt;

public abstract class FragmentScopeDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView animalDescText;

  @NonNull
  public final ImageView animalImage;

  @NonNull
  public final TextView animalName1;

  @NonNull
  public final TextView animalName2;

  /**
   * Declared as a ConstraintLayout rather than a button widget, so only container and generic View
   * methods apply through this field.
   */
  @NonNull
  public final ConstraintLayout buttonFriend;

  @NonNull
  public final ImageView buttonFriendBackground;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final ImageView extinctionRiskImage;

  @NonNull
  public final LinearLayout extinctionRiskRoot;

  @NonNull
  public final TextView extinctionRiskText;

  @NonNull
  public final ImageView familyTreeImage;

  @NonNull
  public final LinearLayout familyTreeRoot;

  @NonNull
  public final TextView familyTreeText;

  @NonNull
  public final ImageView habitatMapImage;

  @NonNull
  public final LinearLayout habitatMapRoot;

  @NonNull
  public final TextView habitatMapText;

  @NonNull
  public final ImageView iconButtonFriend;

  /**
   * Unlike the scope screen, whose progressBar is a FrameLayout, this one is a real ProgressBar
   * widget.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView saveButton;

  /**
   * A plain View, so only generic View methods such as visibility or background are reachable
   * through this field.
   */
  @NonNull
  public final View scrollBottomGradation;

  /**
   * Typed as the project's ScrollViewExt, so its own methods can be called without a cast.
   */
  @NonNull
  public final ScrollViewExt scrollView;

  @NonNull
  public final TextView textButtonFriendLabel;

  /**
   * Views arrive in field-name order; the calling subclass must cast each mapped slot to the
   * matching parameter type, and any mismatch surfaces there.
   */
  protected FragmentScopeDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView animalDescText, ImageView animalImage, TextView animalName1, TextView animalName2,
      ConstraintLayout buttonFriend, ImageView buttonFriendBackground,
      ConstraintLayout detailLayout, ImageView extinctionRiskImage,
      LinearLayout extinctionRiskRoot, TextView extinctionRiskText, ImageView familyTreeImage,
      LinearLayout familyTreeRoot, TextView familyTreeText, ImageView habitatMapImage,
      LinearLayout habitatMapRoot, TextView habitatMapText, ImageView iconButtonFriend,
      ProgressBar progressBar, TextView saveButton, View scrollBottomGradation,
      ScrollViewExt scrollView, TextView textButtonFriendLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animalDescText = animalDescText;
    this.animalImage = animalImage;
    this.animalName1 = animalName1;
    this.animalName2 = animalName2;
    this.buttonFriend = buttonFriend;
    this.buttonFriendBackground = buttonFriendBackground;
    this.detailLayout = detailLayout;
    this.extinctionRiskImage = extinctionRiskImage;
    this.extinctionRiskRoot = extinctionRiskRoot;
    this.extinctionRiskText = extinctionRiskText;
    this.familyTreeImage = familyTreeImage;
    this.familyTreeRoot = familyTreeRoot;
    this.familyTreeText = familyTreeText;
    this.habitatMapImage = habitatMapImage;
    this.habitatMapRoot = habitatMapRoot;
    this.habitatMapText = habitatMapText;
    this.iconButtonFriend = iconButtonFriend;
    this.progressBar = progressBar;
    this.saveButton = saveButton;
    this.scrollBottomGradation = scrollBottomGradation;
    this.scrollView = scrollView;
    this.textButtonFriendLabel = textButtonFriendLabel;
  }

  @NonNull
  public static FragmentScopeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless the app installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentScopeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated root, and a
    // null root is allowed.
    return (FragmentScopeDetailBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_scope_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScopeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentScopeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching, so the caller decides where the returned root
    // view goes.
    return (FragmentScopeDetailBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_scope_detail, null, false, component);
  }

  public static FragmentScopeDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentScopeDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated fragment_scope_detail tree; the layout id selects
    // the binding class the library builds.
    return (FragmentScopeDetailBinding)bind(component, view, R.layout.fragment_scope_detail);
  }
}

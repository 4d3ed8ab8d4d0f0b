/*
 * Holds typed references to the fifteen id-bearing views of the fragment_one_zoo_scope layout and
 * offers static ways to get one. Each inflate overload goes through DataBindingUtil.inflate with
 * that layout id, and each bind overload wraps a view tree that is already inflated. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). The protected
 * constructor fills every final field once from views a concrete subclass has already cast, so the
 * fields are never reassigned afterwards.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.zoo.scope.ArcDrawable;
import com.lanretix.onezoo.view.zoo.scope.TouchView;

public abstract class FragmentOneZooScopeBinding extends ViewDataBinding {
  @NonNull
  public final TouchView animalFrameView;

  @NonNull
  public final ArcDrawable arc;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextureView cameraTextureView;

  @NonNull
  public final TextView detectionErrorText;

  @NonNull
  public final TextView frameHelp;

  @NonNull
  public final ImageView frameIcon;

  @NonNull
  public final ImageView historyButton;

  @NonNull
  public final ImageView howToButton;

  @NonNull
  public final ImageView linneLogoImage;

  @NonNull
  public final TextView linneLogoText;

  /**
   * Declared as a FrameLayout rather than a ProgressBar widget, so progress-specific methods are
   * not reachable through this field.
   */
  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final TextView settingText;

  @NonNull
  public final TextView shutterButton;

  @NonNull
  public final TextView zoomText;

  /**
   * The view parameters come in field-name order, not layout order; _localFieldCount sizes the
   * observable-field tracking in ViewDataBinding and may be zero when nothing is observed.
   */
  protected FragmentOneZooScopeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TouchView animalFrameView, ArcDrawable arc, ImageView backIcon, TextureView cameraTextureView,
      TextView detectionErrorText, TextView frameHelp, ImageView frameIcon, ImageView historyButton,
      ImageView howToButton, ImageView linneLogoImage, TextView linneLogoText,
      FrameLayout progressBar, TextView settingText, TextView shutterButton, TextView zoomText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animalFrameView = animalFrameView;
    this.arc = arc;
    this.backIcon = backIcon;
    this.cameraTextureView = cameraTextureView;
    this.detectionErrorText = detectionErrorText;
    this.frameHelp = frameHelp;
    this.frameIcon = frameIcon;
    this.historyButton = historyButton;
    this.howToButton = howToButton;
    this.linneLogoImage = linneLogoImage;
    this.linneLogoText = linneLogoText;
    this.progressBar = progressBar;
    this.settingText = settingText;
    this.shutterButton = shutterButton;
    this.zoomText = zoomText;
  }

  @NonNull
  public static FragmentOneZooScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which stays null unless one was installed through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentOneZooScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters, and a null root is accepted.
    return (FragmentOneZooScopeBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_one_zoo_scope, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOneZooScopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentOneZooScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and attachToRoot false, so the returned root has no parent layout
    // parameters and the caller must add it to a container.
    return (FragmentOneZooScopeBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_one_zoo_scope, null, false, component);
  }

  public static FragmentOneZooScopeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentOneZooScopeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated fragment_one_zoo_scope tree; the layout id tells
    // the library which binding class to create for it.
    return (FragmentOneZooScopeBinding)bind(component, view, R.layout.fragment_one_zoo_scope);
  }
}

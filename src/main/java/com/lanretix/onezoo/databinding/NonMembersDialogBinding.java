/*
 * Gives callers the non members dialog's four AvoidMultiTouchButton buttons, its close button, its
 * icon and its three message texts through one binding object. The static inflate overloads
 * inflate R.layout.non_members_dialog through DataBindingUtil, and the bind overloads attach to an
 * existing root through the base class. Either way, the binding class registered for that layout
 * supplies the nine views to the protected constructor.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.AvoidMultiTouchButton;

/**
 * Typed handle on R.layout.non_members_dialog: one final field per view with an id, set once at construction.
 */
public abstract class NonMembersDialogBinding extends ViewDataBinding {
  @NonNull
  public final AvoidMultiTouchButton btnAboutOneZoo;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final AvoidMultiTouchButton btnLpLink;

  @NonNull
  public final AvoidMultiTouchButton btnRegister;

  @NonNull
  public final AvoidMultiTouchButton btnTollRegister;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView msg1;

  @NonNull
  public final TextView msg2;

  @NonNull
  public final TextView msg3;

  /**
   * Nine views arrive in alphabetical order of the field names and are matched by position only.
   * Four share AvoidMultiTouchButton and three share TextView, so a subclass that passes two of
   * them swapped still compiles and binds a field such as msg1 to another view.
   */
  protected NonMembersDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AvoidMultiTouchButton btnAboutOneZoo,
      ImageButton btnClose,
      AvoidMultiTouchButton btnLpLink,
      AvoidMultiTouchButton btnRegister,
      AvoidMultiTouchButton btnTollRegister,
      ImageView imgIcon,
      TextView msg1,
      TextView msg2,
      TextView msg3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAboutOneZoo = btnAboutOneZoo;
    this.btnClose = btnClose;
    this.btnLpLink = btnLpLink;
    this.btnRegister = btnRegister;
    this.btnTollRegister = btnTollRegister;
    this.imgIcon = imgIcon;
    this.msg1 = msg1;
    this.msg2 = msg2;
    this.msg3 = msg3;
  }

  @NonNull
  public static NonMembersDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Without a component argument, DataBindingUtil's default component is used; the other
    // overloads lacking one do the same.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NonMembersDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    // The cast relies on DataBindingUtil returning the binding registered for
    // R.layout.non_members_dialog.
    return (NonMembersDialogBinding) DataBindingUtil.inflate(inflater, R.layout.non_members_dialog, parent, attachToParent, component);
  }

  @NonNull
  public static NonMembersDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NonMembersDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflated detached, so the caller decides where the root goes.
    return (NonMembersDialogBinding) DataBindingUtil.inflate(inflater, R.layout.non_members_dialog, null, false, component);
  }

  public static NonMembersDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static NonMembersDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The given view must be the root of an inflated non_members_dialog.
    return (NonMembersDialogBinding) bind(component, view, R.layout.non_members_dialog);
  }
}

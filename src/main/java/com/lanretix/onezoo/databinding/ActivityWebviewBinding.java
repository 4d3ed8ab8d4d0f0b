/*
 * Holds typed references to the web-view layout's navigation bar, WebView and progress bar.
 * inflate creates a new view tree from R.layout.activity_webview, and bind wraps one already
 * built. Both reach DataBindingUtil, after which the ActivityWebviewBindingImpl subclass fills the
 * three final fields from the views it mapped.
 */
package com.lanretix.onezoo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.common.NavigationBar;

/**
 * Typed handle on R.layout.activity_webview: one final field per view with an id, set once at construction.
 */
public abstract class ActivityWebviewBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  /**
   * The subclass takes navigationBar from slot 1, webView from slot 2 and progressBar from slot 3.
   * progressBar still comes second here because arguments follow field order.
   */
  protected ActivityWebviewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navigationBar,
      ProgressBar progressBar,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    return (ActivityWebviewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_webview, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, then inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and attachToParent false, the root stays detached and gets no layout
    // params. The caller must add getRoot() to a hierarchy itself.
    return (ActivityWebviewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_webview, null, false, component);
  }

  public static ActivityWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWebviewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Looks up or builds the binding for a view of activity_webview, and the cast narrows the
    // general result to this type.
    return (ActivityWebviewBinding) bind(component, view, R.layout.activity_webview);
  }
}

/*
 * Gives typed access to the three ID'd views of the unified_custom_loading layout: a LinearLayout
 * container, a Lottie animation view and a tips TextView. The static inflate overloads build the
 * tree through DataBindingUtil, the bind overloads wrap a tree already inflated, and overloads
 * without a DataBindingComponent use DataBindingUtil's default one.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.elsavia.ztapp.unified.R;

public abstract class UnifiedCustomLoadingBinding extends ViewDataBinding {
  public final LinearLayout dialogLoading;

  public final LottieAnimationView lottieLoading;

  public final TextView tips;

  /**
   * Stores the views handed in by the concrete subclass and looks nothing up, so the argument
   * order alone decides which view each field holds.
   */
  protected UnifiedCustomLoadingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dialogLoading, LottieAnimationView lottieLoading, TextView tips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogLoading = dialogLoading;
    this.lottieLoading = lottieLoading;
    this.tips = tips;
  }

  public static UnifiedCustomLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static UnifiedCustomLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    return (UnifiedCustomLoadingBinding) DataBindingUtil.inflate(inflater, R.layout.unified_custom_loading, root, attachToRoot, component);
  }

  public static UnifiedCustomLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing null and false inflates without a parent, so the caller must add the returned root to
   * a container.
   */
  public static UnifiedCustomLoadingBinding inflate(LayoutInflater inflater,
      DataBindingComponent component) {
    return (UnifiedCustomLoadingBinding) DataBindingUtil.inflate(inflater, R.layout.unified_custom_loading, null, false, component);
  }

  public static UnifiedCustomLoadingBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding's static bind for this layout's ID; the view must come
   * from this layout.
   */
  public static UnifiedCustomLoadingBinding bind(View view,
      DataBindingComponent component) {
    return (UnifiedCustomLoadingBinding)bind(component, view, R.layout.unified_custom_loading);
  }
}

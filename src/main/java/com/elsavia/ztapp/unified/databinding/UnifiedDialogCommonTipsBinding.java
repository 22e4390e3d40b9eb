/*
 * Exposes the eight ID'd views of the unified_dialog_common_tips layout as final fields: a content
 * container, title text and spacer, a cancel group and its text, two image views and a quick-login
 * text. The static inflate and bind overloads route through DataBindingUtil or ViewDataBinding
 * with this layout's ID. Those without a DataBindingComponent fall back to DataBindingUtil's
 * default one.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

public abstract class UnifiedDialogCommonTipsBinding extends ViewDataBinding {
  public final LinearLayout cancelBtn;

  public final LinearLayout contentLL;

  public final TextView dialogBtnCancel;

  public final TextView dialogBtnQuickLogin;

  public final ImageView dialogIvLeftLine;

  public final ImageView dialogIvLeftLineClick;

  public final TextView dialogTvTitle;

  public final View dialogViewTitleSpace;

  /**
   * Stores the views from the concrete subclass in parameter order; swapping two arguments of the
   * same type would still compile but mislabel fields, for example cancelBtn and contentLL are
   * both LinearLayouts.
   */
  protected UnifiedDialogCommonTipsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout cancelBtn, LinearLayout contentLL,
      TextView dialogBtnCancel, TextView dialogBtnQuickLogin, ImageView dialogIvLeftLine,
      ImageView dialogIvLeftLineClick, TextView dialogTvTitle, View dialogViewTitleSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.contentLL = contentLL;
    this.dialogBtnCancel = dialogBtnCancel;
    this.dialogBtnQuickLogin = dialogBtnQuickLogin;
    this.dialogIvLeftLine = dialogIvLeftLine;
    this.dialogIvLeftLineClick = dialogIvLeftLineClick;
    this.dialogTvTitle = dialogTvTitle;
    this.dialogViewTitleSpace = dialogViewTitleSpace;
  }

  public static UnifiedDialogCommonTipsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot decides whether the inflated root is added to root, and the cast yields this type
   * because DataBindingUtil returns the binding for this layout's ID.
   */
  public static UnifiedDialogCommonTipsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    return (UnifiedDialogCommonTipsBinding) DataBindingUtil.inflate(inflater, R.layout.unified_dialog_common_tips, root, attachToRoot, component);
  }

  public static UnifiedDialogCommonTipsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflating with a null parent and false leaves the root unattached and without parent layout
   * parameters.
   */
  public static UnifiedDialogCommonTipsBinding inflate(LayoutInflater inflater,
      DataBindingComponent component) {
    return (UnifiedDialogCommonTipsBinding) DataBindingUtil.inflate(inflater, R.layout.unified_dialog_common_tips, null, false, component);
  }

  public static UnifiedDialogCommonTipsBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view tree already inflated from this layout rather than inflating a new one, and casts
   * what ViewDataBinding's bind returns.
   */
  public static UnifiedDialogCommonTipsBinding bind(View view,
      DataBindingComponent component) {
    return (UnifiedDialogCommonTipsBinding)bind(component, view, R.layout.unified_dialog_common_tips);
  }
}

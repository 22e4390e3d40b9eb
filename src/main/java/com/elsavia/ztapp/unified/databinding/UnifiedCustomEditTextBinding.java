/*
 * Holds typed, final references to the views of the unified_custom_edit_text layout, so callers
 * reach its inputs, buttons and groups without looking them up by ID. The static inflate overloads
 * create the view tree through DataBindingUtil, and the bind overloads attach to a view already
 * inflated from that layout. Each overload without a DataBindingComponent passes DataBindingUtil's
 * default one. A concrete subclass finds the views and hands them to the protected constructor,
 * which stores them once; the fields never change afterwards.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

public abstract class UnifiedCustomEditTextBinding extends ViewDataBinding {
  public final TextView adapterText;

  public final ImageView btnClear;

  public final ImageView btnHidePswd;

  public final ImageView btnShowPswd;

  public final LinearLayout btnShowPswdGroup;

  public final TextView errorTip;

  public final TextView forgotPassword;

  public final RelativeLayout functionGroup;

  public final LinearLayout graphicCodeGroup;

  public final LinearLayout iconGroup;

  public final ImageView imgGraphicCode;

  public final ImageView imgGraphicCodeFailed;

  public final ImageView imgGraphicCodeLoading;

  public final EditText iptGraphicCode;

  public final LinearLayout iptGroup;

  public final EditText iptNormal;

  public final EditText iptPassword;

  public final EditText iptPhone;

  public final EditText iptVerifyCode;

  public final TextView resendVerifyCode;

  public final LinearLayout rightBlockGroup;

  public final TextView sendVerifyCode;

  public final View splitClearPswd;

  public final LinearLayout textGroup;

  public final View underline;

  public final LinearLayout verifyCodeGroup;

  public final RelativeLayout wrapEditText;

  /**
   * Only forwards the component, root and local field count to ViewDataBinding and copies each
   * view into its final field; it looks nothing up itself, so callers must pass views in exactly
   * this parameter order, since two swapped arguments of the same type would still compile and
   * leave two fields pointing at the wrong views.
   */
  protected UnifiedCustomEditTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView adapterText, ImageView btnClear, ImageView btnHidePswd, ImageView btnShowPswd,
      LinearLayout btnShowPswdGroup, TextView errorTip, TextView forgotPassword,
      RelativeLayout functionGroup, LinearLayout graphicCodeGroup, LinearLayout iconGroup,
      ImageView imgGraphicCode, ImageView imgGraphicCodeFailed, ImageView imgGraphicCodeLoading,
      EditText iptGraphicCode, LinearLayout iptGroup, EditText iptNormal, EditText iptPassword,
      EditText iptPhone, EditText iptVerifyCode, TextView resendVerifyCode,
      LinearLayout rightBlockGroup, TextView sendVerifyCode, View splitClearPswd,
      LinearLayout textGroup, View underline, LinearLayout verifyCodeGroup,
      RelativeLayout wrapEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adapterText = adapterText;
    this.btnClear = btnClear;
    this.btnHidePswd = btnHidePswd;
    this.btnShowPswd = btnShowPswd;
    this.btnShowPswdGroup = btnShowPswdGroup;
    this.errorTip = errorTip;
    this.forgotPassword = forgotPassword;
    this.functionGroup = functionGroup;
    this.graphicCodeGroup = graphicCodeGroup;
    this.iconGroup = iconGroup;
    this.imgGraphicCode = imgGraphicCode;
    this.imgGraphicCodeFailed = imgGraphicCodeFailed;
    this.imgGraphicCodeLoading = imgGraphicCodeLoading;
    this.iptGraphicCode = iptGraphicCode;
    this.iptGroup = iptGroup;
    this.iptNormal = iptNormal;
    this.iptPassword = iptPassword;
    this.iptPhone = iptPhone;
    this.iptVerifyCode = iptVerifyCode;
    this.resendVerifyCode = resendVerifyCode;
    this.rightBlockGroup = rightBlockGroup;
    this.sendVerifyCode = sendVerifyCode;
    this.splitClearPswd = splitClearPswd;
    this.textGroup = textGroup;
    this.underline = underline;
    this.verifyCodeGroup = verifyCodeGroup;
    this.wrapEditText = wrapEditText;
  }

  /**
   * Inflates under root with the default component; root is added to only when attachToRoot is
   * true, but LayoutInflater still takes layout parameters from it when not attaching.
   */
  public static UnifiedCustomEditTextBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds because DataBindingUtil returns the binding created for the layout ID passed
   * in, which for this layout is this class or a subclass of it.
   */
  public static UnifiedCustomEditTextBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    return (UnifiedCustomEditTextBinding) DataBindingUtil.inflate(inflater, R.layout.unified_custom_edit_text, root, attachToRoot, component);
  }

  /**
   * With no parent, null and false are passed, so the new root gets no parent layout parameters
   * and the caller must add it to a container.
   */
  public static UnifiedCustomEditTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static UnifiedCustomEditTextBinding inflate(LayoutInflater inflater,
      DataBindingComponent component) {
    return (UnifiedCustomEditTextBinding) DataBindingUtil.inflate(inflater, R.layout.unified_custom_edit_text, null, false, component);
  }

  public static UnifiedCustomEditTextBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a tree already inflated from this layout instead of inflating a new one, using
   * ViewDataBinding's static bind with this layout's ID and casting the result.
   */
  public static UnifiedCustomEditTextBinding bind(View view,
      DataBindingComponent component) {
    return (UnifiedCustomEditTextBinding)bind(component, view, R.layout.unified_custom_edit_text);
  }
}

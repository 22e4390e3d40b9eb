/*
 * Holds typed references into the unified_activity_forgot_password layout: three CustomEditTextNew
 * fields for password, phone and verification code, plus three included sub-bindings for the login
 * button, privacy block and back title bar. The static inflate and bind overloads are the only way
 * to obtain it. Each one resolves this layout through DataBindingUtil and casts the result to this
 * type. A subclass calls the protected constructor with views it has already located.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.DataBindingComponent;

public abstract class UnifiedActivityForgotPasswordBinding extends ViewDataBinding {
    @NonNull
    public final CustomEditTextNew containerPassword;

    @NonNull
    public final CustomEditTextNew containerPhone;

    @NonNull
    public final CustomEditTextNew containerVerifyCode;

    @NonNull
    public final UnifiedCpnLoginBtnBinding includeLoginBtn;

    @NonNull
    public final UnifiedCpnPrivacyBinding includePrivacy;

    @NonNull
    public final UnifiedCpnTitleBarBackBinding includeTitleBar;

    /**
     * Parameters run password, phone, verify code. A subclass must pass them in this order,
     * whatever the order of their array slots.
     */
    protected UnifiedActivityForgotPasswordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        CustomEditTextNew containerPassword, CustomEditTextNew containerPhone,
        CustomEditTextNew containerVerifyCode, UnifiedCpnLoginBtnBinding includeLoginBtn,
        UnifiedCpnPrivacyBinding includePrivacy, UnifiedCpnTitleBarBackBinding includeTitleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerPassword = containerPassword;
        this.containerPhone = containerPhone;
        this.containerVerifyCode = containerVerifyCode;
        this.includeLoginBtn = includeLoginBtn;
        // Registering each include right after its field is set makes this object that child's
        // container. The three edit fields are stored without registration.
        setContainedBinding(this.includeLoginBtn);
        this.includePrivacy = includePrivacy;
        setContainedBinding(this.includePrivacy);
        this.includeTitleBar = includeTitleBar;
        setContainedBinding(this.includeTitleBar);
    }

    @NonNull
    public static UnifiedActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default DataBindingComponent. The attachToRoot flag decides whether the new
        // tree joins root or only borrows its layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (UnifiedActivityForgotPasswordBinding) DataBindingUtil.inflate(inflater, R.layout.unified_activity_forgot_password, root, attachToRoot, component);
    }

    @NonNull
    public static UnifiedActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable DataBindingComponent component) {
        // Parent is null and attachToRoot is false, so the returned root is detached until the
        // caller adds it somewhere.
        return (UnifiedActivityForgotPasswordBinding) DataBindingUtil.inflate(inflater, R.layout.unified_activity_forgot_password, null, false, component);
    }

    public static UnifiedActivityForgotPasswordBinding bind(@NonNull View view) {
        // Uses the default component for the overload below.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UnifiedActivityForgotPasswordBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The view passed in must come from unified_activity_forgot_password, or the result is not
        // this type.
        return (UnifiedActivityForgotPasswordBinding)bind(component, view, R.layout.unified_activity_forgot_password);
    }
}

/*
 * Declares the register screen's binding: four custom input containers (phone, verify code,
 * password, reference) and three included bindings (login button, privacy, title bar) as public
 * final fields. The implementing class fills these fields once, through the constructor. Each
 * included binding is registered as contained by this one, so its rebind requests go through this
 * binding. The static inflate and bind overloads resolve the register layout, use the default
 * DataBindingComponent when none is given, and cast the framework's result to this type.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

public abstract class UnifiedActivityRegisterBinding extends ViewDataBinding {

    /**
     * Plain views, not bindings; the implementing class fills them from mapped slots 7, 5, 8 and 6
     * in declaration order.
     */
    @NonNull
    public final com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew containerPassword;
    @NonNull
    public final com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew containerPhone;
    @NonNull
    public final com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew containerReference;
    @NonNull
    public final com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew containerVerifyCode;
    /**
     * Changes that the login-button include reports reach the implementing class's onFieldChange
     * as local field 2.
     */
    @NonNull
    public final com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBinding includeLoginBtn;
    @NonNull
    public final com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBinding includePrivacy;
    @NonNull
    public final com.elsavia.ztapp.unified.databinding.UnifiedCpnTitleBarBackBinding includeTitleBar;

    /**
     * The parameter order fixes the order of the implementing class's casts; the four inputs share
     * one type, so a swap would still compile but bind the wrong views.
     */
    protected UnifiedActivityRegisterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew containerPassword
            , com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew containerPhone
            , com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew containerReference
            , com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew containerVerifyCode
            , com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBinding includeLoginBtn
            , com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBinding includePrivacy
            , com.elsavia.ztapp.unified.databinding.UnifiedCpnTitleBarBackBinding includeTitleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.containerPassword = containerPassword;
        this.containerPhone = containerPhone;
        this.containerReference = containerReference;
        this.containerVerifyCode = containerVerifyCode;
        this.includeLoginBtn = includeLoginBtn;
        // Makes this binding the container of the include, so requestRebind on the include is
        // routed to this binding's rebind.
        setContainedBinding(this.includeLoginBtn);
        this.includePrivacy = includePrivacy;
        setContainedBinding(this.includePrivacy);
        this.includeTitleBar = includeTitleBar;
        setContainedBinding(this.includeTitleBar);
    }


    @NonNull
    public static UnifiedActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil creates the binding for this layout id; attachToRoot decides whether the
        // inflated view is added to root.
        return (UnifiedActivityRegisterBinding)DataBindingUtil.inflate(inflater, R.layout.unified_activity_register, root, attachToRoot, bindingComponent);
    }


    @NonNull
    public static UnifiedActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UnifiedActivityRegisterBinding)DataBindingUtil.inflate(inflater, R.layout.unified_activity_register, null, false, bindingComponent);
    }


    public static UnifiedActivityRegisterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UnifiedActivityRegisterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UnifiedActivityRegisterBinding)bind(bindingComponent, view, R.layout.unified_activity_register);
    }


}

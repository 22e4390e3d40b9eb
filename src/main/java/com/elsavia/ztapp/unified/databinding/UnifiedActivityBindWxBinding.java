/*
 * Holds typed references into the unified_activity_bind_wx layout: two CustomEditTextNew fields
 * and three included sub-bindings for the login button, privacy block and back title bar. Callers
 * get an instance only through the static inflate or bind methods. Those methods pass the work to
 * DataBindingUtil and cast the result to this type. The constructor is protected, so a concrete
 * subclass supplies the views it has already located, along with how many local fields it
 * observes.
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

public abstract class UnifiedActivityBindWxBinding extends ViewDataBinding {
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
     * Each included binding is assigned to its field before setContainedBinding registers this
     * object as its container. The two edit fields are plain views and need no registration.
     */
    protected UnifiedActivityBindWxBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        CustomEditTextNew containerPhone, CustomEditTextNew containerVerifyCode,
        UnifiedCpnLoginBtnBinding includeLoginBtn, UnifiedCpnPrivacyBinding includePrivacy,
        UnifiedCpnTitleBarBackBinding includeTitleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerPhone = containerPhone;
        this.containerVerifyCode = containerVerifyCode;
        this.includeLoginBtn = includeLoginBtn;
        setContainedBinding(this.includeLoginBtn);
        this.includePrivacy = includePrivacy;
        setContainedBinding(this.includePrivacy);
        this.includeTitleBar = includeTitleBar;
        setContainedBinding(this.includeTitleBar);
    }

    @NonNull
    public static UnifiedActivityBindWxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                       boolean attachToRoot) {
        // Uses DataBindingUtil's default component. With attachToRoot true the inflated tree is
        // added to root; with false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityBindWxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (UnifiedActivityBindWxBinding) DataBindingUtil.inflate(inflater, R.layout.unified_activity_bind_wx, root, attachToRoot, component);
    }

    @NonNull
    public static UnifiedActivityBindWxBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the overload below, but with the default component filled in.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityBindWxBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and no attaching, so the caller must add getRoot() to a view
        // tree itself.
        return (UnifiedActivityBindWxBinding) DataBindingUtil.inflate(inflater, R.layout.unified_activity_bind_wx, null, false, component);
    }

    public static UnifiedActivityBindWxBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UnifiedActivityBindWxBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The view must be the root of a unified_activity_bind_wx layout for this cast to hold.
        return (UnifiedActivityBindWxBinding)bind(component, view, R.layout.unified_activity_bind_wx);
    }
}

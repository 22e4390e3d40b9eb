/*
 * Holds typed references into the unified_activity_normal_login_new layout: four CustomEditTextNew
 * fields for graphic code, password, phone and verify code, and four included sub-bindings. The
 * includes are the login button, privacy block, simple login way items and third-party login
 * items, plus a plain View logoWrap and a TextView pageTitleNew. Callers reach it through the
 * static inflate and bind overloads. These resolve this layout via DataBindingUtil and cast to
 * this type. The protected constructor is filled in by a subclass that has already located the
 * views.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.DataBindingComponent;

public abstract class UnifiedActivityNormalLoginNewBinding extends ViewDataBinding {
    @NonNull
    public final CustomEditTextNew containerGraphicCode;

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
    public final UnifiedCpnSimpleItemsOtherBinding includeSimpleLoginWayItems;

    @NonNull
    public final UnifiedCpnItemsOtherLoginBinding includeThirdPartLogin;

    @NonNull
    public final View logoWrap;

    @NonNull
    public final TextView pageTitleNew;

    /**
     * Parameters come in a fixed order: graphic code, password, phone and verify code first, then
     * the four includes, then logoWrap and pageTitleNew. A subclass must match that order exactly.
     */
    protected UnifiedActivityNormalLoginNewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        CustomEditTextNew containerGraphicCode, CustomEditTextNew containerPassword,
        CustomEditTextNew containerPhone, CustomEditTextNew containerVerifyCode,
        UnifiedCpnLoginBtnBinding includeLoginBtn, UnifiedCpnPrivacyBinding includePrivacy,
        UnifiedCpnSimpleItemsOtherBinding includeSimpleLoginWayItems,
        UnifiedCpnItemsOtherLoginBinding includeThirdPartLogin, View logoWrap, TextView pageTitleNew) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerGraphicCode = containerGraphicCode;
        this.containerPassword = containerPassword;
        this.containerPhone = containerPhone;
        this.containerVerifyCode = containerVerifyCode;
        this.includeLoginBtn = includeLoginBtn;
        // Each of the four includes is registered with setContainedBinding right after its field
        // is set, so this object becomes its container.
        setContainedBinding(this.includeLoginBtn);
        this.includePrivacy = includePrivacy;
        setContainedBinding(this.includePrivacy);
        this.includeSimpleLoginWayItems = includeSimpleLoginWayItems;
        setContainedBinding(this.includeSimpleLoginWayItems);
        this.includeThirdPartLogin = includeThirdPartLogin;
        setContainedBinding(this.includeThirdPartLogin);
        // logoWrap and pageTitleNew are plain views, so they are only stored and never registered.
        this.logoWrap = logoWrap;
        this.pageTitleNew = pageTitleNew;
    }

    @NonNull
    public static UnifiedActivityNormalLoginNewBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent. With attachToRoot true the tree is added to root;
        // otherwise root only provides layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityNormalLoginNewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (UnifiedActivityNormalLoginNewBinding) DataBindingUtil.inflate(inflater, R.layout.unified_activity_normal_login_new, root, attachToRoot, component);
    }

    @NonNull
    public static UnifiedActivityNormalLoginNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityNormalLoginNewBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable DataBindingComponent component) {
        // Inflates detached, with no parent, so the caller must place getRoot() into a hierarchy.
        return (UnifiedActivityNormalLoginNewBinding) DataBindingUtil.inflate(inflater, R.layout.unified_activity_normal_login_new, null, false, component);
    }

    public static UnifiedActivityNormalLoginNewBinding bind(@NonNull View view) {
        // Supplies the default component to the two-argument bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UnifiedActivityNormalLoginNewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Works only when view is the root of a unified_activity_normal_login_new layout;
        // otherwise the result is not this type.
        return (UnifiedActivityNormalLoginNewBinding)bind(component, view, R.layout.unified_activity_normal_login_new);
    }
}

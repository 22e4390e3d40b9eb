/*
 * Exposes the button of layout unified_cpn_login_btn as a public field, with static entry points
 * that either inflate that layout or bind an existing view of it. Each overload without a
 * DataBindingComponent fetches the default one from DataBindingUtil and forwards. Every path
 * therefore ends in DataBindingUtil.inflate or ViewDataBinding.bind with the same layout id, and
 * the result is cast to this type.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.DataBindingComponent;

public abstract class UnifiedCpnLoginBtnBinding extends ViewDataBinding {
    @NonNull
    public final Button doLogin;

    /**
     * Subclasses pass the view already found for do_login; the field is final, so it cannot be
     * swapped after construction.
     */
    protected UnifiedCpnLoginBtnBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , Button doLogin
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.doLogin = doLogin;
    }

    @NonNull
    public static UnifiedCpnLoginBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // A non-null root supplies layout params; attachToRoot decides whether the new view is
        // also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnLoginBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (UnifiedCpnLoginBtnBinding) DataBindingUtil.inflate(inflater, R.layout.unified_cpn_login_btn, root, attachToRoot, component);
    }

    @NonNull
    public static UnifiedCpnLoginBtnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnLoginBtnBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent, so no parent layout params are applied and the caller must
        // add the returned root view itself.
        return (UnifiedCpnLoginBtnBinding) DataBindingUtil.inflate(inflater, R.layout.unified_cpn_login_btn, null, false, component);
    }

    @NonNull
    public static UnifiedCpnLoginBtnBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnLoginBtnBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The layout id tells the framework which binding to build for the view before the cast to
        // this class.
        return (UnifiedCpnLoginBtnBinding) bind(component, view, R.layout.unified_cpn_login_btn);
    }
}

/*
 * Declares the binding for layout unified_cpn_items_other_login_, which the new normal-login
 * binding includes at slot 5 under the same name. It exposes four plain views as public final
 * fields: the ImageView iconWechat, the RelativeLayouts loginOtherBtn and loginWechatBtn, and the
 * LinearLayout thirdPartLoginContainer. None of them is a nested binding, so no contained bindings
 * are registered. The static inflate and bind overloads resolve that layout, using the default
 * DataBindingComponent when none is passed.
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

public abstract class UnifiedCpnItemsOtherLoginBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView iconWechat;
    @NonNull
    public final android.widget.RelativeLayout loginOtherBtn;
    @NonNull
    public final android.widget.RelativeLayout loginWechatBtn;
    @NonNull
    public final android.widget.LinearLayout thirdPartLoginContainer;

    /**
     * Values are stored as given; the implementing class decides which mapped slot feeds each
     * field.
     */
    protected UnifiedCpnItemsOtherLoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , android.widget.ImageView iconWechat
            , android.widget.RelativeLayout loginOtherBtn
            , android.widget.RelativeLayout loginWechatBtn
            , android.widget.LinearLayout thirdPartLoginContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconWechat = iconWechat;
        this.loginOtherBtn = loginOtherBtn;
        this.loginWechatBtn = loginWechatBtn;
        this.thirdPartLoginContainer = thirdPartLoginContainer;
    }


    @NonNull
    public static UnifiedCpnItemsOtherLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnItemsOtherLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout name ends in an underscore; that spelling must stay in step with the include
        // entry in the normal-login binding's table.
        return (UnifiedCpnItemsOtherLoginBinding)DataBindingUtil.inflate(inflater, R.layout.unified_cpn_items_other_login_, root, attachToRoot, bindingComponent);
    }


    @NonNull
    public static UnifiedCpnItemsOtherLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnItemsOtherLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UnifiedCpnItemsOtherLoginBinding)DataBindingUtil.inflate(inflater, R.layout.unified_cpn_items_other_login_, null, false, bindingComponent);
    }


    public static UnifiedCpnItemsOtherLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UnifiedCpnItemsOtherLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Attaches to an existing view of this layout; the cast relies on that layout id mapping
        // to this type.
        return (UnifiedCpnItemsOtherLoginBinding)bind(bindingComponent, view, R.layout.unified_cpn_items_other_login_);
    }


}

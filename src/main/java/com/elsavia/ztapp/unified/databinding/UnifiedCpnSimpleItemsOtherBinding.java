/*
 * Exposes four RelativeLayout rows and a divider view from layout unified_cpn_simple_items_other
 * as public final fields. Static factories either inflate that layout or bind an existing view of
 * it. Overloads lacking a DataBindingComponent take DataBindingUtil's default and forward. Every
 * path thus ends in a framework call keyed by the same layout id, whose result is cast to this
 * class. A subclass fills the fields through the protected constructor.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.DataBindingComponent;

public abstract class UnifiedCpnSimpleItemsOtherBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout itemRegister;
    @NonNull
    public final RelativeLayout itemSimpleOneKeyLogin;
    @NonNull
    public final RelativeLayout itemSimplePasswordLogin;
    @NonNull
    public final RelativeLayout itemSimpleVerifyCodeLogin;
    /**
     * Typed as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View viewLine;

    /**
     * The parameter order is register, one-key, password and verify-code rows, then viewLine. Four
     * parameters share one type, so only their position decides which field gets which row.
     */
    protected UnifiedCpnSimpleItemsOtherBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout itemRegister, RelativeLayout itemSimpleOneKeyLogin, RelativeLayout itemSimplePasswordLogin
            , RelativeLayout itemSimpleVerifyCodeLogin, View viewLine
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemRegister = itemRegister;
        this.itemSimpleOneKeyLogin = itemSimpleOneKeyLogin;
        this.itemSimplePasswordLogin = itemSimplePasswordLogin;
        this.itemSimpleVerifyCodeLogin = itemSimpleVerifyCodeLogin;
        this.viewLine = viewLine;
    }

    @NonNull
    public static UnifiedCpnSimpleItemsOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnSimpleItemsOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Delegates with this layout id, so the framework picks the binding belonging to
        // unified_cpn_simple_items_other.
        return (UnifiedCpnSimpleItemsOtherBinding) DataBindingUtil.inflate(inflater, R.layout.unified_cpn_simple_items_other, root, attachToRoot, component);
    }

    @NonNull
    public static UnifiedCpnSimpleItemsOtherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnSimpleItemsOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates detached, with no parent and no layout params from one; the caller attaches the
        // root.
        return (UnifiedCpnSimpleItemsOtherBinding) DataBindingUtil.inflate(inflater, R.layout.unified_cpn_simple_items_other, null, false, component);
    }

    @NonNull
    public static UnifiedCpnSimpleItemsOtherBinding bind(@NonNull View view) {
        // Uses the default component; pass one explicitly through the two-argument form to
        // override it.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnSimpleItemsOtherBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Binds a view already inflated from this layout instead of creating a new tree.
        return (UnifiedCpnSimpleItemsOtherBinding) bind(component, view, R.layout.unified_cpn_simple_items_other);
    }
}

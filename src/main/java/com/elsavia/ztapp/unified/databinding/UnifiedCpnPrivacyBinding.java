/*
 * Gives callers typed access to the checkbox and the text link of layout unified_cpn_privacy.
 * Instances are created either by inflating that layout or by binding a view already inflated from
 * it. The overloads that omit a DataBindingComponent supply DataBindingUtil's default and
 * delegate. All paths use the same layout id and cast the framework's result to this class.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.DataBindingComponent;

public abstract class UnifiedCpnPrivacyBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox agreePrivacyCheckbox;
    @NonNull
    public final TextView linkPrivacyAgreement;

    /**
     * Both views are supplied by the subclass after it looks them up; the fields are final and
     * never reassigned.
     */
    protected UnifiedCpnPrivacyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , CheckBox agreePrivacyCheckbox, TextView linkPrivacyAgreement
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreePrivacyCheckbox = agreePrivacyCheckbox;
        this.linkPrivacyAgreement = linkPrivacyAgreement;
    }

    @NonNull
    public static UnifiedCpnPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // A non-null root lends its layout params; attachToRoot decides whether the inflated view
        // is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (UnifiedCpnPrivacyBinding) DataBindingUtil.inflate(inflater, R.layout.unified_cpn_privacy, root, attachToRoot, component);
    }

    @NonNull
    public static UnifiedCpnPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Null parent and no attaching: the root view comes back detached, without parent layout
        // params.
        return (UnifiedCpnPrivacyBinding) DataBindingUtil.inflate(inflater, R.layout.unified_cpn_privacy, null, false, component);
    }

    @NonNull
    public static UnifiedCpnPrivacyBinding bind(@NonNull View view) {
        // Uses the default component; the two-argument form lets the caller pass another.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnPrivacyBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The layout id tells the framework which binding class to build for the view.
        return (UnifiedCpnPrivacyBinding) bind(component, view, R.layout.unified_cpn_privacy);
    }
}

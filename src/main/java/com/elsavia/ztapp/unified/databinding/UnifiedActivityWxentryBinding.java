/*
 * Provides the binding type for the wxentry layout, which exposes no fields. Callers create it
 * through the static inflate overloads or attach it to an existing view with bind. Each overload
 * lacking a DataBindingComponent supplies DataBindingUtil's default and delegates. The final call
 * casts the framework's result to this type, which works because the layout id resolves to this
 * binding.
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

public abstract class UnifiedActivityWxentryBinding extends ViewDataBinding {


    /**
     * localFieldCount passes through unchanged; the implementing class uses 0.
     */
    protected UnifiedActivityWxentryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }


    @NonNull
    public static UnifiedActivityWxentryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityWxentryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UnifiedActivityWxentryBinding)DataBindingUtil.inflate(inflater, R.layout.unified_activity_wxentry, root, attachToRoot, bindingComponent);
    }


    @NonNull
    public static UnifiedActivityWxentryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityWxentryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false returns an unattached view; its parent layout
        // parameters are ignored until the view is added somewhere.
        return (UnifiedActivityWxentryBinding)DataBindingUtil.inflate(inflater, R.layout.unified_activity_wxentry, null, false, bindingComponent);
    }


    public static UnifiedActivityWxentryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UnifiedActivityWxentryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UnifiedActivityWxentryBinding)bind(bindingComponent, view, R.layout.unified_activity_wxentry);
    }


}

/*
 * Holds the binding type for the one-key login layout, which exposes no views or includes as
 * fields. The static inflate and bind methods are the entry points. Each overload without a
 * DataBindingComponent passes the default component on. Every call then resolves through the
 * layout id, and the cast relies on that id mapping to this binding type.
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

public abstract class UnifiedActivityOneKeyLoginBinding extends ViewDataBinding {


    /**
     * localFieldCount goes straight to the base class; the implementing class passes 0.
     */
    protected UnifiedActivityOneKeyLoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }


    @NonNull
    public static UnifiedActivityOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UnifiedActivityOneKeyLoginBinding)DataBindingUtil.inflate(inflater, R.layout.unified_activity_one_key_login, root, attachToRoot, bindingComponent);
    }


    @NonNull
    public static UnifiedActivityOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedActivityOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the view comes back detached, and the parent
        // layout parameters it declares are not applied.
        return (UnifiedActivityOneKeyLoginBinding)DataBindingUtil.inflate(inflater, R.layout.unified_activity_one_key_login, null, false, bindingComponent);
    }


    public static UnifiedActivityOneKeyLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UnifiedActivityOneKeyLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UnifiedActivityOneKeyLoginBinding)bind(bindingComponent, view, R.layout.unified_activity_one_key_login);
    }


}

/*
 * Gives typed access to the back button and two title text views of layout
 * unified_cpn_title_bar_back, and creates instances from that layout. The inflate and bind
 * overloads without a component fetch DataBindingUtil's default and forward to the full versions.
 * The full versions call the framework with the fixed layout id and cast its result to this class.
 * Callers then read btnBack, pageTitle and pageTitleSmall directly.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.DataBindingComponent;

public abstract class UnifiedCpnTitleBarBackBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final TextView pageTitle;
    @NonNull
    public final TextView pageTitleSmall;

    /**
     * Views arrive in the order back button, main title, small title. Subclasses must keep that
     * order, since the two TextView parameters cannot be told apart by type.
     */
    protected UnifiedCpnTitleBarBackBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView btnBack, TextView pageTitle, TextView pageTitleSmall
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.pageTitle = pageTitle;
        this.pageTitleSmall = pageTitleSmall;
    }

    @NonNull
    public static UnifiedCpnTitleBarBackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnTitleBarBackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // attachToRoot true adds the inflated root to root; false only uses root for layout
        // params.
        return (UnifiedCpnTitleBarBackBinding) DataBindingUtil.inflate(inflater, R.layout.unified_cpn_title_bar_back, root, attachToRoot, component);
    }

    @NonNull
    public static UnifiedCpnTitleBarBackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnTitleBarBackBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Same as the four-argument form with a null parent and no attaching.
        return (UnifiedCpnTitleBarBackBinding) DataBindingUtil.inflate(inflater, R.layout.unified_cpn_title_bar_back, null, false, component);
    }

    @NonNull
    public static UnifiedCpnTitleBarBackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UnifiedCpnTitleBarBackBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Binds a view already inflated from this layout rather than creating a new tree.
        return (UnifiedCpnTitleBarBackBinding) bind(component, view, R.layout.unified_cpn_title_bar_back);
    }
}

/*
 * Concrete binding for a layout with a LinearLayout root and one button found by id. Construction
 * maps the views into a two-slot array, passes the button to the superclass, tags the root and
 * marks the binding dirty. From then on the dirty flag is the only state: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, all under the same lock.
 */
package com.elsavia.ztapp.unified.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingComponent;

public class UnifiedCpnLoginBtnBindingImpl extends UnifiedCpnLoginBtnBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 belongs to the root, so do_login takes slot 1 and the array size below is 2.
        sViewsWithIds.put(R.id.do_login, 1);
    }

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with all bits set, so hasPendingBindings is true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public UnifiedCpnLoginBtnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private UnifiedCpnLoginBtnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                          @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Asks the framework to schedule a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without keeping the value.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no change ever triggers a
        // rebind.
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // After this reset, a rebind is pending again only once invalidateAll sets bit 0.
            mDirtyFlags = 0;
        }
    }
}

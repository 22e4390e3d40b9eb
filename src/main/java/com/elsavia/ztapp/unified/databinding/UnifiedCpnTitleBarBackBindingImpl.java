/*
 * Concrete binding for a RelativeLayout-rooted title bar with three views found by id.
 * Construction maps them into a four-slot array and passes slots 1 to 3 to the superclass in
 * matching order. It then clears the root tag, records the binding on the root and requests a
 * first pass. The dirty flag is then the only state: invalidateAll sets bit 0, hasPendingBindings
 * tests for any bit and executeBindings clears it, each under this object's lock.
 */
package com.elsavia.ztapp.unified.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingComponent;

public class UnifiedCpnTitleBarBackBindingImpl extends UnifiedCpnTitleBarBackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.page_title, 2);
        // Slots 2 and 3 both hold TextViews, so the constructor relies on this numbering to keep
        // pageTitle and pageTitleSmall apart.
        sViewsWithIds.put(R.id.page_title_small, 3);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * -1 sets every bit, so a pending check made before invalidateAll still sees work to do.
     */
    private long mDirtyFlags = -1L;

    public UnifiedCpnTitleBarBackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private UnifiedCpnTitleBarBackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                              @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the first scheduled pass finds the fields and root tag already set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached only after executeBindings has reset the flag and no invalidateAll has followed.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so changes never mark this binding dirty.
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}

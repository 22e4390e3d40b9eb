/*
 * Builds the concrete loading binding by mapping the inflated tree once into a four-slot array and
 * passing the three ID'd views to the abstract constructor. With no variables or observable
 * fields, its rebind cycle only sets, tests and clears one dirty bit under the object's lock.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.View;

import com.elsavia.ztapp.unified.R;

public class UnifiedCustomLoadingBindingImpl extends UnifiedCustomLoadingBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is kept for the root, so the three IDs take 1 to 3 and mapBindings is asked for 4
        // slots.
        sViewsWithIds.put(R.id.dialog_loading, 1);
        sViewsWithIds.put(R.id.lottie_loading, 2);
        sViewsWithIds.put(R.id.tips, 3);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public UnifiedCustomLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private UnifiedCustomLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The root RelativeLayout comes from slot 0; clearing its tag and calling setRootTag
        // records this binding on the root for later lookups.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The all-ones initial mDirtyFlags is narrowed to 0x1 here, since field initializers run
        // before this body, and requestRebind lets the library schedule executeBindings, which
        // only clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any variable ID is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

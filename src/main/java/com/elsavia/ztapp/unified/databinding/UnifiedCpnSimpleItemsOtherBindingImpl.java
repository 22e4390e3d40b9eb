/*
 * Concrete binding for a RelativeLayout-rooted layout with five views found by id. Its public
 * constructor collects them into a six-slot array. The private one reorders the slots to fit the
 * superclass parameters, clears and sets the root tags and marks itself dirty. A single flag word,
 * guarded by this object's lock, links invalidateAll, hasPendingBindings and executeBindings; no
 * variables or fields are bound.
 */
package com.elsavia.ztapp.unified.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingComponent;

public class UnifiedCpnSimpleItemsOtherBindingImpl extends UnifiedCpnSimpleItemsOtherBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_simple_verify_code_login, 1);
        sViewsWithIds.put(R.id.item_simple_password_login, 2);
        sViewsWithIds.put(R.id.view_line, 3);
        sViewsWithIds.put(R.id.item_simple_one_key_login, 4);
        // Slots follow this table, not the field order: item_register is slot 5, while the
        // verify-code row is slot 1.
        sViewsWithIds.put(R.id.item_register, 5);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public UnifiedCpnSimpleItemsOtherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 = root slot 0 plus slots 1 to 5; a smaller count would leave slot 5 without room.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private UnifiedCpnSimpleItemsOtherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                                  @NonNull Object[] bindings) {
        // Indices 5, 4, 2, 1, 3 turn slot order into parameter order, so item_register (5) goes
        // first and view_line (3) last. Swapping two of them would store the wrong row in a field.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[1]
                , (View) bindings[3]
        );
        // The root is cast to RelativeLayout, so the layout's root element must be one.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ignores the id and value and still reports the variable as handled.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // After this, hasPendingBindings returns false until invalidateAll sets bit 0 again.
            mDirtyFlags = 0;
        }
    }
}

/*
 * Holds the views of a layout with a RelativeLayout root and four views found by id, and tracks
 * whether a binding pass is pending. The public constructor collects the views into a slot array.
 * The private one hands them to the superclass and marks everything dirty. After that,
 * invalidateAll, hasPendingBindings and executeBindings share one flag word guarded by this
 * object's lock. No variables or observable fields are bound, so a binding pass only clears that
 * flag.
 */
package com.elsavia.ztapp.unified.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;

import androidx.databinding.DataBindingComponent;

public class UnifiedCpnItemsOtherLoginBindingImpl extends UnifiedCpnItemsOtherLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers index the array filled by mapBindings; slot 0 is kept for the root view, so
        // these ids take slots 1 to 4.
        sViewsWithIds.put(R.id.third_part_login_container, 1);
        sViewsWithIds.put(R.id.login_wechat_btn, 2);
        sViewsWithIds.put(R.id.icon_wechat, 3);
        sViewsWithIds.put(R.id.login_other_btn, 4);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public UnifiedCpnItemsOtherLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 must exceed the highest slot (4), or the array cannot hold every view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private UnifiedCpnItemsOtherLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                                 @NonNull Object[] bindings) {
        // Views go to the superclass in its parameter order, not slot order: slot 3, the
        // icon_wechat view, is cast to ImageView and passed first.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[2]
                , (LinearLayout) bindings[1]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view, after its plain tag was cleared, so later binding
        // lookups on that view return this object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0 is ever set, since nothing else is bound.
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
        // Reports any id as handled and stores nothing.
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
            // Clearing under the lock makes hasPendingBindings report false until the next
            // invalidateAll; no view is updated here.
            mDirtyFlags = 0;
        }
    }
}

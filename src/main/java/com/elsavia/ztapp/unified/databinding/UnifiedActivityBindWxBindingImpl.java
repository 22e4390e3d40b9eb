/*
 * Concrete binding for unified_activity_bind_wx that finds its views once through mapBindings and
 * tracks pending work in a bit set. The static tables tell mapBindings which array slots receive
 * included layouts and which receive views found by id. The constructor casts those slots into the
 * base-class fields. Each of the three includes sets its own bit when it reports a change, and
 * invalidateAll sets a separate bit. executeBindings clears the bits under the object lock and
 * runs each include in turn.
 */
package com.elsavia.ztapp.unified.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.BR;
import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class UnifiedActivityBindWxBindingImpl extends UnifiedActivityBindWxBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots in all. Slots 0 and 1 are the LinearLayouts, 2 to 4 are includes, and 5 and
        // 6 are the edit fields found by id. Slot 1 holds the login button at 3, while root slot 0
        // holds the title bar at 2 and privacy at 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[] {"unified_cpn_login_btn"}, new int[] {3}, new int[] {R.layout.unified_cpn_login_btn});
        sIncludes.setIncludes(0, new String[] {"unified_cpn_title_bar_back", "unified_cpn_privacy"}, new int[] {2, 4}, new int[] {R.layout.unified_cpn_title_bar_back, R.layout.unified_cpn_privacy});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_phone, 5);
        sViewsWithIds.put(R.id.container_verify_code, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public UnifiedActivityBindWxBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and fills a 7-entry array; the private
        // constructor only casts the entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private UnifiedActivityBindWxBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, one per include, and matches ids 0 to 2 in
        // onFieldChange.
        super(bindingComponent, root, 3
            , (CustomEditTextNew) bindings[5]
            , (CustomEditTextNew) bindings[6]
            , (UnifiedCpnLoginBtnBinding) bindings[3]
            , (UnifiedCpnPrivacyBinding) bindings[4]
            , (UnifiedCpnTitleBarBackBinding) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Starts with a full rebind pending. This replaces the all-ones initial value of
        // mDirtyFlags with 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 belongs to no include, so a rebind is scheduled even when no include changed.
            // The includes are invalidated on their own just after.
            mDirtyFlags = 0x8L;
        }
        includeTitleBar.invalidateAll();
        includeLoginBtn.invalidateAll();
        includePrivacy.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeTitleBar.hasPendingBindings()) {
            return true;
        }
        if (includeLoginBtn.hasPendingBindings()) {
            return true;
        }
        if (includePrivacy.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for every variable id and stores nothing.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each include gets the same owner, so every included layout observes the same lifecycle.
        includeTitleBar.setLifecycleOwner(lifecycleOwner);
        includeLoginBtn.setLifecycleOwner(lifecycleOwner);
        includePrivacy.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 1 and 2 are the title bar, privacy and login button; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeTitleBar((UnifiedCpnTitleBarBackBinding) object, fieldId);
            case 1 :
                return onChangeIncludePrivacy((UnifiedCpnPrivacyBinding) object, fieldId);
            case 2 :
                return onChangeIncludeLoginBtn((UnifiedCpnLoginBtnBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeTitleBar(UnifiedCpnTitleBarBackBinding IncludeTitleBar, int fieldId) {
        // Only a BR._all change sets bit 0x1. Any narrower field id returns false and leaves the
        // bits untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludePrivacy(UnifiedCpnPrivacyBinding IncludePrivacy, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeLoginBtn(UnifiedCpnLoginBtnBinding IncludeLoginBtn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and zeroed inside the lock, so a change that arrives while the
            // includes run sets new bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(includeTitleBar);
        executeBindingsOn(includeLoginBtn);
        executeBindingsOn(includePrivacy);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeTitleBar
        flag 1 (0x2L): includePrivacy
        flag 2 (0x4L): includeLoginBtn
        flag 3 (0x8L): null
    flag mapping end*/
}

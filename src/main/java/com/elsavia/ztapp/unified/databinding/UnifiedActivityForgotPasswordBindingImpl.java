/*
 * Concrete binding for unified_activity_forgot_password. It resolves eight view slots once with
 * mapBindings, then turns them into the base-class fields. Dirty state is one long field. Bits
 * 0x1, 0x2 and 0x4 belong to the title bar, privacy and login button includes, and 0x8 is set by
 * invalidateAll. executeBindings takes and clears that state under the lock, then runs the three
 * includes. Lifecycle owners and pending-binding checks are forwarded to the same includes.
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

public class UnifiedActivityForgotPasswordBindingImpl extends UnifiedActivityForgotPasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 and 1 are LinearLayouts, 2 to 4 are includes, and 5 to 7 are the phone,
        // verify code and password fields. The title bar (2) and privacy (4) sit under root slot
        // 0, while the login button (3) sits under slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, new String[] {"unified_cpn_login_btn"}, new int[] {3}, new int[] {R.layout.unified_cpn_login_btn});
        sIncludes.setIncludes(0, new String[] {"unified_cpn_title_bar_back", "unified_cpn_privacy"}, new int[] {2, 4}, new int[] {R.layout.unified_cpn_title_bar_back, R.layout.unified_cpn_privacy});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_phone, 5);
        sViewsWithIds.put(R.id.container_verify_code, 6);
        sViewsWithIds.put(R.id.container_password, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public UnifiedActivityForgotPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One pass of mapBindings over root fills all 8 slots from sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private UnifiedActivityForgotPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order: slot 7 (password) first, then 5 (phone)
        // and 6 (verify code). The 3 is the number of observed local fields.
        super(bindingComponent, root, 3
            , (CustomEditTextNew) bindings[7]
            , (CustomEditTextNew) bindings[5]
            , (CustomEditTextNew) bindings[6]
            , (UnifiedCpnLoginBtnBinding) bindings[3]
            , (UnifiedCpnPrivacyBinding) bindings[4]
            , (UnifiedCpnTitleBarBackBinding) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tags on the two LinearLayouts after capture; setRootTag then marks root with
        // this binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Invalidating here makes the first frame bind everything, and sets mDirtyFlags to 0x8
        // instead of its all-ones start value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces, rather than ORs, the bits with 0x8. The includes are then invalidated
            // directly instead of through their bits.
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
            // Own bits are checked under the lock; the includes are asked afterwards, one at a
            // time.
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
            // Accepts every id with true and keeps no value.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed on to each include after the base class stores it.
        super.setLifecycleOwner(lifecycleOwner);
        includeTitleBar.setLifecycleOwner(lifecycleOwner);
        includeLoginBtn.setLifecycleOwner(lifecycleOwner);
        includePrivacy.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the order the includes are observed: 0 title bar, 1 privacy, 2
        // login button.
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
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludePrivacy(UnifiedCpnPrivacyBinding IncludePrivacy, int fieldId) {
        // A BR._all change on privacy ORs in 0x2 and returns true; any other field id is reported
        // as unhandled.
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
            // Taking and zeroing the bits together under the lock means an update made during the
            // include passes is kept for the next execution.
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

/*
 * Binds the register screen by using a 9-slot array from mapBindings to fill the base fields.
 * Slots 0 and 1 are the LinearLayouts holding the includes, slots 2 to 4 the title bar, login
 * button and privacy bindings, and slots 5 to 8 the phone, verify-code, password and reference
 * inputs. The three includes are local fields 0 to 2. A whole-include change sets bit 0x1, 0x2 or
 * 0x4 in mDirtyFlags, and invalidateAll sets 0x8. executeBindings clears the flags under the lock
 * and runs each include's pending bindings; invalidation, pending checks and the lifecycle owner
 * are passed to all three includes.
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

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class UnifiedActivityRegisterBindingImpl extends UnifiedActivityRegisterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    static {
        // 9 must match the slot count given to mapBindings in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The root (slot 0) directly holds the title bar at slot 2 and privacy at slot 4; names
        // and layout ids run in the same order as the slots.
        sIncludes.setIncludes(0, new String[]{"unified_cpn_title_bar_back", "unified_cpn_privacy"}, new int[]{2, 4}, new int[]{R.layout.unified_cpn_title_bar_back, R.layout.unified_cpn_privacy});
        // The inner LinearLayout at slot 1 holds the login button at slot 3.
        sIncludes.setIncludes(1, new String[]{"unified_cpn_login_btn"}, new int[]{3}, new int[]{R.layout.unified_cpn_login_btn});
        // The four input containers are found by android id, not by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_phone, 5);
        sViewsWithIds.put(R.id.container_verify_code, 6);
        sViewsWithIds.put(R.id.container_password, 7);
        sViewsWithIds.put(R.id.container_reference, 8);
    }

    public UnifiedActivityRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private UnifiedActivityRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local fields, one per include. The casts follow the base constructor order: password
        // 7, phone 5, reference 8, verify code 6, then login button 3, privacy 4, title bar 2.
        super(bindingComponent, root, 3
                , (com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew) bindings[7]
                , (com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew) bindings[5]
                , (com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew) bindings[8]
                , (com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew) bindings[6]
                , (com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBinding) bindings[3]
                , (com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBinding) bindings[4]
                , (com.elsavia.ztapp.unified.databinding.UnifiedCpnTitleBarBackBinding) bindings[2]
        );
        // Both container layouts have the tags used during mapping cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Runs after fields and tags are set; it replaces the all-ones initial flags with 0x8 and
        // schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the bit no include owns, so the screen counts as pending even if no include
            // has reported anything.
            mDirtyFlags = 0x8L;
        }
        includeTitleBar.invalidateAll();
        includeLoginBtn.invalidateAll();
        includePrivacy.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // After this binding's own bits, each include is asked in turn; the first one with pending
        // work ends the check with true.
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passing the owner on lets LiveData bound inside the includes follow this screen's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        includeTitleBar.setLifecycleOwner(lifecycleOwner);
        includeLoginBtn.setLifecycleOwner(lifecycleOwner);
        includePrivacy.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 1 and 2 map to title bar, privacy and login button; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeIncludeTitleBar((com.elsavia.ztapp.unified.databinding.UnifiedCpnTitleBarBackBinding) object, fieldId);
            case 1:
                return onChangeIncludePrivacy((com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBinding) object, fieldId);
            case 2:
                return onChangeIncludeLoginBtn((com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeTitleBar(com.elsavia.ztapp.unified.databinding.UnifiedCpnTitleBarBackBinding IncludeTitleBar, int fieldId) {
        // Only a whole-binding change counts. Example: the title bar reports BR._all while the
        // flags are 0x0, so they become 0x1 and true is returned, which leads to a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludePrivacy(com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBinding IncludePrivacy, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeLoginBtn(com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBinding IncludeLoginBtn, int fieldId) {
        // The login button owns bit 0x4; any fieldId other than BR._all leaves the flags untouched
        // and returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags in one locked step lets a change that arrives mid-pass
            // set a new bit and request another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Includes run in title bar, login button, privacy order within the same pass.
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

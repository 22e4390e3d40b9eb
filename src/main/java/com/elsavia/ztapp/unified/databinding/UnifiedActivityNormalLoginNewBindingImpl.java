/*
 * Binds the new normal-login screen by turning the inflated tree into a 12-slot array, using a
 * fixed table of included layouts and id-mapped views, and handing those slots to the base
 * binding's fields. Four included bindings are tracked as local fields 0 to 3: third-party login,
 * privacy, login button and simple login-way items. All state is the bit set mDirtyFlags, guarded
 * by synchronizing on this: onFieldChange sets one bit per include, invalidateAll sets bit 4, and
 * executeBindings takes and clears the set before running each include's pending bindings.
 * Invalidation, pending checks and the lifecycle owner are all passed on to the four includes.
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

public class UnifiedActivityNormalLoginNewBindingImpl extends UnifiedActivityNormalLoginNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    static {
        // 12 is the total slot count and must equal the count passed to mapBindings in the public
        // constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Includes placed directly in the root (slot 0) put their bindings in slot 5 (other login)
        // and slot 6 (privacy); names, slots and layout ids run in the same order.
        sIncludes.setIncludes(0, new String[]{"unified_cpn_items_other_login_", "unified_cpn_privacy"}, new int[]{5, 6}, new int[]{R.layout.unified_cpn_items_other_login_, R.layout.unified_cpn_privacy});
        // The inner LinearLayout at slot 1 holds the login button at slot 3 and the simple items
        // at slot 4.
        sIncludes.setIncludes(1, new String[]{"unified_cpn_login_btn", "unified_cpn_simple_items_other"}, new int[]{3, 4}, new int[]{R.layout.unified_cpn_login_btn, R.layout.unified_cpn_simple_items_other});
        // Views found by android id rather than by tag: slot 2 logo wrapper, slot 7 title, slots 8
        // to 11 the phone, password, verify-code and graphic-code inputs.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_wrap, 2);
        sViewsWithIds.put(R.id.page_title_new, 7);
        sViewsWithIds.put(R.id.container_phone, 8);
        sViewsWithIds.put(R.id.container_password, 9);
        sViewsWithIds.put(R.id.container_verify_code, 10);
        sViewsWithIds.put(R.id.container_graphic_code, 11);
    }

    public UnifiedActivityNormalLoginNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private UnifiedActivityNormalLoginNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the local field count, one per include. The cast order follows the base
        // constructor's parameters, so slot 11 (graphic code) is passed first and slot 7 (title)
        // last.
        super(bindingComponent, root, 4
                , (com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew) bindings[11]
                , (com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew) bindings[9]
                , (com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew) bindings[8]
                , (com.elsavia.ztapp.unified.common.cpn.CustomEditTextNew) bindings[10]
                , (com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBinding) bindings[3]
                , (com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBinding) bindings[6]
                , (com.elsavia.ztapp.unified.databinding.UnifiedCpnSimpleItemsOtherBinding) bindings[4]
                , (com.elsavia.ztapp.unified.databinding.UnifiedCpnItemsOtherLoginBinding) bindings[5]
                , (android.view.View) bindings[2]
                , (android.widget.TextView) bindings[7]
        );
        // Slots 0 and 1 are the LinearLayouts that carry the includes; their mapping tags are
        // cleared once mapping is done.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view, so a later lookup from that view returns this
        // binding.
        setRootTag(root);
        // Runs after every field is set; it replaces the all-ones initial flags with 0x10 and
        // schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 belongs to no include, so a pass is pending even when no include has reported
            // a change.
            mDirtyFlags = 0x10L;
        }
        // Each include is marked dirty too, so the next pass re-binds them as well as this
        // binding.
        includeLoginBtn.invalidateAll();
        includeSimpleLoginWayItems.invalidateAll();
        includeThirdPartLogin.invalidateAll();
        includePrivacy.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own bits are checked first, under the lock; the includes are then
            // asked in turn, and the first true ends the check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeLoginBtn.hasPendingBindings()) {
            return true;
        }
        if (includeSimpleLoginWayItems.hasPendingBindings()) {
            return true;
        }
        if (includeThirdPartLogin.hasPendingBindings()) {
            return true;
        }
        if (includePrivacy.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passing the owner down lets LiveData observed inside any include follow this screen's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        includeLoginBtn.setLifecycleOwner(lifecycleOwner);
        includeSimpleLoginWayItems.setLifecycleOwner(lifecycleOwner);
        includeThirdPartLogin.setLifecycleOwner(lifecycleOwner);
        includePrivacy.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncludeThirdPartLogin((com.elsavia.ztapp.unified.databinding.UnifiedCpnItemsOtherLoginBinding) object, fieldId);
            case 1:
                return onChangeIncludePrivacy((com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBinding) object, fieldId);
            case 2:
                return onChangeIncludeLoginBtn((com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBinding) object, fieldId);
            case 3:
                return onChangeIncludeSimpleLoginWayItems((com.elsavia.ztapp.unified.databinding.UnifiedCpnSimpleItemsOtherBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeThirdPartLogin(com.elsavia.ztapp.unified.databinding.UnifiedCpnItemsOtherLoginBinding IncludeThirdPartLogin, int fieldId) {
        // Only BR._all, meaning the whole include was invalidated, marks a bit and returns true;
        // any other fieldId leaves the flags as they are.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludePrivacy(com.elsavia.ztapp.unified.databinding.UnifiedCpnPrivacyBinding IncludePrivacy, int fieldId) {
        // Example: privacy reports BR._all while the flags are 0x0, so they become 0x2 and the
        // method returns true.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeLoginBtn(com.elsavia.ztapp.unified.databinding.UnifiedCpnLoginBtnBinding IncludeLoginBtn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSimpleLoginWayItems(com.elsavia.ztapp.unified.databinding.UnifiedCpnSimpleItemsOtherBinding IncludeSimpleLoginWayItems, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means that a change reported while the
        // includes bind sets a fresh bit, which causes another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each include's pending bindings run within this pass, in the order login button, simple
        // items, third-party login, privacy.
        executeBindingsOn(includeLoginBtn);
        executeBindingsOn(includeSimpleLoginWayItems);
        executeBindingsOn(includeThirdPartLogin);
        executeBindingsOn(includePrivacy);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeThirdPartLogin
        flag 1 (0x2L): includePrivacy
        flag 2 (0x4L): includeLoginBtn
        flag 3 (0x8L): includeSimpleLoginWayItems
        flag 4 (0x10L): null
    flag mapping end*/
}

/*
 * Supplies the concrete binding for the edit-text layout: on construction it walks the inflated
 * tree once, collects the 27 ID'd views plus the root into an array by fixed index, and casts and
 * hands them to the abstract constructor. The layout has no variables or observable fields, so the
 * rebind cycle of invalidateAll, hasPendingBindings and executeBindings only sets and clears a
 * dirty flag without touching any view. Marking the binding dirty goes through requestRebind,
 * which leaves the data binding library to schedule executeBindings rather than running it inline.
 */
package com.elsavia.ztapp.unified.databinding;

import android.view.View;

import com.elsavia.ztapp.unified.R;

public class UnifiedCustomEditTextBindingImpl extends UnifiedCustomEditTextBinding {

    /**
     * No included sub-layouts exist, so this stays null and mapBindings searches only this
     * layout's own views.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array; slot 0 is kept for the root, so the
        // IDs take 1 to 27, which is why mapBindings below is asked for 28 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.underline, 1);
        sViewsWithIds.put(R.id.wrap_edit_text, 2);
        sViewsWithIds.put(R.id.ipt_group, 3);
        sViewsWithIds.put(R.id.ipt_phone, 4);
        sViewsWithIds.put(R.id.ipt_password, 5);
        sViewsWithIds.put(R.id.ipt_verify_code, 6);
        sViewsWithIds.put(R.id.ipt_graphic_code, 7);
        sViewsWithIds.put(R.id.ipt_normal, 8);
        sViewsWithIds.put(R.id.function_group, 9);
        sViewsWithIds.put(R.id.icon_group, 10);
        sViewsWithIds.put(R.id.btn_clear, 11);
        sViewsWithIds.put(R.id.split_clear_pswd, 12);
        sViewsWithIds.put(R.id.btn_show_pswd_group, 13);
        sViewsWithIds.put(R.id.btn_show_pswd, 14);
        sViewsWithIds.put(R.id.btn_hide_pswd, 15);
        sViewsWithIds.put(R.id.right_block_group, 16);
        sViewsWithIds.put(R.id.text_group, 17);
        sViewsWithIds.put(R.id.verify_code_group, 18);
        sViewsWithIds.put(R.id.send_verify_code, 19);
        sViewsWithIds.put(R.id.resend_verify_code, 20);
        sViewsWithIds.put(R.id.forgot_password, 21);
        sViewsWithIds.put(R.id.graphic_code_group, 22);
        sViewsWithIds.put(R.id.img_graphic_code, 23);
        sViewsWithIds.put(R.id.img_graphic_code_failed, 24);
        sViewsWithIds.put(R.id.img_graphic_code_loading, 25);
        sViewsWithIds.put(R.id.adapter_text, 26);
        sViewsWithIds.put(R.id.error_tip, 27);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public UnifiedCustomEditTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and places each view whose ID appears in sViewsWithIds at its
        // mapped index; for example the view with R.id.adapter_text lands at index 26 and becomes
        // adapterText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private UnifiedCustomEditTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing here is observed; each cast must match the
        // view type at its index, and the argument order follows the superclass parameters, not
        // the index order, so adapterText comes first though it sits at 26.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.EditText) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.view.View) bindings[12]
            , (android.widget.LinearLayout) bindings[17]
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // Index 0 holds the root RelativeLayout, which has no entry in sViewsWithIds.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's plain tag and then calling setRootTag records this binding on the
        // root, so later lookups on that view find this object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts with every bit set, but this call narrows it to 0x1 at once, because
        // field initializers run after super returns and before this body; the first scheduled
        // pass then clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, as no variable or field claims another bit; setting it keeps
                // hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings take, so the
        // 64-bit value is never seen half-written by another thread.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Reports any variable ID as set while storing nothing, since this layout has no variables
        // to update.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock; with nothing to bind, clearing them is the
        // whole effect, leaving hasPendingBindings false until the next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

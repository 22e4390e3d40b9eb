/*
 * Full-screen tips dialog with a cancel button and a quick-login button, tied to an Activity held
 * only through a WeakReference. The dialog is built once in the constructor, so the Activity must
 * still be reachable then. show() and dismiss() reuse that one AlertDialog. A Callback set with
 * setCallback is run when the quick-login button is pressed.
 */
package com.elsavia.ztapp.unified.common.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.utils.LogUtils;

import java.lang.ref.WeakReference;

public class CommonDialog {
    private static final String TAG = "CommonDialog";
    private AlertDialog dialog;
    private WeakReference<Activity> mWeakReference;
    private Callback callback;

    private CommonDialog(WeakReference<Activity> reference) {
        mWeakReference = reference;
        dialog = create();
    }

    /**
     * Builds the dialog right away but does not show it. The caller calls show() separately.
     */
    public static CommonDialog getDialog(WeakReference<Activity> reference) {
        return new CommonDialog(reference);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private AlertDialog create() {
        // Showing and then dismissing at once makes the dialog run its create step. After that,
        // the full-screen layout and the custom content view set below are not replaced by the
        // AlertDialog's own layout the next time it is shown.
        dialog = new AlertDialog.Builder(mWeakReference.get(), R.style.NoStyleDialog).create();
        dialog.show();
        dialog.dismiss();
        Window window = dialog.getWindow();
        if(window!=null){
            LogUtils.d(TAG,"window 不为空 yeah！！！");
            // -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
            window.setLayout(-1,-1);
        }
        View layout = LayoutInflater.from(mWeakReference.get()).inflate(R.layout.unified_dialog_common_tips, null);
        View btnCancel = layout.findViewById(R.id.dialog_btn_cancel);
        View btnHelpCenter = layout.findViewById(R.id.dialog_btn_quick_login);
        dialog.setContentView(layout);
        // Back-press and outside taps do not close it. Only the buttons or dismiss() can.
        dialog.setCancelable(false);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnHelpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, pressing this button does nothing and the dialog stays
                // open.
                if (null != callback) {
                    callback.onClick();
                    dismiss();
                }
            }
        });


        return dialog;
    }

    public boolean isShow() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * 展示Dialog
     */
    public void show() {
        // A dialog shown over a finishing Activity would be attached to a window that is going
        // away, so show is skipped.
        if (mWeakReference.get().isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 取消Dialog
     */
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (isShow()) {
            dialog.dismiss();
        }
    }

    public interface Callback {
        void onClick();
    }
}

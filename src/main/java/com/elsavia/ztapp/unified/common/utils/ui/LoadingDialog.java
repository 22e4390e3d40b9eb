/*
 * Full-screen loading dialog that plays a Lottie animation while shown. Like the tips dialog, it
 * is built once in the constructor against an Activity held through a WeakReference. show() starts
 * both the dialog and the animation, and dismiss() stops the animation before hiding the dialog,
 * so the pair should be called in that order around each loading period.
 */
package com.elsavia.ztapp.unified.common.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.utils.LogUtils;

import java.lang.ref.WeakReference;

public class LoadingDialog {
    private static final String TAG = "LoadingDialog";
    private LottieAnimationView loadingAinam;
    private AlertDialog dialog;
    private WeakReference<Activity> mWeakReference;

    private LoadingDialog(WeakReference<Activity> reference) {
        mWeakReference = reference;
        dialog = create();
    }

    public static LoadingDialog getDialog(WeakReference<Activity> reference) {
        return new LoadingDialog(reference);
    }

    private AlertDialog create() {
        // The show-then-dismiss step makes the AlertDialog create its window first, so the layout
        // and content view set below stay in place on later shows.
        dialog = new AlertDialog.Builder(mWeakReference.get(), R.style.NoStyleDialog).create();
        dialog.show();
        dialog.dismiss();
        Window window = dialog.getWindow();
        if(window!=null){
            LogUtils.d(TAG,"window 不为空 yeah！！！");
            window.setLayout(-1,-1);
        }
        View layout = LayoutInflater.from(mWeakReference.get()).inflate(R.layout.unified_custom_loading, null);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        // The animation view is kept here so show() and dismiss() can start and stop it without
        // looking it up again.
        loadingAinam = (LottieAnimationView) layout.findViewById(R.id.lottie_loading);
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
        if (mWeakReference.get().isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (loadingAinam != null) {
            // Playback restarts on every show() call, even if the dialog was already visible.
            loadingAinam.playAnimation();
        }
    }

    /**
     * 取消Dialog
     */
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        // The animation is stopped only if it is running, so calling dismiss() twice is harmless.
        if (loadingAinam.isAnimating()) {
            loadingAinam.cancelAnimation();
            loadingAinam.pauseAnimation();
        }
        if (isShow()) {
            dialog.dismiss();
        }
    }

}

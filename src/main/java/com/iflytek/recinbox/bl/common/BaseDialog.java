/*
 * Wraps an AlertDialog that is shown as soon as it is built, loads the shared tips layout into its
 * window, and gives subclasses and callers its title, content, tip, checkbox, two buttons and
 * progress views. A click on either button goes to the ButtonListener and then dismisses the
 * dialog. The back key is handled in onKey according to the cancelable flag. The linear progress
 * bar is meant to be driven by startProgress, then updateProgress, then hideProgress. Every method
 * touches views found in the constructor, so all calls belong on the UI thread after construction.
 */
package com.iflytek.recinbox.bl.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import unnamed.Logger2;

/**
 * 基类对话框
 */
public class BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    private Context context;
    //监听
    protected ButtonListener listener;
    /**
     * No-op listener used when the constructor receives null, so onClick and onKey can call the
     * listener without a null check. Field initializers run before the constructor body, so it is
     * ready when the constructor needs it.
     */
    private ButtonListener emptyListener = new ButtonListener() {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }
    };
    /**
     * 弹窗
     */
    protected AlertDialog dialog;
    /**
     * Optional extra callback for the back key. onKey calls it only when the dialog is cancelable,
     * after the ButtonListener decision and before dismissing.
     */
    protected BackKeyListener keyListener;
    // 默认不可取消
    protected boolean cancelable = false;
    /**
     * 控件集合
     */
    protected TextView titleView;
    protected View titleSpaceView;
    public TextView contentView;
    protected TextView tipsView;
    // 不再提示
    protected CheckBox dontRemindCheckBox;
    protected TextView leftButton;
    public TextView rightButton;
    protected ImageView leftLine;
    protected ImageView leftLineClick;
    protected ProgressBar progressLine;
    protected TextView progressText;
    protected ProgressBar progressRound;

    @SuppressLint("NewApi")
    public BaseDialog(Activity context, ButtonListener listener) {
        this.context = context;
        this.listener = listener;
        if (listener == null) {
            this.listener = emptyListener;
        }
        // show() runs before setContentView because AlertDialog installs its own layout when it is
        // first created during show, which would replace content set earlier. As a result the
        // dialog is already visible when the constructor returns.
        dialog = new AlertDialog.Builder(context, R.style.base_dialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        // WRAP_CONTENT in both directions lets the window size itself to the inflated layout
        // rather than the theme's default size.
        window.setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_common_tips);
        titleView = (TextView) window.findViewById(R.id.dialog_common_tv_title);
        titleSpaceView = window.findViewById(R.id.dialog_common_view_title_space);
        contentView = (TextView) window.findViewById(R.id.dialog_common_content);
        tipsView = (TextView) window.findViewById(R.id.dialog_common_tips);
        dontRemindCheckBox = (CheckBox) window.findViewById(R.id.check_dont_remind_again);
        leftButton = (TextView) window.findViewById(R.id.dialog_common_tv_left);
        rightButton = (TextView) window.findViewById(R.id.dialog_common_tv_right);
        leftLine = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line);
        leftLineClick = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line_click);
        progressLine = (ProgressBar) window.findViewById(R.id.dialog_common_progress_line);
        progressText = (TextView) window.findViewById(R.id.dialog_common_progress_txt);
        progressRound = (ProgressBar) window.findViewById(R.id.dialog_common_progress_round);

        // The checkbox reports to onClick, which ignores it, until setDontRemindCheckBox installs
        // a caller's listener in its place.
        dontRemindCheckBox.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(this);
        // These touch listeners only swap the left divider images. They return false, so the click
        // still reaches onClick.
        leftButton.setOnTouchListener(touchListener);
        rightButton.setOnTouchListener(touchListener);
    }

    /**
     * Declared after the constructor, but as a field initializer it is assigned before the
     * constructor body runs, so the calls that attach it see a non-null value. While the left
     * button is visible, pressing either button shows leftLineClick instead of leftLine, and
     * releasing restores them.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (leftButton.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftLine.setVisibility(View.GONE);
                    leftLineClick.setVisibility(View.VISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftLine.setVisibility(View.VISIBLE);
                    leftLineClick.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    /**
     * 设置按键事件监听
     */
    public void setKeyListener(BackKeyListener listener) {
        keyListener = listener;
    }

    /**
     * 设置监听
     */
    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否可以取消
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        dialog.setCancelable(this.cancelable);
    }

    public void setCancelOnOutsideTouch(boolean cancelOnTouch) {
        dialog.setCanceledOnTouchOutside(cancelOnTouch);
    }

    /**
     * Resets the bar to 0 of count and shows it with 0% text; call this before the first
     * updateProgress.
     */
    public void startProgress(int count) {
        progressLine.setProgress(0);
        progressLine.setMax(count);
        progressLine.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
    }

    /**
     * Refreshes the bar only when progress has moved by more than one percent of count, or on the
     * final step, to limit layout passes. With count 1000 the threshold is 10: from 0, index 5 is
     * skipped, index 11 sets the bar to 11 and the text to 1%, and index 1000 always gives 100%.
     * When count is below 100 the threshold is 0, so every forward step updates.
     */
    public void updateProgress(int count, int index) {
        progressLine.setMax(count);
        int current = progressLine.getProgress();
        // 进度条每加1%就会去刷布局
        if (index - current > count / 100 || index == count) {
            // Float division avoids integer division to 0. The cast then truncates, so 999 of 1000
            // shows 99%.
            int percent = (int) (((float) index / (float) count) * 100);
            progressLine.setProgress(index);
            Logger2.debug("Record_Dialog", index + "/" + count + ":" + percent);
            progressText.setText(percent + "%");
        }
    }

    public void hideProgress() {
        progressLine.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    /**
     * 显示单个按钮的弹窗
     */
    public void show(String content, String rightText) {
        show(content, null, rightText);
    }

    /**
     * 显示两个按钮的弹窗
     */
    public void show(String content, String leftText, String rightText) {
        // The right button is always shown. A null leftText hides the left button and its divider
        // and gives the right button the centred background; otherwise the left button and divider
        // are shown with leftText.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(rightText);
        if (leftText != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftLine.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.dialog_btn_center_change);
        }
        contentView.setText(content);
        // The dialog is re-shown only if hidden. Any exception from show is logged and not
        // rethrown, so callers never see the failure.
        try {
            if (!dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            Logger2.logError("baseDialog", "show dialog error", e);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Guarded so that a second call after the dialog is gone does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still read the checkbox or content while the
        // dialog is open.
        if (v == rightButton) {
            listener.onConfirm();
            dismiss();
        }
        if (v == leftButton) {
            listener.onCancel();
            dismiss();
        }

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back press is handled; repeated events from a held key fall through to
        // return false. Returning true consumes the key, so the dialog's own back handling,
        // including cancel and any OnCancelListener, never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!cancelable) {
                return true;
            }
            // When the left button shows the text of R.string.dialog_one_minute_try, back skips
            // onCancel but still notifies keyListener and dismisses.
            boolean refresh = leftButton.getText().equals(context.getString(R.string.dialog_one_minute_try));
            if (!refresh) {
                listener.onCancel();
            }
            if (keyListener != null) {
                keyListener.onKeyBack(keyCode, event);
            }
            dismiss();
            return true;
        }
        return false;
    }

    public void setDontRemindCheckBox(String text, View.OnClickListener listener) {
        dontRemindCheckBox.setText(text);
        dontRemindCheckBox.setVisibility(View.VISIBLE);
        if (listener != null) {
            dontRemindCheckBox.setOnClickListener(listener);
        }
    }

    public boolean isDontRemindChecked() {
        // Returns true only when the checkbox is both visible and checked, so a hidden checkbox
        // that was left checked counts as unchecked.
        if (dontRemindCheckBox.getVisibility() == View.VISIBLE) {
            if (dontRemindCheckBox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public enum DialogButton {
        LEFT, RIGHT
    }

    public interface BackKeyListener {
        void onKeyBack(int keyCode, KeyEvent event);
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(String s) {
        contentView.setText(s);
    }

    public void setRightButtonColor(int color) {
        rightButton.setTextColor(color);
    }

}

/*
 * Builds the app's dialogs in three styles: BaseDialog prompts with one or two labelled buttons,
 * full-screen loading dialogs that run a frame animation, and an AlertDialog whose window is
 * replaced by a progress layout. Every BaseDialog method casts its Context to Activity, so a
 * caller that passes anything else gets a ClassCastException. The BaseDialog methods call show
 * themselves, so a dialog they return is already on screen and is kept only for dismissing. The
 * loading dialogs come back unshown, with their animation already running.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;

/**
 * 对话框生成工厂类
 */

public class DialogFactory {

    /**
     * Blocking prompt. Before show is called, the dialog is made not cancelable, the right button
     * text gets a fixed colour, and the message is centred with 1.2× line spacing, so all of this
     * styling is in place when the dialog appears.
     */
    public static BaseDialog createConfirmDialog(Context context, String title, String confirmText,
                                                 String cancelText, final ConfirmCallback2 callback) {
        BaseDialog.ButtonListener listener = new BaseDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                callback.onCancel();
            }

            @Override
            public void onCancel() {
                callback.onConfirm();
            }
        };
        BaseDialog tipDialog = new BaseDialog((Activity)context, listener);
        tipDialog.setCancelable(false);
        tipDialog.rightButton.setTextColor(Color.parseColor("#5d8aec"));
        tipDialog.contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipDialog.contentView.setLineSpacing(0, 1.2f);
        // The labels reach show in the order prompt, cancel label, confirm label, which is the
        // same order that showDeleteConfirm and createLogoutDialog use.
        tipDialog.show(title, cancelText, confirmText);
        return tipDialog;
    }

    public static BaseDialog createOptionDialog(Context context, String title, String optionA, String optionB,
                                                final ConfirmCallback2 callback) {
        // No crossing here: optionB is passed to show ahead of optionA, so the right button shows
        // optionA and confirms, the left one shows optionB and cancels.
        BaseDialog.ButtonListener listener = new BaseDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                callback.onConfirm();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
        // Unlike createConfirmDialog, this dialog stays cancelable and also closes on an outside
        // touch, and its message is left-aligned. Both flags are set after show.
        BaseDialog optionDialog = new BaseDialog((Activity)context, listener);
        optionDialog.contentView.setGravity(Gravity.LEFT);
        optionDialog.show(title, optionB, optionA);
        optionDialog.setCancelable(true);
        optionDialog.setCancelOnOutsideTouch(true);
        return optionDialog;
    }

    /**
     * 创建加载等待对话框
     */
    public static Dialog createLoadingDialog(Context context) {
        // The view is inflated with a null parent, so the layout's root parameters are lost;
        // setContentView below supplies MATCH_PARENT for both sides instead.
        View v = LayoutInflater.from(context).inflate(R.layout.key_note_loading_layout, null);
        final ImageView imageView = (ImageView)v.findViewById(R.id.key_note_loading_image_view);
        // The cast requires the image's background to be an AnimationDrawable. Starting it here
        // means the frames are already running when the caller shows the dialog.
        final AnimationDrawable ad = (AnimationDrawable) imageView.getBackground();
        ad.start();

        Dialog  dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * 创建加载等待对话框
     */
    public static Dialog createLoadingDialogWithBackground(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.key_note_loading_layout, null);
        final ImageView imageView = (ImageView)v.findViewById(R.id.key_note_loading_image_view);
        // Same as createLoadingDialog, except the background is swapped for another animation
        // drawable before the cast. The swap must come first, or the layout's own background would
        // be the one started.
        imageView.setBackgroundResource(R.drawable.text_arrange_loading_animation);
        final AnimationDrawable ad = (AnimationDrawable) imageView.getBackground();
        ad.start();

        Dialog  dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 删除确认提示框
     * @param context 上下文
     * @param callback 自定义回调函数
     */
    public static void showDeleteConfirm(final Context context, final ConfirmCallback callback) {
        // Cancel does nothing, and a null callback is skipped. Since no dialog handle is returned,
        // the caller cannot dismiss this prompt itself.
        BaseDialog.ButtonListener listener = new BaseDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                  callback.onConfirm();
                }
            }
            @Override
            public void onCancel() {

            }
        };
        BaseDialog tipDialog = new BaseDialog((Activity)context, listener);
        tipDialog.setCancelable(true);
        tipDialog.show(context.getString(R.string.history_list_dialog_delete_prompt),
                context.getString(R.string.history_list_cancel),
                context.getString(R.string.history_list_ok));

    }

    /**
     *显示单个按钮的对话框
     */
    public static void showSingleButtonDialog(Context context,BaseDialog.ButtonListener listener,String tipContent) {
        BaseDialog tipDialog = new BaseDialog((Activity)context, listener);
        tipDialog.setCancelable(true);
        // The two-argument show gives the single-button form, labelled with the common acknowledge
        // string.
        tipDialog.show(tipContent, context.getString(R.string.dialog_common_i_know));
    }

    /**
     * 显示带两个按钮的对话框
     */
    public static void showTwoButtonDialog(Context context,BaseDialog.ButtonListener listener,String tipContent,String labelOfSureBtn) {
        BaseDialog tipDialog = new BaseDialog((Activity)context, listener);
        tipDialog.setCancelable(true);
        tipDialog.show(tipContent, context.getString(R.string.dialog_btn_cancel), labelOfSureBtn);
    }

    public static AlertDialog showProgressDialog(final Context mContext, String labelOfDialog) {
        // The AlertDialog is shown first with an empty title and message, and only then is its
        // window content replaced. The progress layout therefore takes over the window that show
        // already set up.
        AlertDialog progressDialog = new AlertDialog.Builder(mContext).setTitle("").setMessage("").show();
        // -1 is MATCH_PARENT for both width and height, which makes the window full screen.
        progressDialog.getWindow().setLayout(-1,-1);
        progressDialog.getWindow().setContentView(R.layout.dialog_progressbar);
        ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.dialog_progress_round);
        TextView progressTipsLabel = (TextView) progressDialog.findViewById(R.id.dialog_progress_tips);
        // A null or empty label leaves the layout's default tip text in place.
        if (!TextUtils.isEmpty(labelOfDialog)) {
            progressTipsLabel.setText(labelOfDialog);
        }
        // Returning true consumes every key event, Back included, so the user cannot close this
        // dialog; only the returned reference can dismiss it.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        return progressDialog;
    }


    /**
     * The prompt is cancelable but ignores outside touches, so a stray tap around the logout
     * prompt does not close it.
     */
    public static BaseDialog createLogoutDialog(Activity activity, BaseDialog.ButtonListener listener) {
        BaseDialog dialog = new BaseDialog(activity, listener);
        dialog.setCancelable(true);
        dialog.setCancelOnOutsideTouch(false);
        dialog.show(activity.getString(R.string.dialog_confirm_log_out_promot),
                activity.getString(R.string.dialog_confirm_log_out_cancel),
                activity.getString(R.string.dialog_confirm_log_out_ok));
        return dialog;
    }
}

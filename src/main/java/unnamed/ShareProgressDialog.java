/*
 * Shows a non-cancelable progress dialog for a share, with a title, an optional file-too-large tip
 * and a cancel button that reports to the ShareProgressListener. show builds the dialog and its
 * views, updateProgress posts a percentage through handler to refresh them, and dismiss tears
 * everything down. Progress only appears after show has run.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.view.history.share.ShareType;

/**
 *
 * 分享进度显示对话框
 *
 */

public class ShareProgressDialog {

    private ShareProgressListener callback;
    private Dialog dialog;
    private TextView titleText;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * The older platform screen's call (ui/history/share/SharePlatformActivity): no title, no
     * too-large tip; only the cancel button is reported.
     */
    public void show(Context context, final ProgressCancelListener listener) {
        // Only onCancel is forwarded, and listener is called without a null check, so it must be
        // non-null by the time cancel is pressed.
        show(context, null, false, new ShareProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onShareFinished(ExportData exportData, ShareType type, String target, boolean success) {
            }
        });
    }

    public void show(Context context, String titleStr, boolean showTips,
                     ShareProgressListener listener) {
        callback = listener;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside taps nor the back key close the dialog, so the cancel button's callback
        // and dismiss are the only ways out.
        dialog.setCancelable(false);
        dialog.show();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.share_progress_dialog,null);
        titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText(titleStr);
        LinearLayout tips = (LinearLayout) view.findViewById(R.id.file_too_large_tips);
        if(showTips){
            tips.setVisibility(View.VISIBLE);
        }else{
            tips.setVisibility(View.GONE);
        }
        LinearLayout cancleShareBtn = (LinearLayout) view.findViewById(R.id.cancleShareBtn);
        cancleShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // The context must be an Activity; any other Context fails this cast.
        Activity activity = (Activity) context;

        @SuppressWarnings("deprecation")
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度
        // The width is the screen width minus 100 pixels, e.g. 1080 gives 980; the height wraps
        // the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressText = (TextView) view.findViewById(R.id.progressTextView);
        progressText.setText("0" + "%");

    }

    /**
     * The percentage travels as the message's what and is applied on the handler's thread, so this
     * can be called from a worker thread; 42 becomes "42%".
     */
    public void updateProgress(int progress) {
        handler.sendEmptyMessage(progress);
    }

    public void dismiss() {
        if (progressBar != null) {
            // The bar is set to 100 before the references are dropped, and the handler is cleared
            // last.
            progressBar.setProgress(100);
            progressBar = null;
        }
        if (progressText != null) {
            progressText = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (handler != null) {
            handler = null;
        }

    }

    // The message's "what" carries the progress percentage.
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs this object,
        // so that thread must have one, normally the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.what;

            if (progressText != null) {
                progressText.setText(progress + "%");
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    };

}

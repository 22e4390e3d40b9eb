/*
 * Shows a modal dialog that the user cannot close with the back key or an outside touch, only with
 * its two buttons. Each button dismisses the dialog and then notifies the optional
 * SettingListener. The owner sets the body text with setContextText.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.recinbox.R;

/**
 * 跳转到到系统设置的对话框
 */
public class GoSettingDialog extends Dialog {

    private TextView cancelView;
    private TextView settingView;
    private TextView contextView;
    private TextView titleView;
    private SettingListener listener;

    public GoSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * The views are looked up in the constructor right after setContentView, so setContextText
     * works as soon as the dialog is built, before show().
     */
    private void initViews() {
        setContentView(R.layout.hd_dialog_grant_setting);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.hd_grant_title);
        cancelView = findViewById(R.id.hd_tv_cancel);
        settingView = findViewById(R.id.hd_tv_setting);
        contextView = findViewById(R.id.tv_grant_context);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs; with no listener set, a
                // tap only closes it.
                dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onSetting();
                }
            }
        });
    }

    public void setContextText(String contextText) {
        if (null != contextView) {
            contextView.setText(contextText);
        }
    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    public interface SettingListener {
        void onSetting();

        void onCancel();
    }
}

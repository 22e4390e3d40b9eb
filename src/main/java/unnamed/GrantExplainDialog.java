/*
 * Follows the same non-cancellable two-button pattern as GoSettingDialog, but with an agree
 * action. Both buttons dismiss the dialog first and then call the optional ExplainListener. The
 * body takes a SpannableStringBuilder so that styled text keeps its spans, and setTitleText
 * replaces the layout's title.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.iflytek.recinbox.R;

/**
 * 提示授权的对话框
 */
public class GrantExplainDialog extends Dialog {

    private TextView cancelView;
    private TextView agreeView;
    private TextView contextView;
    private TextView titleView;
    private ExplainListener listener;

    public GrantExplainDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.hd_dialog_grant_explain);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.hd_grant_title);
        cancelView = findViewById(R.id.hd_tv_cancel);
        agreeView = findViewById(R.id.hd_tv_agree);
        contextView = findViewById(R.id.tv_grant_context);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener is told; if no listener is set, agree and cancel
                // behave alike and only close the dialog.
                dismiss();
                if (null != listener) {
                    listener.onAgree();
                }
            }
        });
    }

    /**
     * The null check only covers the view being absent from the layout; the text argument goes to
     * setText unchecked.
     */
    public void setContextText(SpannableStringBuilder contextText) {
        if (null != contextView) {
            contextView.setText(contextText);
        }
    }

    public void setTitleText(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void setListener(ExplainListener listener) {
        this.listener = listener;
    }

    public interface ExplainListener {
        void onAgree();

        void onCancel();
    }
}

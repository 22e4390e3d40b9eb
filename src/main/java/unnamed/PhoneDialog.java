/*
 * Shows a two-button confirm dialog and reports the choice to an optional PhoneListener. It does
 * not change the dialog's cancel flags, so a back press can close it without any callback. Unlike
 * the grant dialogs, its buttons call the listener before dismissing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.recinbox.R;

public class PhoneDialog extends Dialog {

    private TextView cancelView;
    private TextView commitView;
    private TextView titleView;
    /**
     * Package-private, so code in this package can also assign it directly.
     */
    PhoneListener listener;

    public PhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public void setListener(PhoneListener listener) {
        this.listener = listener;
    }


    private void initViews() {
        setContentView(R.layout.dialog_phone);
        cancelView = findViewById(R.id.cancel1);
        commitView = findViewById(R.id.commit2);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs while the dialog is still showing, and dismiss follows whether
                // or not a listener is set.
                if (null != listener) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        titleView = findViewById(R.id.tv_recordmenu_title);
    }


    public interface PhoneListener {
        void onConfirm();

        void onCancel();

    }
}

/*
 * Full-screen dialog for picking one of two recording formats, lyb or amr, shown as a pair of
 * radio images. Each show() loads the choice from RecordTypeSetting into useAmr, and it is written
 * back only when OK is tapped. Cancel, the back key and outside taps leave the stored value
 * unchanged. The callback gets onConfirm or onCancel only from the two buttons, not from back-key
 * or outside cancellation.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;

public class RecordTypeDialog implements View.OnClickListener
{
    private final String tag = "StorageSelectDialog";
	private BaseDialog.ButtonListener callback;
    private RecordTypeSetting setting;
    private Activity activity;
    protected AlertDialog dialog;
	/**
	 * Pending choice while the dialog is open. It is reloaded on every show() and persisted only
	 * by OK.
	 */
	private boolean useAmr;
	private ImageView lybRadio;
    private ImageView amrRadio;
    /**
     * On DOWN the divider line image is swapped for its pressed variant, and on UP it is restored.
     * Returning false lets the button's click still fire.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dialog.getWindow().findViewById(R.id.dialog_common_iv_left_line).setVisibility(View.GONE);
                dialog.getWindow().findViewById(R.id.dialog_common_iv_left_line_click).setVisibility(View.VISIBLE);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dialog.getWindow().findViewById(R.id.dialog_common_iv_left_line_click).setVisibility(View.GONE);
                dialog.getWindow().findViewById(R.id.dialog_common_iv_left_line).setVisibility(View.VISIBLE);
            }
            return false;
        }
    };
    /**
     * 构造方法
     *
     * @param activity
     */
    public RecordTypeDialog(Activity activity, BaseDialog.ButtonListener callback)
    {
        this.callback = callback;
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity).create();
        // Back-key or outside cancellation only runs onCancelled; the callback is not called.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelled();
            }
        });
        // show() runs before the window is configured so the content set below replaces the
        // dialog's default layout instead of being overwritten on first show. As a result,
        // constructing the dialog also displays it.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.dialog_setting_record_type);
        dialog.setCancelable(true);

        window.findViewById(R.id.dialog_setting_record_type_tv_ok)
                .setOnClickListener(this);
        window.findViewById(R.id.dialog_setting_record_type_tv_ok).setOnTouchListener(touchListener);
        window.findViewById(R.id.dialog_setting_record_type_tv_cancel)
                .setOnClickListener(this);
        window.findViewById(R.id.dialog_setting_record_type_tv_cancel).setOnTouchListener(touchListener);
        window.findViewById(R.id.setting_record_type_layout_lyb).setOnClickListener(this);
        window.findViewById(R.id.setting_record_type_layout_amr).setOnClickListener(this);
        // The settings singleton is reached with the application context, so it does not hold this
        // activity.
        setting = RecordTypeSetting.getInstance(activity.getApplicationContext());
        lybRadio = (ImageView) window.findViewById(R.id.dialog_setting_record_type_image_lyb_radio);
        amrRadio = (ImageView) window.findViewById(R.id.dialog_setting_record_type_image_amr_radio);
    }

    private void onCancelled()
    {

    }
    /**
     * 对话框消失
     */
    public void dismiss()
    {
        // Has no effect when the dialog is already hidden. Otherwise onCancelled runs before the
        // window closes.
        if (dialog.isShowing())
        {
            onCancelled();
            dialog.dismiss();
        }
    }

    /**
     * 对话框弹出
     */
    public void show()
    {
        try
        {
            // Radios are reloaded from the stored setting before showing, which discards any
            // unsaved pick from an earlier opening. Any exception from the refresh or from show is
            // logged and swallowed.
            refreshRadios();
            dialog.show();
        }
        catch (Exception e)
        {
            AppLogger.debug(tag, "", e);
        }
    }

    /**
     * 取消、确定及选项点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        // OK saves first, then dismisses and calls onConfirm. Cancel dismisses and calls onCancel
        // without saving. The two option rows only change the pending choice and the radio images.
        switch (v.getId())
        {
            case R.id.dialog_setting_record_type_tv_cancel:
                dismiss();
                if (callback != null)
                {
                    callback.onCancel();
                }
                break;
            case R.id.dialog_setting_record_type_tv_ok:
                saveSetting();
                dismiss();
                if (callback != null)
                {
                    callback.onConfirm();
                }
                break;
			case R.id.setting_record_type_layout_lyb:
				useAmr = false;
				lybRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
				amrRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
				break;
            case R.id.setting_record_type_layout_amr:
				useAmr = true;
				lybRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
                amrRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
                break;
        }
    }

    private void saveSetting()
    {
		// Goes through RecordTypeSetting, which updates both its in-memory field and the
		// persistent settings store.
		setting.saveUseAmr(useAmr);
    }

    private void refreshRadios()
    {
		// Reads the singleton's in-memory value, which was loaded from storage when the singleton
		// was created and is kept current by saveUseAmr.
		useAmr = setting.isUseAmr();
		if (useAmr)
        {
			lybRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
            amrRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
        }
        else
        {
			lybRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
            amrRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
        }
    }
}

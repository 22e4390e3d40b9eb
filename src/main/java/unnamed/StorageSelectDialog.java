/*
 * Full-screen dialog for choosing whether recordings are stored on the main or the secondary
 * storage. show() fills in the current path, free space for both locations and the radio state
 * from AppSettings and SdCardHelper. It hides or locks the secondary option when that location
 * reports no free space. The pick stays in useSecondStorage until OK, which persists it, updates
 * AppSettings and resets RecordStorage's root path. Cancel only closes; the callback hears
 * onConfirm or onCancel from the buttons but nothing from back-key or outside cancellation.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import java.io.File;
import java.io.IOException;

public class StorageSelectDialog implements View.OnClickListener
{
    private final String tag = "StorageSelectDialog";
    private BaseDialog.ButtonListener callback;
    private Activity activity;
    private AppSettings storageSetting;
    protected AlertDialog dialog;

    private TextView titleInfo;
    private TextView mainInfo;
    private TextView secondInfo;
    private TextView secondTitle;
    private ImageView mainRadio;
    private ImageView secondRadio;
    private TextView tipsView;
    private TextView secondPosition;
    private TextView spaceHint;
    private View secondLayout;
    /**
     * Pending choice. It starts from AppSettings on each show() and is persisted only on OK.
     */
    private boolean useSecondStorage;
    /**
     * Result of the write probe on the secondary path, refreshed on every show().
     */
    private boolean secondWritable;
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
    public StorageSelectDialog(Activity activity, BaseDialog.ButtonListener callback)
    {
        this.callback = callback;
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity).create();
        // The listener is empty, so back-key or outside cancellation just closes the dialog
        // without touching the callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // show() runs before the window content is set so the custom layout is not overwritten by
        // the dialog's default one. As a result, constructing the dialog also displays it.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.dialog_setting_storage);
        dialog.setCancelable(true);

        window.findViewById(R.id.dialog_setting_storage_tv_ok)
                .setOnClickListener(this);
        window.findViewById(R.id.dialog_setting_storage_tv_ok).setOnTouchListener(touchListener);
        window.findViewById(R.id.dialog_setting_storage_tv_cancel)
                .setOnClickListener(this);
        window.findViewById(R.id.dialog_setting_storage_tv_cancel).setOnTouchListener(touchListener);
        // Kept as a field because refreshStorageInfo turns its clickability on and off.
        secondLayout = window.findViewById(R.id.setting_storage_layout_second_sd);
        secondLayout.setOnClickListener(this);
        window.findViewById(R.id.setting_storage_layout_main_sd).setOnClickListener(this);
        storageSetting = AppSettings.getInstance(activity.getApplicationContext());
        titleInfo = (TextView) window.findViewById(R.id.dialog_setting_storage_title_info);
        mainInfo = (TextView) window.findViewById(R.id.dialog_setting_storage_main_info);
        secondInfo = (TextView) window.findViewById(R.id.dialog_setting_storage_second_info);
        secondTitle = (TextView) window.findViewById(R.id.dialog_setting_storage_second_title);
        mainRadio = (ImageView) window.findViewById(R.id.dialog_setting_storage_image_main_radio);
        secondRadio = (ImageView) window.findViewById(R.id.dialog_setting_storage_image_second_radio);
        tipsView = (TextView) window.findViewById(R.id.setting_storage_tips);
        secondPosition = (TextView) window.findViewById(R.id.dialog_setting_storage_second_position);
        spaceHint = (TextView) window.findViewById(R.id.space);
    }

    /**
     * 对话框消失
     */
    public void dismiss()
    {
        // Has no effect when the dialog is already hidden.
        if (dialog.isShowing())
        {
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
            // The refresh runs before show so labels and radios match stored state. Any exception,
            // including from the file probe, is logged and swallowed.
            refreshStorageInfo();
            dialog.show();
        }
        catch (Exception e)
        {
            AppLogger.error(tag, "storage select dialog", e);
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
        // OK saves, dismisses and calls onConfirm. Cancel dismisses and calls onCancel without
        // saving. The two storage rows only change the pending choice and radio images, and the
        // secondary row ignores taps while it is made unclickable.
        switch (v.getId())
        {
            case R.id.dialog_setting_storage_tv_cancel:
                dismiss();
                if (callback != null)
                {
                    callback.onCancel();
                }
                break;
            case R.id.dialog_setting_storage_tv_ok:
                saveStorage();
                dismiss();
                if (callback != null)
                {
                    callback.onConfirm();
                }
                break;
            case R.id.setting_storage_layout_main_sd:
                useSecondStorage = false;
                mainRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
                secondRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
                break;
            case R.id.setting_storage_layout_second_sd:
                useSecondStorage = true;
                mainRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
                secondRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
                break;
        }
    }

    private void saveStorage()
    {
        // The choice goes to the persistent store, then to the in-memory AppSettings, then into
        // RecordStorage's root path. After that, later recordings resolve their root from the new
        // choice.
        IflySetting.getInstance().setSetting("KEY_IS_USE_EXT_STORAGE", useSecondStorage);
        storageSetting.setUseExtStorage(useSecondStorage);
        RecordStorage.initRootPath(activity.getApplicationContext(), useSecondStorage);
    }

    private void refreshStorageInfo()
    {
        // The title line shows the currently configured storage path.
        titleInfo.setText(storageSetting.getStoragePath());
        // The pending choice is reset from AppSettings, so an unsaved pick from an earlier opening
        // is dropped.
        useSecondStorage = storageSetting.isUseExtStorage();
        if (useSecondStorage)
        {
            mainRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
            secondRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
        }
        else
        {
            mainRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
            secondRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
        }
        String mainPath = SdCardHelper.getExternalStoragePath();
        String secondPath = SdCardHelper.getSecondaryStoragePath();
        long mainSize = SdCardHelper.getAvailableSpace(mainPath);
        long secondSize = SdCardHelper.getAvailableSpace(secondPath);
        // The same label prefix goes in front of both sizes, for example label plus "1.50G".
        String zspace = activity.getString(R.string.setting_storage_space);
        mainInfo.setText(zspace+formatSize(mainSize));
        secondInfo.setText(zspace+formatSize(secondSize));

        // The probe runs on every refresh and may create a folder and an empty file on the
        // secondary path.
        secondWritable = canWriteToPath(secondPath);
        // Both secondary views are made visible first so that a hide from an earlier refresh does
        // not carry over.
        secondTitle.setVisibility(View.VISIBLE);
        secondRadio.setVisibility(View.VISIBLE);

        // Zero free space is handled as if there were no secondary storage: the hint shows, the
        // position line hides and the row stops taking taps. If secondary is not the saved choice,
        // its title, radio and tips are hidden too. If it is the saved choice, the radio and tips
        // stay and the info text switches to setting_storage_second_set_none.
        if (secondSize == 0) {
            spaceHint.setVisibility(View.VISIBLE);
            secondPosition.setVisibility(View.GONE);
            secondInfo.setText(activity.getString(R.string.setting_storage_second_none));
            if (!useSecondStorage) {
                secondTitle.setVisibility(View.GONE);
                secondRadio.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                secondInfo.setText(activity.getString(R.string.setting_storage_second_set_none));
            }
            secondLayout.setClickable(false);
        } else {
            // With free space present, the secondary root path from
            // RecordStorage.getRootPath(true) is shown in parentheses and the row becomes
            // selectable.
            spaceHint.setVisibility(View.GONE);
            secondPosition.setVisibility(View.VISIBLE);
            secondPosition.setText("("+RecordStorage.getRootPath(true)+")");
            tipsView.setVisibility(View.VISIBLE);
            secondLayout.setClickable(true);
        }
    }

    /**
     * From KITKAT on, this probes by creating an iFlyRecorder folder under path and an empty
     * tmp.txt inside it, then returns that file's canWrite. Earlier versions return true without
     * checking. Failures of mkdirs or createNewFile are only logged, and a file that was never
     * created makes canWrite return false.
     */
    private boolean canWriteToPath(String path) {
        boolean canWrite = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String testPath = path+"/iFlyRecorder";
            boolean mkOk = new File(testPath).mkdirs();
            AppLogger.debug(tag, "isSecondCanWrite mkdir " + mkOk);
            File file = new File(testPath + "/tmp.txt");
            // The probe file is only scheduled for deletion when the VM exits, so it can stay on
            // disk while the app runs.
            file.deleteOnExit();
            try {
                file.createNewFile();
                AppLogger.debug(tag, "isSecondCanWrite createNewFile ok ");
            } catch (IOException e) {
                AppLogger.error(tag, "isSecondCanWrite createNewFile error", e);
            }
            canWrite = file.canWrite();
            AppLogger.debug(tag, "isSecondCanWrite canWrite " + canWrite);
        }
        return canWrite;
    }

    /**
     * Bytes are truncated to whole MB. At 1024 MB or more the value is shown as GB with truncated,
     * zero-padded hundredths. For 1536 MB: gb 1, remainder 512, 512*100/1024 = 50, giving "1.50G".
     * For 1100 MB: remainder 76 gives 7, giving "1.07G". For 500 MB the result is "500M".
     */
    private String formatSize(long size) {
        long mbSize = size/1024/1024;
        long gbSize = mbSize/1024;
        if (gbSize > 0) {
            long hundredths = (mbSize-gbSize*1024)*100/1024;
            return gbSize+"." + (hundredths < 10 ? "0" : "") + hundredths + "G";
        } else {
            return mbSize+ "M";
        }
    }
}

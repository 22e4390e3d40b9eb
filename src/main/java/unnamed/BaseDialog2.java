/*
 * Shows a full-screen confirm/cancel dialog built from a fixed layout, with a rounded background
 * image under its title. The constructor creates and shows the dialog at once, looks up the title,
 * content, tip and both buttons, and registers this object as their click listener and as the key
 * listener. Confirm, cancel and a first back press each call the matching callback method and then
 * dismiss. A null callback is replaced by a no-op one, so these paths need no null checks.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.record.dialog.ContentTextView;

public class BaseDialog2 implements DialogInterface.OnKeyListener, View.OnClickListener {

    public interface DialogCallback {
        public void onConfirm();

        public void onCancel();
    }

    protected AlertDialog dialog;
    protected TextView titleView;
    protected ContentTextView contentView;
    protected TextView tipView;
    protected ImageButton cancelButton;
    protected Button confirmButton;
    protected DialogCallback callback;
    private Bitmap background;

    protected boolean cancelable = true;

    private DialogCallback noopCallback = new DialogCallback() {
        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {

        }
    };

    public BaseDialog2(Activity activity, DialogCallback callback) {
        this.callback = callback;

        if (this.callback == null) {
            this.callback = noopCallback;
        }

        dialog = new AlertDialog.Builder(activity, R.style.base_dialog).create();
        // Shown before the window content is set, so the custom layout replaces what AlertDialog
        // installs on its first show, and the view lookups below find the layout's views.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.dialog_offline_tips);
        titleView = window.findViewById(R.id.title_txt);
        contentView = window.findViewById(R.id.content);
        tipView = window.findViewById(R.id.tip_txt);
        cancelButton = window.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        confirmButton = window.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        // The radius is 10 dp converted to pixels, for example 28 px at density 2.75.
        background=createRoundedBackground(activity.getApplicationContext(),dpToPx(activity.getApplicationContext(),10) );
        ImageView titleBg=window.findViewById(R.id.title_bg);
        titleBg.setImageBitmap(background);

        // Only this call reads cancelable for the dialog itself; onKey checks it again on each
        // back press.
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(this);
    }

    /**
     * Shows the dialog again only if it is hidden; any exception from show() is logged and
     * swallowed.
     */
    public void show() {
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger2.debug("BaseDialog", "", e);
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it sees the dialog still showing.
        if (v == confirmButton) {
            callback.onConfirm();
            dismiss();
        }
        if (v == cancelButton) {
            callback.onCancel();
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handles only the first back-key event; repeats from a held key and every other key
        // return false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() != 0) {
                return false;
            }
        } else {
            return false;
        }

        // When not cancelable, the back key is passed on; otherwise it is consumed here, so
        // onCancel runs before dismiss.
        if (!this.cancelable) {
            return false;
        } else {
            callback.onCancel();
            dismiss();
            return true;
        }
    }

    /**
     * Builds a bitmap the size of the drawable, with its corners rounded by radius pixels.
     */
    private Bitmap createRoundedBackground(Context context, float radius) {
        // 读取原始图片
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_offdialog_bg);

        // 创建新的 Bitmap 用于存储圆角背景
        Bitmap roundedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        // 使用纯色填充背景
        paint.setColor(0xff424242); // 设置纯色背景色
        // This opaque rounded shape acts as a mask: with SRC_IN the image is drawn only where the
        // shape has pixels and takes the shape's alpha, so the corners stay transparent and the
        // grey fill itself is replaced.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, rect, rect, paint);

        // 释放原始 Bitmap 占用的内存
        originalBitmap.recycle();

        return roundedBitmap;
    }

    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 2.75 and 10 dp give 27.5 + 0.5, which truncates to
        // 28.
        return (int) (density * dp + 0.5);
    }

}

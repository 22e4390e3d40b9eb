/*
 * Builds a bottom popup holding export, delete and rename buttons that all report clicks to one
 * listener supplied by the caller. The popup spans the full width, wraps its height, has a
 * transparent background, and gives each button a third of the screen width. If the resources or
 * the layout inflater are unavailable, the constructor logs and returns early, leaving no content
 * view and null buttons. Callers can toggle the buttons as a group or toggle rename alone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.iflytek.recinbox.R;

/**
 * 编辑录音时底部弹出的PopupWindow，包含导出、删除、重命名按钮
 */
public class HistoryListEditItemWindow extends PopupWindow {
    private static final String TAG = "bcl";

    private Button deleteButton;
    private Button exportButton;
    private Button renameButton;

    public HistoryListEditItemWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        Resources resources = activity.getResources();
        if (resources == null) {
            Logger2.error(TAG, "HistoryListEditItemWindow(): null resources");
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            Logger2.error(TAG, "HistoryListEditItemWindow(): null inflater");
            return;
        }

        View mParentView = inflater.inflate(R.layout.popwindow_history_list_edit_bottom_view, null);

        exportButton = (Button)mParentView.findViewById(R.id.history_list_export);
        deleteButton = (Button)mParentView.findViewById(R.id.history_list_delete);
        renameButton = (Button)mParentView.findViewById(R.id.history_list_rename);
        exportButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        renameButton.setOnClickListener(listener);

        this.setContentView(mParentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background leaves the inflated layout's own background as the only visible
        // one.
        ColorDrawable dw = new ColorDrawable(resources.getColor(android.R.color.transparent));
        this.setBackgroundDrawable(dw);
        // 设置底部按钮的宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Widths come from the default display's pixel metrics, and integer division drops any
        // remainder. Example: 1080 px gives 360 per button, and so does 1081.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        exportButton.setWidth(dm.widthPixels / 3);
        deleteButton.setWidth(dm.widthPixels / 3);
        renameButton.setWidth(dm.widthPixels / 3);
    }

    public void setButtonsEnabled(boolean enable) {
        deleteButton.setEnabled(enable);
        exportButton.setEnabled(enable);
        renameButton.setEnabled(enable);
        renameButton.setEnabled(false);
    }

    /**
     * Sets rename on its own. Call it after setButtonsEnabled, which always leaves rename
     * disabled.
     */
    public void setRenameEnabled(boolean enable) {
        renameButton.setEnabled(enable);
    }
}

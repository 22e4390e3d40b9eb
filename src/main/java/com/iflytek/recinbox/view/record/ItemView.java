/*
 * List row view for one recording: it inflates its layout, holds row widgets and a date format,
 * and animates a rename/delete/share menu open and closed. Animations run for 300 ms, and the
 * handler hides the slid-out views after the same delay so fill-after end states do not linger. As
 * a confirm callback, the row deletes its record's database entry and files; as a back-key
 * listener, it hides itself, which collapses the menu.
 */
package com.iflytek.recinbox.view.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IflytekLybClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.DialogFactory;
import unnamed.RecordInfoAdapter;
import unnamed.ConfirmCallback;
import unnamed.HomeTitleHelper;

/**
 * ListView条目View
 */
public class ItemView extends LinearLayout implements ConfirmCallback, BaseDialog.BackKeyListener {
    private TextView titleText, subTitleText, dateText;
    private TextView durationText;
    private Button goToH5Button;
    private View itemRootView;
    private ImageView renameButton, deleteButton, shareButton, angleImage, unreadIndicator;
    private IflytekLybClient lybClient;
    private TranslateAnimation slideInAnimation, slideOutAnimation;
    private SimpleDateFormat dateFormat;
    private RotateAnimation rotateInAnimation, rotateOutAnimation;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    private ImageView menuIndicatorImage;
    private LinearLayout menuWrapLayout, menuIndicatorLayout;
    /**
     * Set on every animateMenu call; true while the menu is open.
     */
    private boolean expanded = false;
    private RecordInfo recordInfo;
    private long lastClickTime = 0;
    private Context context;


    public ItemView(Context context) {
        super(context);
        initViews(context);
        // The field is assigned after initViews, so initViews must use its parameter rather than
        // this field.
        this.context = context;
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        this.context = context;
    }

    private HomeTitleHelper menuListener;

    /**
     * 设置条目动作监听器
     *
     * @param menuListener ItemView动作监听器
     */
    public void setMenuListener(HomeTitleHelper menuListener) {
        this.menuListener = menuListener;
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout becomes a child of this LinearLayout and later
        // lookups search that tree.
        itemRootView = inflater.inflate(R.layout.view_item, this, true);
        titleText = (TextView) itemRootView.findViewById(R.id.home_adapter_title);
        subTitleText = (TextView) itemRootView.findViewById(R.id.home_adapter_sub_title);
        dateText = (TextView) itemRootView.findViewById(R.id.home_adapter_sub_title_date);
        durationText = (TextView) itemRootView.findViewById(R.id.home_adapter_duration);
        menuIndicatorLayout = (LinearLayout) itemRootView.findViewById(R.id.home_adapter_menu_indicator);
        menuIndicatorImage = (ImageView) itemRootView.findViewById(R.id.home_adapter_menu_indicator_img);

        LinearLayout itemView = (LinearLayout) itemRootView.findViewById(R.id.home_item);
        itemView.setBackgroundResource(R.drawable.history_list_item_background);
        goToH5Button = (Button) itemRootView.findViewById(R.id.home_goto_h5_btn);

        menuWrapLayout = (LinearLayout) itemRootView.findViewById(R.id.home_adapter_menu_wrap);
        // The menu starts hidden until animateMenu(true).
        menuWrapLayout.setVisibility(View.GONE);
        unreadIndicator = (ImageView) itemRootView.findViewById(R.id.home_item_unread_indicator);
        // 菜单初始化
        renameButton = (ImageView) itemRootView.findViewById(R.id.home_menu_rename);
        deleteButton = (ImageView) itemRootView.findViewById(R.id.home_menu_delete);
        shareButton = (ImageView) itemRootView.findViewById(R.id.home_menu_share);
        angleImage = (ImageView) itemRootView.findViewById(R.id.home_item_angle);
        if (dateFormat == null) {
            // A pattern like "M/dd  HH:mm" renders 5 March 14:07 as "3/05  14:07".
            dateFormat = new SimpleDateFormat("M/dd  HH:mm", Locale.getDefault());
        }
        initAnimations();
        lybClient = new IflytekLybClient(context);
        setupTouchListener();
    }

    private void setupTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Pressing shows the pressed angle icon, and releasing or cancelling restores it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        angleImage.setImageResource(R.drawable.ic_home_list_horn_press);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        angleImage.setImageResource(R.drawable.ic_home_list_horn);
                        break;
                }
                // Returning false leaves the touch unconsumed, so click and long-click handling
                // still run.
                return false;
            }
        });
    }

    private void initAnimations() {
        // Menu buttons slide in from 720 px to the right; fill-after keeps each animation's end
        // state after it stops.
        slideInAnimation = new TranslateAnimation(720, 0, 0, 0);
        slideInAnimation.setDuration(300);
        slideInAnimation.setFillAfter(true);


        slideOutAnimation = new TranslateAnimation(0, 720, 0, 0);
        slideOutAnimation.setDuration(300);
        slideOutAnimation.setFillAfter(true);

        // The indicator turns -90 degrees about its centre with overshoot, and the out animation
        // returns it to 0.
        rotateInAnimation = new RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateInAnimation.setDuration(300);
        rotateInAnimation.setFillAfter(true);
        rotateInAnimation.setInterpolator(new OvershootInterpolator());
        rotateOutAnimation = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateOutAnimation.setDuration(300);
        rotateOutAnimation.setFillAfter(true);
        rotateOutAnimation.setInterpolator(new OvershootInterpolator());

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);
    }

    @Override
    public void onConfirm() {
        // Deletes the record held in recordInfo once the dialog is confirmed.
        deleteRecordFiles(recordInfo);
    }


    /**
     * 删除文件
     *
     * @param record
     */
    private void deleteRecordFiles(RecordInfo record) {
        // The database entry is removed first, so an empty path still drops the record and only
        // the file deletion is skipped.
        RecordInfoAdapter.getInstance(context).removeRecord(record.getFileId());
        String path;
        if ("0".equals(record.getType())) {
            path = record.getFileName();
        } else {
            path = record.getFileName();
        }

        if (TextUtils.isEmpty(path))
            return;

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        // Deletes the companion file, e.g. "a.lyb" becomes "a.lybw"; if the path lacks ".lyb" the
        // name is unchanged, and that file was already deleted above.
        String filePath = path.replace(".lyb", ".lybw");
        File file2 = new File(filePath);
        if (file2.exists()) {
            file2.delete();
        }
    }

    private void animateMenu(boolean expand) {
        expanded = expand;
        if (expand) { // 展开
            if(fadeOutAnimation != null) {
                goToH5Button.startAnimation(fadeOutAnimation);
            }
            // Message 2 hides the H5 button after its 300 ms fade-out.
            Message message1 = handler.obtainMessage();
            message1.what = 2;
            message1.obj = goToH5Button;
            handler.sendMessageDelayed(message1, 300);
            // Drops any pending collapse message, which would otherwise hide the menu that was
            // just shown.
            handler.removeMessages(3);
            menuWrapLayout.setVisibility(View.VISIBLE);
            if (slideInAnimation != null) {
                renameButton.startAnimation(slideInAnimation);
                deleteButton.startAnimation(slideInAnimation);
                shareButton.startAnimation(slideInAnimation);
            }
            if (rotateInAnimation != null) {
                menuIndicatorImage.startAnimation(rotateInAnimation);
            }

        } else { // 折叠
            menuWrapLayout.clearAnimation();
            menuIndicatorImage.clearAnimation();
            // Cancels a pending hide of the H5 button so it stays visible after collapsing.
            handler.removeMessages(2);
            goToH5Button.setVisibility(View.VISIBLE);
            // Collapse animations run only if the menu is showing; an already hidden menu just
            // gets its button back.
            if (menuWrapLayout.getVisibility() == View.VISIBLE) {
                if(fadeInAnimation != null) {
                    goToH5Button.startAnimation(fadeInAnimation);
                }
                if (rotateOutAnimation != null) {
                    menuIndicatorImage.startAnimation(rotateOutAnimation);
                }
                if (slideOutAnimation != null) {
                    renameButton.startAnimation(slideOutAnimation);
                    deleteButton.startAnimation(slideOutAnimation);
                    shareButton.startAnimation(slideOutAnimation);
                    // Message 3 hides the menu wrapper once the buttons have slid out.
                    Message message2 = handler.obtainMessage();
                    message2.what = 3;
                    message2.obj = menuWrapLayout;
                    handler.sendMessageDelayed(message2, 300);
                }

            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the row collapses the menu and hides the wrapper at once, so a reused row never
        // shows a stale open menu.
        if (visibility == View.GONE) {
            animateMenu(false);
            menuWrapLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Message 1 shows the file-error dialog. Messages 2 and 3 clear the view's animation before
     * setting GONE, so the fill-after state does not stay on the hidden view.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DialogFactory.showSingleButtonDialog(context, null, context.getString(R.string.dialog_content_file_error));
                    break;
                case 2:
                    View button = (View) msg.obj;
                    button.setAnimation(null);
                    button.setVisibility(View.GONE);
                    break;
                case 3:
                    View wrap = (View) msg.obj;
                    wrap.setAnimation(null);
                    wrap.setVisibility(View.GONE);
                    break;
                default:
            }
        }

    };

    @Override
    public void onKeyBack(int keyCode, KeyEvent event) {
        // Back from a dialog hides the whole row through the setVisibility override, which also
        // collapses its menu.
        setVisibility(View.GONE);
    }
}

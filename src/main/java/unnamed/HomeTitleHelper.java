/*
 * Sets up the home title bar and routes its two tap areas. The constructor fills in the app name
 * and the account icon in the given typeface, hides the setting, return and menu views, and shows
 * the setup and menu badges according to stored flags. The left area opens the account center and
 * retires the setup badge. The right area hides the menu item view, retires the menu badge and
 * opens the history list, asking for storage permission first if needed. hideAllTips and
 * showSetupTip slide the bar out and in, and setActivity must be called before the permission
 * request can be shown.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.history.HistoryListActivity;
import com.iflytek.recinbox.view.record.AccountCenterActivity;
import com.iflytek.recinbox.view.record.ItemView;

public class HomeTitleHelper implements View.OnClickListener {
    private View rootView;
    private ItemView menuItemView;
    private Typeface typeface;
    private String accountCode;
    private IflySetting settings;

    private View titleLayout;

    private View setupHotView;

    private TextView fileListIcon;

    private Activity activity;
    /**
     * A single fade-in instance, reused each time the menu badge appears at the end of a slide-in.
     */
    private AlphaAnimation mAnimation1;

    private View menuHotView;

    public HomeTitleHelper(View rootView, ItemView mItemView, Typeface typeface, String accountCode) {
        this.rootView = rootView;
        this.menuItemView = mItemView;
        this.typeface = typeface;
        this.accountCode = accountCode;
        settings = IflySetting.getInstance();
        titleLayout = this.rootView.findViewById(R.id.normal_record_title);

        setupHotView = this.rootView.findViewById(R.id.normal_record_image_setup_hot);

        // Going from 0 to 1 fades the badge in over 600 ms.
        mAnimation1 = createFadeAnimation(0, 1);
        TextView nameCenter = (TextView) rootView.findViewById(R.id.include_head_tv_name_center);
        nameCenter.setText(R.string.app_name);


        TextView accountIcon = (TextView) rootView.findViewById(R.id.include_head_account_icon);


        accountIcon.setTypeface(typeface);
        accountIcon.setText(accountCode);
        accountIcon.setVisibility(View.VISIBLE);
        Logger2.error("HomeTitleHelper","Typeface: "+typeface+", Code: "+accountCode+", Visibility: "+(accountIcon.getVisibility() == View.VISIBLE));

        ImageView settingView = (ImageView) rootView.findViewById(R.id.include_head_setting);
        settingView.setVisibility(View.GONE);

        View return_btn = rootView.findViewById(R.id.include_head_return);
        return_btn.setVisibility(View.GONE);

        ImageView menuView = (ImageView) rootView.findViewById(R.id.include_head_menu);
        menuView.setVisibility(View.GONE);

        fileListIcon = (TextView) rootView.findViewById(R.id.include_head_file_list_icon);
        fileListIcon.setVisibility(View.VISIBLE);

        // 未显示过转写提示、未开启AITALK自动下载且已开启自动转写时，将转写提示标记为已显示
        if (!settings.getBoolean("KEY_IS_SHOW_STT_TIP")
                && !IflySetting.getInstance().getBoolean("KEY_AUTO_DOWNLOAD_AITALK")
                && settings.getBoolean("KEY_IS_AUTO_TRANSFER")) {
            settings.setSetting("KEY_IS_SHOW_STT_TIP", true);
        }

        // The setup badge shows only while neither the current flag nor the older flag has been
        // set; tapping the left area sets the current one.
        if (!settings.getBoolean("KEY_IS_SHOW_SETUP_HOT_V2") && !settings.getBoolean("KEY_IS_SHOW_SETUP_HOT")) {
            setupHotView.setVisibility(View.VISIBLE);
        }

        this.rootView.findViewById(R.id.include_head_ll_return).setOnClickListener(this);
        this.rootView.findViewById(R.id.include_head_ll_return).setBackgroundResource(R.drawable.include_head_btn_change);
        this.rootView.findViewById(R.id.include_head_ll_right_menu).setOnClickListener(this);

        menuHotView = this.rootView.findViewById(R.id.normal_record_image_hot);
        // The first right-area tap clears this flag, after which the constructor and the slide-in
        // keep the badge hidden.
        if (settings.getBoolean("KEY_SHOW_MENU_HOT")) {
            menuHotView.setVisibility(View.VISIBLE);
        }

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        rootView = null;
    }

    @Override
    public void onClick(View view) {

        // Rapid repeat taps are dropped before any navigation.
        if (ClickDebounce.isFastClick()) {
            return;
        }

        Intent intent = null;
        int id = view.getId();
        if (id == R.id.include_head_ll_return) {
            // Taps are ignored while slideOutTitle has the bar hidden.
            if (titleLayout.getVisibility() == View.GONE) {
                return;
            }
            intent = new Intent();
            intent.setClass(rootView.getContext(), AccountCenterActivity.class);
            // The setup badge is retired once and persisted through the V2 flag, so the
            // constructor keeps it hidden next time.
            if (setupHotView.getVisibility() == View.VISIBLE) {
                setupHotView.setVisibility(View.GONE);
                settings.setSetting("KEY_IS_SHOW_SETUP_HOT_V2", true);
            }

        } else if (id == R.id.include_head_ll_right_menu) {
            if (titleLayout.getVisibility() == View.GONE) {
                return;
            }

            if (menuItemView != null && menuItemView.getVisibility() == View.VISIBLE) {
                menuItemView.setVisibility(View.GONE);

            }
            // The badge view is hidden and the flag is cleared separately, because hideMenuHot
            // only touches the view.
            hideMenuHot();
            settings.setSetting("KEY_SHOW_MENU_HOT", false);
            // Navigation happens inside openFileList, so intent stays null and the block below is
            // skipped for this area.
            openFileList();
        }

        if (intent != null) {
            cleanup();
            // The cast requires the root view's context to be an Activity, and the right-slide
            // transition applies to this start.
            rootView.getContext().startActivity(intent);
            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
        }
    }

    @SuppressLint("CheckResult")
    private void openFileList() {
        // Only permissions that are still denied come back, so an empty result means storage is
        // already granted and the list opens at once.
        final String[] permissions = PermissionUtils.filterDeniedPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!CollectionUtils.isArrayEmpty(permissions)) {
            // Uses the Activity from setActivity, which must be set before this branch runs.
            PermissionRequester requester = new PermissionRequester(activity);
            requester.setPermissions(permissions);
            requester.setResultListener(new PermissionRequester.ResultCallback() {
                @Override
                public void onGranted() {
                    // If the SDK is not set up yet, its modules are initialised before the history
                    // screen starts. The broadcast and the event log then run as in the
                    // already-granted branch below.
                    if (!RecinboxApp.isSdkInitialized()) {
                        RecinboxApp.getInstance().initModules();
                    }
                    Intent intent = new Intent();
                    intent.setClass(rootView.getContext(), HistoryListActivity.class);
                    rootView.getContext().sendBroadcast(new Intent("com.iflytek.recinbox.ACTION_CANCEL_CALL_NITIFICATION"));
                    DataPointManager.getInstance().logEvent("LY02", "LY020001");
                    cleanup();
                    rootView.getContext().startActivity(intent);
                    ((Activity) rootView.getContext()).overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
                }

                @Override
                public void onDenied() {

                }
            });

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("录音宝想要获取您的存储权限来提供录制音频转文字功能");
            // Indices 9 to 13 cover the four characters 存储权限 in the explanation, which are
            // coloured deep blue.
            stringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep)), 9, 9 + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            requester.setExplainText(stringBuilder);
            // The explanation dialog is shown only after the text, the name and the result
            // listener are set.
            requester.setAppName("存储");
            requester.showExplainDialog();

        } else {
            if (!RecinboxApp.isSdkInitialized()) {
                RecinboxApp.getInstance().initModules();
            }
            Intent intent = new Intent();
            intent.setClass(rootView.getContext(), HistoryListActivity.class);
            rootView.getContext().sendBroadcast(new Intent("com.iflytek.recinbox.ACTION_CANCEL_CALL_NITIFICATION"));
            DataPointManager.getInstance().logEvent("LY02", "LY020001");
            cleanup();
            rootView.getContext().startActivity(intent);
            ((Activity) rootView.getContext()).overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
        }

    }


    public void hideAllTips() {

        // Slides the bar out and hides the menu badge view without clearing its stored flag.
        slideOutTitle();
        cleanup();
        hideMenuHot();
    }


    public void showTitle() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void showSetupTip() {
        // The flag is stored even after rootView has been released, because this runs before the
        // null check returns.
        if (!settings.getBoolean("KEY_IS_SHOW_SETUP_TIP")) {
            settings.setSetting("KEY_IS_SHOW_SETUP_TIP", true);
        }
        if (rootView == null) {
            return;
        }
        slideInTitle();
    }

    private void slideOutTitle() {
        titleLayout.setVisibility(View.GONE);
        // The values are RELATIVE_TO_SELF (1), so the bar moves up from its place by its own
        // height over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
        animation.setDuration(300L);
        titleLayout.startAnimation(animation);
    }

    private void slideInTitle() {
        titleLayout.setVisibility(View.VISIBLE);
        // Slides down from one bar height above. When it ends, the menu badge is shown and faded
        // in only if KEY_SHOW_MENU_HOT is set.
        TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                if (!settings.getBoolean("KEY_SHOW_MENU_HOT")) {
                    return;
                }
                menuHotView.setVisibility(View.VISIBLE);
                menuHotView.startAnimation(mAnimation1);
            }

            public void onAnimationRepeat(Animation anim) {
            }
        });
        animation.setDuration(300L);
        titleLayout.startAnimation(animation);
    }

    public void hideMenuHot() {
        // Touches only the view; the stored KEY_SHOW_MENU_HOT flag is left as it is.
        menuHotView.setVisibility(View.GONE);
    }

    /**
     * 构建动画
     */
    private AlphaAnimation createFadeAnimation(int from, int to) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(600);

        return alphaAnimation;
    }

    private void cleanup() {

    }
}

/*
 * Shows the personal account screen: a masked phone number with a log-out link when the
 * AccountManager reports a login, otherwise a log-in prompt. onCreate builds the views once, and
 * onResume re-reads the login state each time the screen comes back, so a login finished in the H5
 * page opened by onLogIn shows up after that page closes. The order-list and VIP-card items report
 * a statistics event and open TitleH5BrowserActivity with an H5Type. The settings item reports the
 * same event and opens the settings screen. Log-out first asks for confirmation in a dialog, and
 * its confirm callback clears the account.
 */
package com.iflytek.recinbox.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.ui.setting.SettingAcitvity;
import com.iflytek.recinbox.ui.view.CustomItemView;

import java.util.HashMap;

import unnamed.AccountManager;
import unnamed.DialogHelper;
import unnamed.Logger;
import unnamed.StatisticsHelper;

/**
 * @file AccountCenterActivity.java
 * @brief 个人中心界面
 */

public class AccountCenterActivity extends Activity {

    private static final String TAG = AccountCenterActivity.class.getSimpleName();

    // 登录状态标记位
    private boolean isLoggedIn = false;
    /**
     * Set in onCreate, set to null by logOut() and fetched again by refreshLoginState, so any code
     * reading it after a log-out must allow null.
     */
    private AccountManager accountManager;

    private TextView loginIdText;
    private TextView logOutDescText;

    /**
     * Confirm runs the full logOut(); cancel only logs and leaves the shown state unchanged.
     */
    private BaseDialog.OnDialogClickListener logOutDialogListener = new BaseDialog.OnDialogClickListener() {
        @Override
        public void onConfirm() {
            Logger.debug(TAG, "Log out confirmed");
            logOut();
        }

        @Override
        public void onCancel() {
            Logger.debug(TAG, "Log out canceled");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center);

        makeStatusBarTransparent();

        // 初始化登录管理器
        accountManager = AccountManager.getInstance(getApplicationContext());
        // Must run before onResume's refreshLoginState, which writes to the two TextViews that
        // initViews looks up.
        initViews();
    }

    @Override
    public void onResume() {
        // The page-view event below is sent with the same current time as both its start and end
        // values.
        super.onResume();
        // 刷新账户地登录状态
        refreshLoginState();

        // 上报页面跳转
        StatisticsHelper.onEvent(this, "FT94004", System.currentTimeMillis(), System.currentTimeMillis());
    }

    /**
     * On API 21 and later, the layout is drawn under a transparent status bar; older versions keep
     * the default bar.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initViews() {

        // 设置返回按钮图标
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf");
        // The back icon's text comes from a string resource and is drawn with the iconfont
        // typeface loaded above; that one Typeface object is also shared with the three list
        // items.
        TextView backIcon = (TextView) findViewById(R.id.text_account_back_icon);
        backIcon.setText(getString(R.string.text_account_back_icon_code));
        backIcon.setTypeface(iconfont);

        // 账号及退出登录文本
        loginIdText = (TextView) findViewById(R.id.text_account_log_in_id);
        logOutDescText = (TextView) findViewById(R.id.text_account_desc_log_out);

        // 设置各列表项的图标字体
        CustomItemView orderListItem = (CustomItemView) findViewById(R.id.layout_account_center_order_list);
        orderListItem.setIconTypeface(iconfont);
        CustomItemView vipCardItem = (CustomItemView) findViewById(R.id.layout_account_center_vip_card);
        vipCardItem.setIconTypeface(iconfont);
        CustomItemView settingsItem = (CustomItemView) findViewById(R.id.layout_account_center_settings);
        settingsItem.setIconTypeface(iconfont);

    }

    /**
     * 返回键监听
     *
     * @param view
     */
    public void onBack(View view) {
        // finish() comes first, then the slide-to-right exit animation replaces the default
        // transition.
        this.finish();
        this.overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
    }

    /**
     * 登录
     *
     * @param view
     */
    public void onLogIn(View view) {
        // 跳转到登录界面
        openH5Browser(false, getString(R.string.h5_browser_title_log_in), TitleH5BrowserActivity.H5Type.LOG_IN);
    }

    /**
     * 退出登录
     *
     * @param view
     */
    public void onLogOut(View view) {
        // 弹出退出提示消息
        DialogHelper.showLogOutDialog(this, logOutDialogListener);
    }

    public void onGoToOrderList(View view) {
        // 上报项目点击跳转
        reportItemClick("order");

        // The header flag is false, so TitleH5BrowserActivity hides its header and never reads
        // this title.
        openH5Browser(false, getString(R.string.h5_browser_title_get_order_list), TitleH5BrowserActivity.H5Type.ORDER_LIST);
    }

    public void onGoToVipCard(View view) {
        // 上报项目点击跳转
        reportItemClick("card");

        openH5Browser(false, getString(R.string.h5_browser_title_get_vip_card), TitleH5BrowserActivity.H5Type.VIP_CARD);
    }

    public void onGoToSettings(View view) {
        // 上报项目点击跳转
        reportItemClick("setting");

        // Settings is a plain activity, not an H5 page, so no H5Type is passed.
        Intent intent = new Intent(this, SettingAcitvity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
    }

    /**
     * Fetches the manager again if logOut() cleared it, then picks one of the two view states.
     */
    private void refreshLoginState() {
        if (accountManager == null) {
            accountManager = AccountManager.getInstance(getApplicationContext());
        }
        if (accountManager.isLoggedIn()) {
            showLoggedInState();
        } else {
            showLoggedOutState();
        }

    }

    /**
     * Fetches the manager and the login flag again instead of trusting the earlier check; a
     * logged-in account with no phone number is logged out here.
     */
    private void showLoggedInState() {
        // 显示username
        accountManager = AccountManager.getInstance(getApplicationContext());
        isLoggedIn = accountManager.isLoggedIn();
        if (isLoggedIn) {
            String phoneNum = accountManager.getPhoneNumber();
            if (phoneNum != null && !phoneNum.isEmpty()) {
                // Keeps the first three characters and everything from index 7 on, e.g.
                // 13800001234 becomes 138****1234; the number needs at least seven characters for
                // these substring calls.
                String prefix = phoneNum.substring(0, 3);
                String postfix = phoneNum.substring(7);
                String showId = prefix + "****" + postfix;
                loginIdText.setText(showId);
                loginIdText.setClickable(false);
                // 显示“退出登录”，点击可退出登录
                logOutDescText.setText(getString(R.string.text_account_desc_log_out_log_out_text));
                logOutDescText.setClickable(true);
            } else {
                logOut();
            }
        }
    }

    /**
     * The id text becomes the clickable log-in target and the log-out text turns inert;
     * showLoggedInState sets the reverse.
     */
    private void showLoggedOutState() {
        isLoggedIn = false;
        loginIdText.setText(R.string.text_account_id_log_in_log_in_text);
        loginIdText.setClickable(true);
        logOutDescText.setText(R.string.text_account_desc_log_out_desc_text);
        logOutDescText.setClickable(false);
    }

    /**
     * The type travels as an int ordinal that the browser maps back with H5Type.values();
     * SINGLE_TOP reuses a browser instance already on top of the task instead of stacking another.
     */
    private void openH5Browser(boolean needShowHeader, String headerTitle, TitleH5BrowserActivity.H5Type type) {
        Intent intent = new Intent(this, TitleH5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(TitleH5BrowserActivity.NEED_SHOW_HEADER, needShowHeader);
        intent.putExtra(TitleH5BrowserActivity.KEY_HEADER_TITLE, headerTitle);
        intent.putExtra(TitleH5BrowserActivity.KEY_H5_TYPE, type.ordinal());
        startActivity(intent);
        this.overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
    }

    /**
     * Sends event FT94005 with the clicked item's tag ("order", "card" or "setting") under
     * d_itemname.
     */
    private void reportItemClick(String item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("d_itemname", item);
        StatisticsHelper.onEvent(this, "FT94005", System.currentTimeMillis(), System.currentTimeMillis(), map);
    }

    /**
     * Drops the manager reference after logging out; refreshLoginState fetches it again on the
     * next resume.
     */
    private void logOut() {
        accountManager.logOut();
        accountManager = null;
        showLoggedOutState();
    }
}

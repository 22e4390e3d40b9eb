/*
 * Shows the signed-in account and its membership state, and routes taps to the order list, VIP
 * card, member centre, settings, invoice and customer-service pages, asking for login first where
 * needed. initViews registers for EventBus, finds views, handles any push extra, subscribes to
 * RxEventBus login events, creates the VIP presenter and requests member status. The presenter
 * answers through showVipInfo, which redraws the member area and updates the device's member
 * flags. onResume refreshes the login view and, once storage permissions are granted, starts app
 * modules and the database. onDestroy unregisters both event buses and releases the login helper.
 */
package com.iflytek.recinbox.view.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.iflytek.entity.VipResultInfo;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser;
import com.iflytek.recinbox.view.setting.SettingAcitvity;
import com.iflytek.rxevent.LoginEvent;
import com.iflytek.rxevent.LoginStatusEvent;
import com.iflytek.ui.activitys.BaseActivity;
import com.iflytek.ui.activitys.CustomerServiceActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import unnamed.AppLogger;
import unnamed.BasePresenter;
import unnamed.DatabaseAdapter;
import unnamed.DeviceInfo;
import unnamed.DeviceInfoManager;
import unnamed.CollectionUtils;
import unnamed.DialogFactory;
import unnamed.EventTracker;
import unnamed.LoginFlowHelper;
import unnamed.PermissionUtils;
import unnamed.RecordInfoAdapter;
import unnamed.ResourceUtils2;
import unnamed.RxEventBus;
import unnamed.TimeFormat;
import unnamed.ToastHelper;
import unnamed.AccountManager2;
import unnamed.VipContract;
import unnamed.VipInfoPresenter;

public class AccountCenterActivity extends BaseActivity implements View.OnClickListener,
        VipContract.VipView {
    private static final String logTag = AccountCenterActivity.class.getSimpleName();
    private LinearLayout connectServiceLayout;
    private ImageView vipIcon;
    private LinearLayout openMemberLayout, memberContentLayout, memberBgLayout, memberBtnLayout;
    private TextView memberTipsText, memberTimeText, vipTypeText;
    private AccountManager2 accountManager;
    private LoginFlowHelper loginHelper;
    /**
     * Request code used by onLogIn, openOrderList and openVipCard; onActivityResult reloads
     * account data only when both the request code and the result code equal this value.
     */
    private final int REQUEST_LOGIN_CODE = 111111;
    /**
     * Cached login flag: onMemberEntryClick and updateLoggedInView set it from accountManager, and
     * showLoggedOutView clears it; fetchMemberStatus only logs it and asks AccountManager2
     * directly.
     */
    private boolean loggedIn = false;
    private TextView logInIdText, logOutDescText;
    /**
     * Last VIP result drawn; when the presenter passes null, it falls back to
     * VipInfoPresenter.getVipInfo().
     */
    VipResultInfo vipResultInfo;
    private VipInfoPresenter memberPresenter;
    /**
     * Kept so onDestroy can unregister the same observable it subscribed to.
     */
    private Observable<LoginEvent> loginEventSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_center;
    }

    @Override
    public void initViews() {
        // Must be paired with the unregister in onDestroy; onEvent then receives LoginStatusEvent
        // on the main thread.
        EventBus.getDefault().register(this);
        setupStatusBar();
        loginHelper = new LoginFlowHelper();
        findViews();
        // Handles a push extra on first launch; onNewIntent covers later intents delivered to this
        // instance.
        handleIntent(getIntent());
        subscribeLoginEvent();
        // The presenter must exist before fetchMemberStatus; accountManager is not assigned until
        // onResume, so the code reached from here reads AccountManager2.getInstance directly.
        memberPresenter = new VipInfoPresenter(this, this);
        fetchMemberStatus();
    }

    @SuppressLint("CheckResult")
    private void subscribeLoginEvent() {
        loginEventSubscription = RxEventBus.getInstance().observe("login_event", LoginEvent.class);
        loginEventSubscription.subscribe(new Consumer<LoginEvent>() {
            @Override
            public void accept(LoginEvent event) throws Exception {
                // Only successful logins started with request code 30000 (member entry,
                // openMemberCenter, openMemberPage) open the member page; other logins only run
                // loginCallback.
                if (event.isLoginSucess() &&
                        event.getLoginRequest() == 30000) {
                    openMemberPage();
                }
            }
        });
    }

    /**
     * The background container is always made visible. For members it shows the content and button
     * rows and hides the tips and the open-member button; for non-members the reverse. Only the
     * non-member case resets the background, because showVipStyle sets the member backgrounds.
     */
    private void updateMemberLayout(boolean isMember) {
        memberBgLayout.setVisibility(View.VISIBLE);
        if (!isMember) memberBgLayout.setBackgroundResource(R.drawable.bg_layout_member);
        memberContentLayout.setVisibility(isMember ? View.VISIBLE : View.GONE);
        memberBtnLayout.setVisibility(isMember ? View.VISIBLE : View.GONE);
        memberTipsText.setVisibility(isMember ? View.GONE : View.VISIBLE);
        openMemberLayout.setVisibility(isMember ? View.GONE : View.VISIBLE);
    }

    /**
     * The expiry line is the tips string followed by the inactive time in the Chinese date
     * pattern. "lybSuperVipCard" gets the SVIP background, icon and colours, and "lybVipCard" the
     * VIP ones. Any other or null type changes only the expiry text and leaves the earlier
     * styling, and a null bizBean changes nothing.
     */
    private void showVipStyle(VipResultInfo.BizBean bizBean) {
        if (bizBean != null) {
            memberTimeText.setText(ResourceUtils2.getString2(R.string.str_member_start_tips3) +
                            TimeFormat.formatDate(bizBean.getInactiveTime(), TimeFormat.chineseDatePattern));
            if (bizBean.getVipType() != null && bizBean.getVipType().equals("lybSuperVipCard")) {
                memberBgLayout.setBackgroundResource(R.drawable.bg_layout_member_svip);
                vipTypeText.setText("已开通SVIP，享每月744小时转写时长");
                vipIcon.setImageResource(R.drawable.icon_right_svip);
                memberTimeText.setTextColor(ContextCompat.getColor(this, R.color.color_cc79451E));
                vipTypeText.setTextColor(ContextCompat.getColor(this, R.color.color_79451E));
            } else if (bizBean.getVipType() != null && bizBean.getVipType().equals("lybVipCard")) {
                memberBgLayout.setBackgroundResource(R.drawable.bg_layout_member_vip);
                vipTypeText.setText("已开通VIP，享每月30小时转写时长");
                vipIcon.setImageResource(R.drawable.icon_right_vip);
                memberTimeText.setTextColor(ContextCompat.getColor(this, R.color.color_A8000000));
                vipTypeText.setTextColor(ContextCompat.getColor(this, R.color.color_000000));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The push extra is handled before the superclass call; getIntent() still returns the
        // launch intent, because setIntent is not called.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only the value "vip" does anything, by opening the member centre. A null or empty extra is
     * logged and ignored, and other values are ignored silently.
     */
    private void handleIntent(Intent intent) {
        String page = intent.getStringExtra("key_push_page");
        if (TextUtils.isEmpty(page)) {
            AppLogger.debug(logTag, "page is empty");
            return;
        }
        if ("vip".equals(page)) {
            AppLogger.debug(logTag, "goto vip card");
            openMemberCenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // accountManager is first assigned here, so anything that reads the field (clicks,
        // refreshLoginState, logout) relies on onResume having run.
        accountManager = AccountManager2.getInstance(getApplicationContext());
        refreshLoginState();
        List<String> unCheckedPermissions = PermissionUtils.getDeniedPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        // The storage permissions count as granted only when the denied list for both is empty;
        // without them neither the modules nor the database are initialised here.
        boolean hasPermission = CollectionUtils.isListEmpty(unCheckedPermissions);
        if (hasPermission) {
            // Modules and the record service start only when the SDK reports it is not yet
            // initialised, so repeated resumes do not start them twice.
            if (!RecinboxApp.isSdkInitialized()) {
                RecinboxApp.getInstance().initModules();
                RecinboxApp.getInstance().initRecordService();
            }
            // 数据库未就绪时初始化
            if (!RecordInfoAdapter.getInstance(RecinboxApp.getAppContext())
                    .isDbReady()) {
                DatabaseAdapter.init(getApplicationContext());
            }
        }
    }

    private void setupStatusBar() {
        // 将top bar绘制在状态栏上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void findViews() {
        // The back "icon" is a TextView whose glyph string is drawn with the asset icon font.
        Typeface iconFont = Typeface.createFromAsset(getAssets(),
                "fonts/iconfont.ttf");
        View backView = findViewById(R.id.text_account_back_icon);
        ((TextView) backView).setText(getString(R.string.text_account_back_icon_code));
        ((TextView) backView).setTypeface(iconFont);

        // 初始化登录ID
        logInIdText = (TextView) findViewById(R.id.text_account_log_in_id);

        // 初始化退出登录提示
        logOutDescText = (TextView) findViewById(R.id.text_account_desc_log_out);

        //会员图标
        vipIcon = (ImageView) findViewById(R.id.icon_ri);

        // 初始化事件
        findViewById(R.id.layout_account_center_order_list).setOnClickListener(this);
        findViewById(R.id.layout_account_center_settings).setOnClickListener(this);
        findViewById(R.id.layout_account_center_vip_card).setOnClickListener(this);
        findViewById(R.id.cl_invoice).setOnClickListener(this);
        // 初始化会员状态
        memberTimeText = (TextView)findViewById(R.id.tv_member_time);
        memberBgLayout = (LinearLayout) findViewById(R.id.layout_account_center_member);
        vipTypeText = (TextView)findViewById(R.id.tvVipType);
        memberTipsText = (TextView) findViewById(R.id.tv_member_tips);
        memberContentLayout = (LinearLayout) findViewById(R.id.layout_member_content);
        openMemberLayout = (LinearLayout) findViewById(R.id.layout_btn_openmember);
        memberBtnLayout = (LinearLayout) findViewById(R.id.layout_btn_member);
        connectServiceLayout = (LinearLayout) findViewById(R.id.ll_connect_service);
        // Must run after every member view above is found, or the listeners would be set on null.
        bindClickListeners();
    }

    /**
     * The background, open-member and member-button views all lead to onMemberEntryClick; customer
     * service opens without any login check.
     */
    private void bindClickListeners() {
        memberBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMemberEntryClick();
            }
        });
        openMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMemberEntryClick();
            }
        });
        memberBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMemberEntryClick();
            }
        });
        connectServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountCenterActivity.this,
                        CustomerServiceActivity.class));
            }
        });
    }

    @SuppressLint("CheckResult")
    private void onMemberEntryClick() {
        // Logged in leads to the member page. Otherwise login starts with request code 30000, and
        // the RxEventBus subscriber then opens the member page on success.
        loggedIn = accountManager.isLoggedIn();
        if (loggedIn) {
            openMemberPage();
        } else {
            loginHelper.login(this, 30000, loginCallback);
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    public void onBack(View view) {
        // The exit animation is applied after finish() so it replaces the default close
        // transition.
        finish();
        overridePendingTransition(R.anim.push_toright_exit,
                R.anim.push_toright_exits);
    }

    /**
     * 登录
     *
     * @param view
     */
    public void onLogIn(View view) {
        loginHelper.login(this, REQUEST_LOGIN_CODE, loginCallback);
    }

    /**
     * A successful login only refreshes member status; the account header is refreshed through
     * LoginStatusEvent or onResume.
     */
    private LoginFlowHelper.LoginSuccessCallback loginCallback = new LoginFlowHelper.LoginSuccessCallback() {
        @Override
        public void onSuccess() {
            fetchMemberStatus();
        }
    };

    /**
     * 退出登录按钮监听
     *
     * @param view
     */
    public void onLogOut(View view) {
        // Confirming the dialog logs out and redraws the logged-out view; cancelling only logs.
        DialogFactory.createLogoutDialog(this, logOutListener);
    }

    private BaseDialog.ButtonListener logOutListener = new BaseDialog.ButtonListener() {

        @Override
        public void onConfirm() {
            AppLogger.debug(logTag, "Log out confirmed");
            logOut();
        }

        @Override
        public void onCancel() {
            AppLogger.debug(logTag, "Log out canceled");
        }

    };

    /************************** Button Click **************************/

    public void openOrderList() {
        // When logged in, opens the H5 order list with the app header off; otherwise starts login
        // with REQUEST_LOGIN_CODE and leaves the user here after success.
        if (accountManager.isLoggedIn()) {
            openH5Page(false, getString(R.string.h5_browser_title_get_order_list),
                    TitleH5BrowserActivity.H5Type.ORDER_LIST);
        } else {
            loginHelper.login(this, REQUEST_LOGIN_CODE, loginCallback);
        }
    }

    public void openVipCard() {
        // Same gate as openOrderList, opening the H5 VIP card page instead.
        if (accountManager.isLoggedIn()) {
            openH5Page(false, getString(R.string.h5_browser_title_get_vip_card),
                    TitleH5BrowserActivity.H5Type.VIP_CARD);
        } else {
            loginHelper.login(this, REQUEST_LOGIN_CODE, loginCallback);
        }
    }

    @SuppressLint("CheckResult")
    public void openMemberCenter() {
        // Reads AccountManager2 directly, so it works from handleIntent in initViews, before
        // onResume sets accountManager. Unlike openMemberPage, it logs no tracking event.
        if (AccountManager2.getInstance(getApplicationContext()).isLoggedIn()) {
            IflytekLybClient.setHeaderState(true);
            IflytekLybClient client = new IflytekLybClient(this);
            client.startMemberPage();

        } else {
            loginHelper.login(this, 30000, loginCallback);
        }
    }

    public void openSettings() {
        startActivity(new Intent(this, SettingAcitvity.class));
        overridePendingTransition(R.anim.push_toright_in,
                R.anim.push_toright_out);

    }

    /************************* Util Methods *************************/
    private void refreshLoginState() {
        if (accountManager.isLoggedIn()) {
            updateLoggedInView();
        } else {
            showLoggedOutView();
        }
    }

    private void updateLoggedInView() {
        // The login state is checked again here, so a direct call while logged out does nothing.
        loggedIn = accountManager.isLoggedIn();
        if (!loggedIn) return;

        String phoneStr = accountManager.getPhone();
        // A logged-in account with no phone is treated as invalid and logged out.
        if (phoneStr == null || phoneStr.isEmpty()) {
            logOut();
            return;
        }
        // Keeps the first three characters and everything from index 7 on, e.g. "13812345678"
        // becomes "138****5678".
        String starPhone = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7);
        logInIdText.setText(starPhone);
        // When logged in, the id label is inert and the logout text is tappable; showLoggedOutView
        // swaps both.
        logInIdText.setClickable(false);
        logOutDescText
                .setText(getString(R.string.text_account_desc_log_out_log_out_text));
        logOutDescText.setClickable(true);
    }

    private void fetchMemberStatus() {
        LogUtils.e("tag_member", "getMemberStatu");
        AppLogger.error("H5WebviewHelper", "mRootUrl == " + loggedIn);
        // A refresh is requested only when logged in; its result arrives in showVipInfo.
        if (AccountManager2.getInstance(this).isLoggedIn()) {
            memberPresenter.refresh();
            LogUtils.e("tag_member", "getMemberStatu1" + System.currentTimeMillis());
        }
    }

    private void showLoggedOutView() {
        loggedIn = false;
        logInIdText.setText(R.string.text_account_id_log_in_log_in_text);
        logInIdText.setClickable(true);
        logOutDescText
                .setText(R.string.text_account_desc_log_out_desc_text);
        logOutDescText.setClickable(false);
        // Logging out also resets the member area to the non-member layout.
        updateMemberLayout(false);
    }

    // isHeader,true，显示 应用自身的头部
    private void openH5Page(boolean isHeader, String title, TitleH5BrowserActivity.H5Type type) {
        Intent intent = new Intent(AccountCenterActivity.this,
                TitleH5BrowserActivity.class);
        // SINGLE_TOP reuses a browser already on top instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(
                "com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.NEED_SHOW_HEADER",
                isHeader);
        intent.putExtra(
                "com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_HEADER_TITLE",title);
        // The H5 type is passed as its ordinal, so the receiver maps it back by enum order;
        // reordering H5Type constants changes which page opens.
        intent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_H5_TYPE", type.ordinal());
        startActivity(intent);

        overridePendingTransition(R.anim.push_toright_in,
                R.anim.push_toright_out);
    }


    private void logOut() {
        // Clears the account first, so showLoggedOutView draws from the logged-out state.
        accountManager.logout();
        showLoggedOutView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads account data only when the result code equals the request code, 111111.
        if (requestCode == REQUEST_LOGIN_CODE && requestCode == resultCode) {
            accountManager.loadData();
        }
    }

    private void openMemberPage() {
        // The tracking event is logged on every call, including when login is required first.
        EventTracker.getInstance().logEvent("LY03", "LY030001");
        if (accountManager.isLoggedIn()) {
            IflytekLybClient.setHeaderState(true);
            IflytekLybClient client = new IflytekLybClient(this);
            client.startMemberPage();
        } else {
            loginHelper.login(this, 30000, loginCallback);
        }
    }

    @Override
    public void onResult(BasePresenter basePresenter) {

    }

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showVipInfo(VipResultInfo result) {
        vipResultInfo = result;
        if (result ==  null) vipResultInfo = VipInfoPresenter.getVipInfo();
        AppLogger.error("H5WebviewHelper", "updateVipData == " + new Gson().toJson(result));
        // The UI is redrawn only when the activity is not finishing; member styling is applied
        // only to members.
        if (vipResultInfo != null && vipResultInfo.getBiz() != null && !isFinishing()) {
            AppLogger.error("H5WebviewHelper", "showMemberStatu == " + new Gson().toJson(result));
            updateMemberLayout(vipResultInfo.getBiz().isIsMemmber());
            if (vipResultInfo.getBiz().isIsMemmber()) {
                showVipStyle(vipResultInfo.getBiz());
            }
        }
        // 维护当前设备的会员身份
        DeviceInfo device = DeviceInfoManager.getInstance().getDeviceInfo();
        // Device flags use the raw result, not the cached fallback, so a null result marks the
        // device non-member even if the cached info shows membership.
        if (result != null && result.getBiz() != null && result.getBiz().isIsMemmber()) {
            device.setMember(true);
            device.setVipType(result.getBiz().getVipType());
        } else {
            device.setMember(false);
            device.setVipType(null);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onAccountInvalid() {
        // An invalid account is logged out, the header falls back to the logged-out layout, and a
        // toast explains why.
        accountManager.logout();
        refreshLoginState();
        showToast(R.string.account_status_error, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        ToastHelper.makeCustomToast(this, getString(resId), duration).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStatusEvent event) {
        refreshLoginState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the RxEventBus observable kept by subscribeLoginEvent, then releases the
        // login helper and leaves EventBus.
        RxEventBus.getInstance().unregister("login_event", loginEventSubscription);
        loginHelper.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed are ignored; the member and customer-service views have their own
        // listeners.
        switch (view.getId()) {
            case R.id.layout_account_center_order_list://订单列表
                openOrderList();
                break;
            case R.id.layout_account_center_settings://设置
                openSettings();
                break;
            case R.id.layout_account_center_vip_card://会员身份证
                openVipCard();
                break;
            case R.id.cl_invoice://开发票
                openInvoicePage();
                break;
        }
    }

    private void openInvoicePage() {
        // The invoice page opens without a login check; the header state is set before the SDK
        // browser is launched with view key "invoice".
        IflytekLybClient.setHeaderState(true);
        Intent intent = new Intent(this, RecinboxSdkBrowser.class);
        intent.putExtra("RecinboxSdkBrowser_view_key", "invoice");
        startActivity(intent);
    }
}

/*
 * Main recording screen: it builds its helper views, runs a chain of permission prompts, and only
 * after storage and microphone access are granted does it set up the recording controller and
 * apply the launch intent. The controller reports recording events back through the UiListener
 * callbacks, which move the bottom bar, wave, info panel, lock hint and dialog helper between
 * recording and stopped states. Push extras and custom intent actions are routed to the history
 * list, the account centre or a web page, and some of those jumps wait for the first layout pass.
 * A broadcast receiver registered between onStart and onStop forwards file-error broadcasts to a
 * main-thread Handler, which shows dialogs. A privacy-policy query stores newer policy links in
 * settings.
 */
package com.iflytek.recinbox.view.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.entity.PrivacyPolicyEntity;
import com.iflytek.entity.VipResultInfo;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.binioter.guideview.GuideBuilder;
import com.iflytek.recinbox.view.history.HistoryListActivity;
import com.iflytek.ui.activitys.BaseActivity;
import com.iflytek.ui.activitys.WebViewActivity;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.AppSettings;
import unnamed.Logger2;
import unnamed.CollectionUtils;
import unnamed.DatabaseAdapter;
import unnamed.DeviceInfoManager;
import unnamed.DialogFactory;
import unnamed.DoubleClickGuard;
import io.reactivex.disposables.Disposable;
import unnamed.FriendsGuideLayer;
import unnamed.GuideController;
import unnamed.HomeDialogHelper;
import unnamed.HomeInfoHelper;
import unnamed.HomeTitleHelper;
import unnamed.LockScreenHelper;
import unnamed.LoginFlowHelper;
import io.reactivex.Observer;
import unnamed.PermissionRequester;
import unnamed.PermissionUtils;
import unnamed.PrivacyPolicyReqManager;
import unnamed.RecordBottomBar;
import unnamed.RecordGuideLayer;
import unnamed.RecordInfoAdapter;
import unnamed.RecordNotifier;
import unnamed.RecordWaveHelper;
import unnamed.ResourceUtils2;
import unnamed.SpUtils;
import unnamed.ToastHelper;
import unnamed.VipInfoPresenter;

public class NormalRecordActivity extends BaseActivity implements NormalRecordController.UiListener {
    private static final String tag = "NormalRecordActivity";
    private View recordLayout;
    private DisplayMetrics displayMetrics;
    private ItemView homeItemView;
    private HomeTitleHelper mainView;
    private RecordBottomBar bottomView;
    private RecordWaveHelper waveView;
    private HomeInfoHelper infoView;
    private LockScreenHelper hintPanel;
    private NormalRecordController recordController;
    private HomeDialogHelper playbackPanel;
    private RecordNotifier statusManager;
    private DoubleClickGuard exitChecker;
    /**
     * Elapsed realtime at construction, cast to int; it tags the lifecycle logs and is returned by
     * getUiId as this screen's identity for the controller.
     */
    private int createTime = (int)(SystemClock.elapsedRealtime());
    private Typeface iconTypeface;
    private LoginFlowHelper loginHelper;
    /**
     * Passed to the login flow, and matched against both requestCode and resultCode in
     * onActivityResult, so account data is reloaded only when the login screen returns this same
     * value as its result code.
     */
    private final int loginRequestCode = 111111;
    /**
     * Set by initRecordComponents; each permission path checks it so the controller and panels are
     * wired at most once, whichever path grants access first.
     */
    private boolean hasInitialized = false;
    /**
     * Five hours in milliseconds: 1000 * 60 * 60 * 5 = 18,000,000; onDurationChanged compares the
     * reported duration against it.
     */
    private final long maxRecordMillis = 1000 * 60 * 60 * 5;

    private TextView fileListIcon;
    private LinearLayout bottomMiddleLayout;
    private GuideController bottomGuide;
    private GuideController fileGuide;

    private AccountManager2 syncHelper;

    /**
     * setContentView must run before findViews, and the icon font must be loaded before findViews,
     * because the title helper and the file-list icon are given iconTypeface there. The in-app
     * message is wrapped in try/catch so a failure there cannot stop the privacy, permission and
     * recording setup that follows.
     */
    @Override
    public void initViews() {
        super.initViews();
        Logger2.debug(tag, "onCreate Home. TIME " + RecinboxApp.getElapsedMillis());
        setContentView(R.layout.activity_normal_record);
        DeviceInfoManager.reportEvent(getApplicationContext(), "100LYB");
        syncHelper = AccountManager2.getInstance(getApplicationContext());
        loginHelper = new LoginFlowHelper();
        iconTypeface = Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf");
        findViews();
        try {
            showInAppMessage();
        } catch (Exception e) {
            Logger2.error(tag, "show app message error", e);
        }
        exitChecker = new DoubleClickGuard();
        checkPrivacyPolicy();
        requestPhoneStatePermission();
        // Start-up path of the permission flow (showBeginButton false): record components, then
        // the login check.
        checkAndStartRecording(false);
    }

    private void requestPhoneStatePermission() {
        // The flag is written when the user denies or confirms the explain dialog, so the
        // phone-state prompt is offered at most until one of those answers; if the permission is
        // already granted, filterDeniedPermissions leaves the array empty and nothing is shown
        // either.
        if (SpUtils.getBoolean(this, "READ_PHONE_STATE_SHOW", false)){
            // 授权过了提示过了，无需再弹
            return ;
        }
        String[] permissionArr = new String[]{"android.permission.READ_PHONE_STATE"};
        permissionArr = PermissionUtils.filterDeniedPermissions(permissionArr);
        if (!CollectionUtils.isArrayEmpty(permissionArr)) {
            PermissionRequester requester = new PermissionRequester(this);
            requester.setPermissions(permissionArr);
            requester.setResultListener(new PermissionRequester.ResultCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied() {
                    // 权限提示弹框弹过就不弹了
                    SpUtils.putBoolean(NormalRecordActivity.this, "READ_PHONE_STATE_SHOW", true);
                }
            });
            requester.setGrantListener(new PermissionRequester.GrantCallback() {
                @Override
                public void onGrantConfirmed() {
                    // 权限提示弹框弹过就不弹了
                    SpUtils.putBoolean(NormalRecordActivity.this, "READ_PHONE_STATE_SHOW", true);
                }
            });
            // With the settings dialog turned off, a denial just ends here; the denied callback
            // records the flag and no further screen is opened.
            requester.setSettingDialogEnabled(false);

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("为了更好的保证您的账户安全，我们需要获取您的运营商网络和手机状态信息");
            ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
            // Colors characters 9 through 12 of the explanation text (end index 13 is exclusive)
            // in the deep-blue resource color; the same fixed range is used in every explain
            // dialog of this class, so changing the text means rechecking these offsets.
            stringBuilder.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            requester.setExplainText(stringBuilder);
            requester.setAppName("手机信息");
            requester.showExplainDialog();
        }
    }

    private void initRecordComponents() {
        hasInitialized = true;
        // The controller is a shared instance; registering this activity as its UiListener is what
        // routes onFileStarted, onErrorCode and the other callbacks here, and onResume registers
        // it again.
        recordController = NormalRecordController.getInstance(this);
        recordController.setUiListener(this);
        if (bottomView != null) {
            bottomView.setController(recordController);
        }
        if (infoView != null) {
            infoView.setRecordController(recordController);
        }
        statusManager = RecordNotifier.getInstance(this);
        playbackPanel = new HomeDialogHelper(this);
        hintPanel = new LockScreenHelper(this);
        // The launch intent is applied only now, because handleIntentAction asks recordController
        // whether it is recording; intents arriving later come through onNewIntent.
        handleIntentAction(getIntent());
        Logger2.debug(tag, "onCreate " + createTime);
        Logger2.debug(tag, "onCreate Home end. TIME " + RecinboxApp.getElapsedMillis());
        displayMetrics = new DisplayMetrics();
        // Each time the components are initialized, the auto-transfer setting is reset to false.
        IflySetting.getInstance().setSetting("KEY_IS_AUTO_TRANSFER", false);
    }

    private void showInAppMessage() {
        WeakReference<Activity> weakReference = new WeakReference<>(this);
        // Shows the in-app card message for the "main" slot; the close callback only logs.
        InAppMessageManager.getInstance(this).showCardMessage(weakReference.get(), "main", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onClose() {
                Logger2.debug(tag, "dialog close");
            }
        });
    }

    /**
     * 未登录（uid 或 sid 为空）时发起登录
     */
    private void checkAccountLogin() {
        String uid = IflySetting.getInstance().getString("KEY_ACCOUNT_UID");
        String sid = IflySetting.getInstance().getString("KEY_ACCOUNT_SID");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
            // Starts login with loginRequestCode; onActivityResult then calls loadData on
            // AccountManager2 when that same code comes back as the result.
            loginHelper.login(this, loginRequestCode, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.debug(tag, "onNewIntent " + createTime);
        // The activity is reused for a new intent, so the action is processed again with the
        // current controller state.
        handleIntentAction(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("REFRESH_TO_DEFAULT_LIST");
        filter.addAction("POP_TIPS_ERROR_FILE");
        // Registered in onStart and unregistered in onStop, so error dialogs can only be raised
        // while the screen is visible.
        registerReceiver(errorReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (errorReceiver != null) {
            try {
                // Wrapped in try/catch because unregisterReceiver throws IllegalArgumentException
                // when the receiver is not registered.
                unregisterReceiver(errorReceiver);
            } catch (Exception ex) {
                Logger2.error(tag, "解注册广播error", ex);
            }
        }
    }

    private void findViews() {
        recordLayout = findViewById(R.id.normal_record_layout);
        homeItemView = findViewById(R.id.home_item_view);
        View infoRoot = findViewById(R.id.normal_record_info);
        View waveRoot = findViewById(R.id.normal_record_wavview);
        View bottomRoot = findViewById(R.id.normal_record_bottom);
        mainView = new HomeTitleHelper(recordLayout, homeItemView, iconTypeface,
                getString(R.string.normal_record_account_icon_code));
        mainView.setActivity(this);
        // The title helper doubles as the menu listener of homeItemView, which the record
        // callbacks and intent handling hide when a recording starts or another page opens.
        homeItemView.setMenuListener(mainView);
        bottomView = new RecordBottomBar(bottomRoot);
        bottomView.setListener(new RecordBottomBar.TagClickListener() {
            @Override
            public void onTagClick(View view) {
                // A tap on the bottom bar reruns the permission chain with showBeginButton true,
                // which ends in bottomView.requestPermissions instead of the login check.
                checkAndStartRecording(true);
            }
        });
        waveView = new RecordWaveHelper(waveRoot);
        infoView = new HomeInfoHelper(infoRoot);
        bottomMiddleLayout = findViewById(R.id.normal_record_bottom_middle) ;
        fileListIcon = findViewById(R.id.include_head_file_list_icon);
        fileListIcon.setTypeface(iconTypeface);
        // Delayed 200 ms so the guide is attached after the views have been laid out.
        fileListIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBottomGuide();
            }
        }, 200);
    }

    private void showFileGuide() {
        GuideBuilder builder = new GuideBuilder();
        // The builder is anchored on the file-list icon; its close listener dismisses the stored
        // fileGuide, which is why fileGuide is assigned before show.
        builder.a(fileListIcon)
                .a(150)
                .b(60)
                .c(20);
        builder.a(new GuideBuilder.b() {
            @Override
            public void a() {

            }

            @Override
            public void b() {

            }
        });
        FriendsGuideLayer guideLayer = new FriendsGuideLayer();
        guideLayer.setCloseListener(new FriendsGuideLayer.FriendsCloseListener() {
            @Override
            public void onClose() {
                if (fileGuide != null) {
                    fileGuide.dismiss();
                }
            }
        });
        builder.a(guideLayer);
        fileGuide = builder.a();
        fileGuide.show(this);
    }

    private void showBottomGuide() {
        // 显示新手引导
        if ( !IflySetting.getInstance().getBoolean("SHOW_GUIDE_NEW_USER", true)){
            return;
        }
        IflySetting.getInstance().setSetting("SHOW_GUIDE_NEW_USER", false);

        GuideBuilder builder = new GuideBuilder();
        builder.a(bottomMiddleLayout)
                .a(150)
                .b(180)
                .a(true)
                .c(2);
        builder.a(new GuideBuilder.b() {
            @Override
            public void a() {

            }

            // The callback's b() method chains to the file-list guide, so the two guides run in
            // sequence.
            @Override
            public void b() {
                showFileGuide();
            }
        });

        RecordGuideLayer guideLayer = new RecordGuideLayer();
        guideLayer.setCloseListener(new RecordGuideLayer.RecordCloseListener() {
            @Override
            public void onClose() {
                if (bottomGuide != null) {
                    bottomGuide.dismiss();
                }
            }
        });
        builder.a(guideLayer);
        bottomGuide = builder.a();
        bottomGuide.show(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(tag, "onResume Home begin. TIME " + RecinboxApp.getElapsedMillis());
        Logger2.debug("mRecord","mRecord =="+ recordController);
        String[] permissionArr = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        permissionArr = PermissionUtils.filterDeniedPermissions(permissionArr);
        //没有授权的话，先不加载DBhelper
        if (CollectionUtils.isArrayEmpty(permissionArr) && !RecordInfoAdapter.getInstance(RecinboxApp.getAppContext()).isDbReady()) {
            DatabaseAdapter.init(getApplicationContext());
        }
        if (recordController != null) {
            // Re-registers this activity as the controller's listener on every resume, so
            // callbacks come back here after another screen has been in front.
            recordController.setUiListener(this);
        }
        if (statusManager != null) {
            statusManager.onActivityPaused();
        }
        if (playbackPanel != null) {
            // Gives the dialog helper a chance to show any pending dialogs now that the screen is
            // in front again.
            playbackPanel.checkAndShowDialogs();
        }
        if (infoView != null) {
            infoView.refresh();
        }
        if (hintPanel != null) {
            hintPanel.resumeIvp();
        }
        Logger2.debug(tag, "onResume Home end. TIME " + RecinboxApp.getElapsedMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playbackPanel != null) {
            playbackPanel.onIdle();
        }
        if (statusManager != null) {
            statusManager.onActivityResumed();
        }
        if (hintPanel != null) {
            hintPanel.lockIvpIfPending();
        }
    }

    public void goToHome() {
        // Launches the launcher home screen instead of finishing, so this activity stays alive in
        // the background; the cached VIP info is cleared.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        VipInfoPresenter.setVipInfo((VipResultInfo) null);
    }

    @Override
    public void onDestroy() {
        // Each helper is released only if it was created; helpers are built in findViews and
        // initRecordComponents, and initRecordComponents may not have run if permissions were
        // never granted.
        Logger2.debug(tag, "onDestroy. " + createTime);
        if (mainView != null) {
            mainView.release();
        }
        if (bottomView != null) {
            bottomView.release();
        }
        if (waveView != null) {
            waveView.release();
        }
        if (infoView != null) {
            infoView.release();
        }
        if (playbackPanel != null) {
            playbackPanel.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onFileStarted(String fileName, int localEngineType) {
        // Moves every panel into its recording state; the info panel takes the new file name and
        // engine type, and the lock hint is marked pending so onPause can lock when the user
        // leaves mid-recording.
        if (bottomView != null) {
            bottomView.onRecording();
        }
        if (waveView != null) {
            waveView.onRecording();
        }
        if (mainView != null) {
            mainView.hideAllTips();
        }
        if (infoView != null) {
            infoView.show(fileName, localEngineType);
        }
        if (hintPanel != null) {
            hintPanel.markLockPending();
        }
        if (playbackPanel != null) {
            playbackPanel.onResume();
        }
        if (homeItemView.getVisibility() == View.VISIBLE) {
            homeItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecordResumed() {
        waveView.onPaused();
        bottomView.onPaused();
    }

    @Override
    public void onRecordStarted() {
        bottomView.onResumed();
    }

    @Override
    public void onErrorCode(int errCode) {
        // Error 824008 only shows the calling-tip toast and returns, leaving the recording UI in
        // its current state; every other code resets the bottom bar, wave and info panel to
        // stopped first.
        if (errCode == 824008) {
            showToast(R.string.normal_record_error_calling_tips);
            return;
        }
        bottomView.onStopped();
        waveView.onStopped();
        infoView.hide();
        if (playbackPanel != null) {
            playbackPanel.onPause();
        }
        // For 824003 the info panel is refreshed, then with external storage in use the dialog
        // helper offers to move storage, otherwise the SD-full toast is shown; any other code gets
        // the generic error toast.
        if (errCode == 824003) {
            infoView.refresh();
            if (AppSettings.getInstance(this).isUseExtStorage()) {
                if (playbackPanel != null) {
                    playbackPanel.showStorageExtMoveDialog();
                }
            } else {
                showToast(R.string.normal_record_error_sd_full_tips);
            }
        } else {
            showToast(R.string.normal_record_error_tips);
        }
        // Both error branches that reach here clear the lock hint and bring the title back.
        hintPanel.clearLockPending();
        mainView.showTitle();
    }

    @Override
    public void onFileNamed(String path) {
        if (mainView != null) {
            // Called when a recording has been stopped and saved; the UI returns to its idle state
            // before a rename dialog may open.
            mainView.showSetupTip();
        }
        if (bottomView != null) {
            bottomView.onStopped();
        }
        if (infoView != null) {
            infoView.hide();
        }
        if (hintPanel != null) {
            hintPanel.clearLockPending();
        }
        if (playbackPanel != null) {
            playbackPanel.onPause();
        }
        // The path is looked up as a file id in the record database; only a non-empty path with a
        // matching record opens the rename dialog, which receives the file-list icon's on-screen x
        // and y from getLocationOnScreen.
        if (!TextUtils.isEmpty(path)) {
            RecordInfo recordInfo = RecordInfoAdapter.getInstance(getApplication()).findByFileId(path);
            int[] location = new int[2];
            fileListIcon.getLocationOnScreen(location);
            if (recordInfo != null) {
                if (playbackPanel != null) {
                    playbackPanel.showRenameDialog(recordInfo, location);
                }
            }
        }
    }

    @Override
    public void onDurationChanged(int millisUntilFinished) {
        // At or past 18,000,000 ms the bottom bar's right button is clicked in code, reusing that
        // button's own click handling; below the limit the value is drawn as digits. For example,
        // 18,000,000 triggers the click and 17,999,999 only updates the display.
        if (millisUntilFinished >= maxRecordMillis) {
            bottomView.bottomRightButton.performClick();
        }
        else {
            infoView.updateDigits(millisUntilFinished);
        }
    }

    @Override
    public void onTagChanged(boolean enableButton, int markCount) {
        bottomView.setTagCount(enableButton, markCount);
    }

    @Override
    public int getUiId() {
        return createTime;
    }

    @Override
    public void onStateCheck() {
        infoView.refresh();
    }

    @Override
    public void onBackPressed() {
        // The first back press shows a quit tip; a second press caught by DoubleClickGuard sends
        // the user to the home screen instead of destroying the activity.
        if (exitChecker.isDoubleClick()) {
            goToHome();
        } else {
            showToast(R.string.normal_record_quit_tips);
        }
    }

    private void showToast(int stringResId) {
        // The vertical offset comes from a dimension resource in pixels and is truncated to int
        // for the toast position.
        float offset = getResources().getDimension(R.dimen.normal_record_toast_offsety);
        ToastHelper.makeCustomToastWithOffset(this, getString(stringResId), Toast.LENGTH_SHORT, (int)offset).show();
    }
    private void handleIntentAction(Intent intent) {
        // A push intent takes priority; once handlePushIntent returns true, the intent's action is
        // not examined at all.
        if (handlePushIntent(intent)) {
            Logger2.debug("NormalRecordActivity", "push intent has handled");
            return;
        }
        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }
        if (action == null) {
            return;
        }

        // The history list is not opened while a recording runs; otherwise it opens through the
        // storage-permission gate.
        if ("com.iflytek.recinbox.ACTION_SHOW_RECORD_LIST".equals(action)) {
            if (recordController.isRecording()) {
                return;
            }
            if (homeItemView.getVisibility() == View.VISIBLE) {
                homeItemView.setVisibility(View.GONE);
            }
            startActivityWithPermission(new Intent(this, HistoryListActivity.class));
            overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
            Logger2.debug(tag, "processIntent show list");
        } else if ("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD".equals(action)) {
            if (!recordController.isRecording()) {
                // A start request from the notification is ignored when a recording is already
                // running, so repeated taps do not restart it.
                recordController.startRecord("notification");
                Logger2.debug(tag, "processIntent start record");
            }
        } else if ("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_NOTIFICATION".equals(action)) {
            if (homeItemView.getVisibility() == View.VISIBLE) {
                homeItemView.setVisibility(View.GONE);
            }
            Intent intent2 = new Intent(this, HistoryListActivity.class);
            // The record passed by the notification is forwarded unchanged to the history list,
            // along with the same action; SINGLE_TOP plus CLEAR_TOP reuses an existing history
            // screen instead of stacking another.
            RecordInfo recordInfo = (RecordInfo)intent.getSerializableExtra("IFLY_PLAYRECODACTIVITY");
            intent2.putExtra("IFLY_PLAYRECODACTIVITY", recordInfo);
            intent2.setAction(action);
            intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityWithPermission(intent2);
            overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
        }
    }

    @SuppressLint("CheckResult")
    public void startActivityWithPermission(final Intent intent) {
        String[] defaultPermission = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        defaultPermission = PermissionUtils.filterDeniedPermissions(defaultPermission);
        // When write-storage access is missing, the target activity starts only from the granted
        // callback; on denial nothing is opened. With access already present, the same module,
        // component and start sequence runs at once.
        if (!CollectionUtils.isArrayEmpty(defaultPermission)) {
            PermissionRequester requester = new PermissionRequester(this);
            requester.setPermissions(defaultPermission);
            requester.setResultListener(new PermissionRequester.ResultCallback() {
                @Override
                public void onGranted() {
                    if (!RecinboxApp.isSdkInitialized()) {
                        RecinboxApp.getInstance().initModules();
                    }
                    if (!hasInitialized) {
                        initRecordComponents();
                    }
                    startActivity(intent);
                }

                @Override
                public void onDenied() {
                }
            });
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("录音宝想要获取您的存储权限来提供录制音频转文字功能");
            ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
            stringBuilder.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            requester.setExplainText(stringBuilder);
            requester.setAppName("储存");
            requester.showExplainDialog();
        } else {
            if (!RecinboxApp.isSdkInitialized()) {
                RecinboxApp.getInstance().initModules();
            }
            if (!hasInitialized) {
                initRecordComponents();
            }
            startActivity(intent);
        }
    }

    /**
     * Second stage of the permission chain: it checks write storage alone. Once storage is
     * available it initializes the SDK modules, then the database, then the record components, and
     * finally either checks login (start-up path) or asks the bottom bar to continue (tag tap).
     */
    private void checkRecordPermissions(final boolean showBeginButton) {
        String[] permissionArr = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        permissionArr = PermissionUtils.filterDeniedPermissions(permissionArr);
        if (!CollectionUtils.isArrayEmpty(permissionArr)) {
            PermissionRequester requester = new PermissionRequester(this);
            requester.setPermissions(permissionArr);
            requester.setResultListener(new PermissionRequester.ResultCallback() {
                @Override
                public void onGranted() {
                    //如果上面一个权限给了，那么就需要先设置一下数据库的路径
                    if (!RecinboxApp.isSdkInitialized()) {
                        RecinboxApp.getInstance().initModules();
                    }
                    if (!RecordInfoAdapter.getInstance(RecinboxApp.getAppContext()).isDbReady()) {
                        DatabaseAdapter.init(getApplicationContext());
                    }
                    if (!hasInitialized) {
                        initRecordComponents();
                    }
                    if (!showBeginButton) {
                        checkAccountLogin();
                    }
                    if (showBeginButton && bottomView != null) {
                        bottomView.requestPermissions();
                    }
                }

                @Override
                public void onDenied() {
                }
            });
            boolean writePermission = false, readPermission = false;
            // This array can only hold the write-storage permission, so the loop sets
            // readPermission alone and the storage-only explanation is chosen.
            for (String tmp : permissionArr){
                if (tmp.equals("android.permission.RECORD_AUDIO")){
                    writePermission = true;
                }
                if (tmp.equals("android.permission.WRITE_EXTERNAL_STORAGE") || tmp.equals("android.permission.READ_EXTERNAL_STORAGE")){
                    readPermission = true;
                }
            }

            SpannableStringBuilder stringBuilder = null;
            String app = "";
            if (writePermission && readPermission){
                stringBuilder = new SpannableStringBuilder("录音宝想要获取您的录音权限、存储权限来录制音频并保存文件");
                ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                stringBuilder.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span2 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                stringBuilder.setSpan(span2, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                app = "录音和存储";
            }
            else if (writePermission){
                stringBuilder = new SpannableStringBuilder("录音宝想要获取您的录音权限来录制音频");
                ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                stringBuilder.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                app = "录音";
            }
            else if (readPermission){
                stringBuilder = new SpannableStringBuilder("录音宝想要获取您的存储权限保存录音的音频文件");
                ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                stringBuilder.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                app = "存储";
            }

            requester.setAppName(app);
            requester.setExplainText(stringBuilder);
            requester.showExplainDialog();
        } else {
            // With storage already granted, microphone access is checked again; if it is still
            // missing, control goes back to requestRecordAudioPermission, whose granted callback
            // returns here.
            permissionArr = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
            permissionArr = PermissionUtils.filterDeniedPermissions(permissionArr);
            if (!CollectionUtils.isArrayEmpty(permissionArr)) {
                requestRecordAudioPermission(showBeginButton);
            } else {
                if (!RecinboxApp.isSdkInitialized()) {
                    RecinboxApp.getInstance().initModules();
                }
                if (!RecordInfoAdapter.getInstance(RecinboxApp.getAppContext()).isDbReady()) {
                    DatabaseAdapter.init(getApplicationContext());
                }
                if (!hasInitialized) {
                    initRecordComponents();
                }
                if (!showBeginButton) {
                    checkAccountLogin();
                }
                if (showBeginButton && bottomView != null) {
                    bottomView.requestPermissions();
                }
            }
        }
    }

    /**
     * First stage of the chain: it asks for microphone access alone and, once it is granted or
     * already held, hands over to checkRecordPermissions for storage. A denial ends the chain with
     * nothing initialized.
     */
    private void requestRecordAudioPermission(final boolean showBeginButton) {
        String[] permissionArr;
        permissionArr = new String[]{"android.permission.RECORD_AUDIO"};
        permissionArr = PermissionUtils.filterDeniedPermissions(permissionArr);
        if (!CollectionUtils.isArrayEmpty(permissionArr)) {
            PermissionRequester requester = new PermissionRequester(this);
            requester.setPermissions(permissionArr);
            requester.setResultListener(new PermissionRequester.ResultCallback() {
                @Override
                public void onGranted() {
                    checkRecordPermissions(showBeginButton);
                }

                @Override
                public void onDenied() {
                }
            });
            String app = "";
            boolean writePermission = false, readPermission = false;
            // The array holds only RECORD_AUDIO here, so writePermission is set and the audio-only
            // explanation and app name are used.
            for (String tmp : permissionArr){
                if (tmp.equals("android.permission.RECORD_AUDIO")){
                    writePermission = true;
                }
                if (tmp.equals("android.permission.WRITE_EXTERNAL_STORAGE") || tmp.equals("android.permission.READ_EXTERNAL_STORAGE")){
                    readPermission = true;
                }
            }

            SpannableStringBuilder stringBuilder = null;
            if (writePermission && readPermission){
                stringBuilder = new SpannableStringBuilder("录音宝想要获取您的录音权限、存储权限来录制音频并保存文件");
                ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                stringBuilder.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span2 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                stringBuilder.setSpan(span2, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                app = "录音和存储";
            }
            else if (writePermission){
                stringBuilder = new SpannableStringBuilder("录音宝想要获取您的录音权限来录制音频");
                ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                stringBuilder.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                app = "录音";
            }
            else if (readPermission){
                stringBuilder = new SpannableStringBuilder("录音宝想要获取您的存储权限保存录音的音频文件");
                ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep));
                stringBuilder.setSpan(span1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                app = "存储";
            }
            requester.setAppName(app);
            requester.setExplainText(stringBuilder);
            requester.showExplainDialog();
        } else {
            checkRecordPermissions(showBeginButton);
        }
    }

    @SuppressLint("CheckResult")
    private void checkAndStartRecording(final boolean showBeginButton) {
        String[] permissionArr = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
        permissionArr = PermissionUtils.filterDeniedPermissions(permissionArr);
        if (!CollectionUtils.isArrayEmpty(permissionArr)) {
            requestRecordAudioPermission(showBeginButton);
        } else {
            if (!RecinboxApp.isSdkInitialized()) {
                RecinboxApp.getInstance().initModules();
            }
            if (!RecordInfoAdapter.getInstance(RecinboxApp.getAppContext()).isDbReady()) {
                DatabaseAdapter.init(getApplicationContext());
            }
            if (!hasInitialized) {
                initRecordComponents();
            }
            if (!showBeginButton) {
                checkAccountLogin();
            }
            if (showBeginButton && bottomView != null) {
                bottomView.requestPermissions();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK shows the saved-record toast; other result codes for that
        // request show nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ToastHelper.makeCustomToast(this, getString(R.string.record_has_been_saved),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // syncHelper is normally set in initViews; it is fetched again here if it is null before
        // account data is reloaded.
        if (requestCode == resultCode && resultCode == loginRequestCode) {
            if (syncHelper == null) {
                syncHelper = AccountManager2.getInstance(getApplicationContext());
            }
            syncHelper.loadData();
        }
    }

    /**
     * 解析推送消息Intent， 判断应用打开类型
     * @return 返回true表示已经处理推送intent
     */
    private boolean handlePushIntent(Intent intent) {
        Logger2.debug(tag, "parsePushIntent");
        // Type "1" opens a web page and type "2" jumps to an in-app page; both return true even
        // when their extras are empty, which stops the intent's action from being handled. Any
        // other or missing type returns false.
        String type = intent.getStringExtra("key_type");
        boolean isOffline = intent.getBooleanExtra("key_offline", false);
        if (TextUtils.isEmpty(type)) {
            Logger2.debug(tag, "type is empty, return");
            return false;
        }
        if ("1".equals(type)) {
            String url = intent.getStringExtra("key_push_url");
            String title = intent.getStringExtra("key_push_title");
            intent.getStringExtra("key_push_subtitle");
            Logger2.debug(tag, "parseIntent url: " + url + ", title: " + title);
            // The web page opens only when both url and title are present; they are passed in a
            // bundle under "web_url" and "web_title".
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                Logger2.debug(tag, "push url is not empty " + url);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                bundle.putString("web_title", title);
                Intent intentView = new Intent(this, WebViewActivity.class);
                intentView.putExtra("bundle", bundle);
                startActivity(intentView);
            }
            return true;
        }
        if ("2".equals(type)) {
            String page = intent.getStringExtra("key_push_page");
            Logger2.debug(tag, "parseIntent page " + page);
            if (!TextUtils.isEmpty(page)) {
                jumpToPage(page, isOffline);
            }
            return true;
        }
        return false;
    }

    private void jumpToPage(final String page, final boolean isOffline) {
        Logger2.debug(tag, "jump to page " + page);
        final Runnable runnable = getPageRunnable(page);
        if (runnable == null) {
            Logger2.debug(tag, "no need perform runnable");
            return;
        }
        // 确保主页面绘制完毕再执行runnable
        final ViewTreeObserver observer = recordLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger2.error(tag, "onGlobalLayout, perform runnable ");
                messageHandler.post(runnable);
                try {
                    if (observer.isAlive()) {
                        observer.removeGlobalOnLayoutListener(this);
                    } else {
                        recordLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (Exception e) {
                    Logger2.error(tag, "onGlobalLayout()", e);
                }
            }
        });
    }

    private Runnable getPageRunnable(final String page) {
        // Maps the push page key to a runnable: "user" opens the account centre, "file" opens the
        // history list through the storage-permission gate, and "vip" opens the account centre
        // with the "vip" page extra. Any other key returns null, so jumpToPage does nothing.
        if ("user".equals(page)) {
            // 个人中心页面
            return new Runnable() {
                @Override
                public void run() {
                    Intent notificationIntent = new Intent();
                    notificationIntent.setClass(NormalRecordActivity.this, AccountCenterActivity.class);
                    startActivity(notificationIntent);
                    overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
                }
            };
        }
        if ("file".equals(page)) {
            return new Runnable() {
                @Override
                public void run() {
                    Intent notificationIntent = new Intent();
                    notificationIntent.setClass(NormalRecordActivity.this, HistoryListActivity.class);
                    startActivityWithPermission(notificationIntent);
                    overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
                }
            };
        }
        if ("vip".equals(page)) {
            // vip页面
            return new Runnable() {
                @Override
                public void run() {
                    Intent notificationIntent = new Intent();
                    notificationIntent.setClass(NormalRecordActivity.this, AccountCenterActivity.class);
                    notificationIntent.putExtra("key_push_page", "vip");
                    startActivity(notificationIntent);
                    overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
                }
            };
        }
        return null;
    }

    /**
     * 错误广播
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the POP_TIPS_ERROR_FILE action, compared without case, produces a message; the
            // fail type travels in arg1 and defaults to 2 when the extra is absent.
            if ("POP_TIPS_ERROR_FILE".equalsIgnoreCase(action)) {
                Message message = messageHandler.obtainMessage(
                        MSG_ERROR, intent.getIntExtra("AUDIO_FAIL_TYPE", 2), 0);
                messageHandler.sendMessage(message);
            }
        }
    };

    private final int MSG_ERROR = 1;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the activity, the main thread; dialogs built here therefore run on the UI
     * thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ERROR) {
                // Fail types 1, 2 and 3 each map to a dialog, and any other value shows nothing.
                // Only type 1 has two buttons.
                if (msg.arg1 == 2) {
                    DialogFactory.showSingleButtonDialog(
                            NormalRecordActivity.this,
                            null, getString(R.string.dialog_audio_file_error));
                } else if (msg.arg1 == 1) {
                    DialogFactory.showTwoButtonDialog(
                            NormalRecordActivity.this,
                            null, getString(R.string.dialog_file_error), getString(R.string.dialog_btn_ok));
                } else if (msg.arg1 == 3) {
                    DialogFactory.showSingleButtonDialog(
                            NormalRecordActivity.this,
                            null, getString(R.string.dialog_audio_file_send_error));
                }
            }
        }
    };

    /**
     * 从接口获取隐私政策信息
     */
    public void checkPrivacyPolicy() {
        // The stored version defaults to "2.0" and is read once, before the query, so every server
        // entry is compared against that same starting value.
        final String old_privacy_policy = SpUtils.getStringWithDefault(this, "LATEST_PRIVACY_POLICY_VERSION", "2.0");
        PrivacyPolicyReqManager privacyPolicyReqManager = new PrivacyPolicyReqManager();
        privacyPolicyReqManager.queryPrivacyPolicy(RecinboxApp.getAppContext()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                PrivacyPolicyEntity entity = (PrivacyPolicyEntity) o;
                handlePolicy(entity);
            }

            @Override
            public void onError(Throwable e) {
                Logger2.error("@jdoe getPrivacyPolicy:", e.toString());
            }

            @Override
            public void onComplete() {
            }

            public void handlePolicy(PrivacyPolicyEntity entity) {
                // Each entry whose version parses as a float greater than the stored one saves its
                // version string and copies all links: type 1 to the privacy key, type 0 to the
                // user key, then the policy update banner is enabled. With "2.0" stored and
                // entries "2.1" then "3.0", both pass and "3.0" is saved last; a version that is
                // not numeric makes Float.valueOf throw.
                List<PrivacyPolicyEntity.BizBean.ProtocalInformationsBean> list = entity.getBiz().getProtocalInformations();

                for (PrivacyPolicyEntity.BizBean.ProtocalInformationsBean detailbean : list) {
                    Float new_privacy_policy = Float.valueOf(detailbean.getProtocalVersion());
                    if (new_privacy_policy > Float.valueOf(old_privacy_policy)) {
                        //获取有新版本隐私政策，保存
                        SpUtils.putString(NormalRecordActivity.this, "LATEST_PRIVACY_POLICY_VERSION", detailbean.getProtocalVersion());
                        for (PrivacyPolicyEntity.BizBean.ProtocalInformationsBean bean : list) {
                            if (bean.getProtocalType() == 1) {
                                //PRIVACY:
                                IflySetting.getInstance().setSetting("PRIVACY_PRIVACY_POLICY", bean.getProtocalLink());
                            } else if (bean.getProtocalType() == 0) {
                                //USER
                                IflySetting.getInstance().setSetting("USER_PRIVACY_POLICY", bean.getProtocalLink());
                            }
                        }
                        //设置展示政策条更新
                        IflySetting.getInstance().setSetting("SHOW_PRIVACY_POLICY", true);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Returns the same layout that initViews passes to setContentView.
        return R.layout.activity_normal_record;
    }
}

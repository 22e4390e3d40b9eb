/*
 * Builds the settings screen. initViews wires the header, switches and rows, loads switch states
 * from the shared IflySetting store, and asks the server for the push setting, whose answer sets
 * the push switch. Switch toggles and the storage and record-type dialogs write settings, then
 * send a settings-update broadcast built from the stored values. Row taps open detail activities,
 * or web pages through WebViewActivity with a bundle holding url and title. Server calls run on
 * the io scheduler, deliver on the main thread, and are kept in a CompositeDisposable that
 * onDestroy disposes along with the dialogs.
 */
package com.iflytek.recinbox.view.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavia.ztapp.unified.manager.LoginManager;
import com.iflytek.entity.BaseEntity;
import com.iflytek.entity.SettingDto;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.sdk.activity.H5TestActivity;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.view.SliperButton;
import com.iflytek.ui.activitys.BaseActivity;
import com.iflytek.ui.activitys.WebViewActivity;

import java.util.HashMap;

import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.AccountManager2;
import unnamed.AccountSettingRequest;
import unnamed.AppSettings;
import unnamed.CollectionUtils;
import unnamed.DeviceInfoManager;
import unnamed.LoadingDialog2;
import unnamed.NetworkUtil2;
import unnamed.OnItemCheckListener;
import unnamed.PermissionRequester;
import unnamed.PermissionUtils;
import unnamed.PushSettingRequest;
import unnamed.RecordTypeDialog;
import unnamed.RecordTypeSetting;
import unnamed.ResourceUtils2;
import unnamed.SpUtils;
import unnamed.StorageSelectDialog;
import unnamed.ToastHelper;

/**
 * 设置Activity
 */
public class SettingAcitvity extends BaseActivity implements View.OnClickListener, OnItemCheckListener{

    private TextView titleView;
    private LinearLayout returnView;

    /**
     * Each of these three switches reports toggles to onItemChecked, which stores the value. Their
     * starting state comes from loadSwitchStates.
     */
    private SliperButton autoTransferSwitch;
    private SliperButton notifyStartSwitch;
    private SliperButton disturbSwitch;

    private LinearLayout aboutLayout;
    private LinearLayout helpLayout;
    private LinearLayout protocolLayout;
    //注销账号
    private LinearLayout destroyAccountLayout;
    //第三方绑定
    private LinearLayout unbindAccountLayout;
    /**
     * These push and account rows are shown only when AccountManager2 reports a logged-in user, as
     * decided in initView.
     */
    private ImageView pushLineImage;
    private LinearLayout messagePushLayout;

    private ImageView destroyAccountImage;
    private SliperButton pushSwitch;
    /**
     * Shared settings store. It is assigned near the end of initView, so code that reads it
     * (loadSwitchStates, buildSettingsIntent, onClick) must run after initView.
     */
    private IflySetting setting;

    /**
     * Set in initView from the application context. unbindThirdAccount uses it on the offline
     * callback, so that callback needs initView to have run first.
     */
    private AccountManager2 accountManager;
    private StorageSelectDialog storageDialog;
    /**
     * Confirming the storage dialog redisplays the chosen path and broadcasts the current
     * settings, so other components see the new storage choice. Cancel changes nothing.
     */
    private BaseDialog.ButtonListener storageListener = new BaseDialog.ButtonListener() {

        @Override
        public void onConfirm() {
            refreshStorageInfo();
            sendBroadcast(buildSettingsIntent());
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Created lazily on the first tap of the record-type row, then reused until onDestroy clears
     * it.
     */
    private RecordTypeDialog recordTypeDialog;
    /**
     * Confirming the record-type dialog refreshes the displayed type and broadcasts the settings.
     * Cancel does nothing.
     */
    private BaseDialog.ButtonListener recordTypeListener = new BaseDialog.ButtonListener() {

        @Override
        public void onConfirm() {
            refreshRecordType();
            sendBroadcast(buildSettingsIntent());
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * The two request objects and the loading dialog are created in initViews after initView.
     * loadAccountSetting and updatePushSetting depend on them existing.
     */
    private PushSettingRequest pushSettingRequest;
    private AccountSettingRequest accountSettingRequest;
    private LoadingDialog2 loadingDialog;
    /**
     * Holds every server subscription, so disposing it in onDestroy stops callbacks from touching
     * views after the screen is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Only prints the result code. No request code leads to any action here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("resultCode:" +resultCode);
    }

    /**
     * The order matters. initView assigns the views and the setting store that loadSwitchStates
     * reads, and the request objects must exist before loadAccountSetting subscribes.
     */
    @Override
    public void initViews() {
        super.initViews();
        initView();
        loadSwitchStates();
        pushSettingRequest = new PushSettingRequest();
        accountSettingRequest = new AccountSettingRequest();
        loadingDialog = new LoadingDialog2(this);
        loadAccountSetting();
        // The tvTest view opens the H5 test address dialog.
        View viewById = findViewById(R.id.tvTest);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showH5TestDialog();
            }
        });
    }

    /**
     * Asks for a page address and opens it in H5TestActivity. The last address saved under
     * "h5test" prefills the field.
     */
    private void showH5TestDialog() {
        final EditText input = new EditText(this);
        final String url = SpUtils.getString(this, "h5test");
        if (!TextUtils.isEmpty(url)) {
            input.setText(url);
            // Puts the cursor after the prefilled text so it can be edited straight away.
            input.setSelection(url.length());
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("H5测试地址").setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputUrl = input.getText().toString();
                        // An empty entry closes the dialog without saving or opening anything.
                        if (TextUtils.isEmpty(inputUrl)) {
                            return;
                        }
                        // The address is saved before launching, so the next dialog shows it
                        // again.
                        SpUtils.putString(SettingAcitvity.this, "h5test", inputUrl);
                        Intent intent = new Intent(SettingAcitvity.this, H5TestActivity.class);
                        intent.putExtra("url", inputUrl);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Fetches the account's push setting. The request runs on the io scheduler and its result is
     * handled on the main thread so the switch can be updated.
     */
    private void loadAccountSetting() {
        accountSettingRequest.requestAccountSetting(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets onDestroy cancel a request that is still
                        // running.
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        handleSettingResponse(baseEntity);
                    }

                    private void handleSettingResponse(BaseEntity baseEntity) {
                        if (baseEntity == null ) return;
                        // The payload is read only when the return code equals this exact string.
                        // Any other code leaves the switch as initView set it.
                        if (baseEntity.getRetCode().equals("000000")) {
                            // Serialising biz to JSON and parsing it back maps whatever object biz
                            // holds onto SettingDto fields.
                            SettingDto dto = new Gson().fromJson(
                                    new Gson().toJson(baseEntity.getBiz()), SettingDto.class);
                            if (dto != null) {
                                String configValue = dto.getSettingValue();
                                // Only the exact value "on" checks the switch. "off", any other
                                // text, or null unchecks it.
                                pushSwitch.setChecked("on".equals(configValue));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged. The push switch keeps its initial
                        // checked state.
                        Log.d("settingManager", " == " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A back-key press finishes the screen with the slide-right exit animation and consumes the
     * event. Other keys go to the base class.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Disposes pending requests first so no callback runs against a destroyed screen, then
     * dismisses the dialogs. The two lazily created dialogs are nulled as well.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        disposables.dispose();
        if(storageDialog != null){
            storageDialog.dismiss();
            storageDialog = null;
        }
        if(recordTypeDialog != null){
            recordTypeDialog.dismiss();
            recordTypeDialog = null;
        }
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Dispatches row taps by view id. Ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        Intent intent;
        switch(v.getId()) {
            case R.id.include_head_ll_return:
                finish();
                overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
                break;
            case R.id.setting_ll_storage:
                onStorageClick();
                break;
            case R.id.setting_ll_record_type:
                // The dialog is built once and reused. Its listener refreshes the label and
                // broadcasts on confirm.
                if(recordTypeDialog == null){
                    recordTypeDialog = new RecordTypeDialog(this, recordTypeListener);
                }
                recordTypeDialog.show();
                break;
            case R.id.setting_ll_about:
                // The first About tap hides the hot marker and stores the flag, so initView never
                // shows the marker again.
                if(!setting.getBoolean("KEY_IS_CLICK_ABOUT_BTN", false)){
                    findViewById(R.id.setting_ll_about_hot).setVisibility(View.GONE);
                    setting.setSetting("KEY_IS_CLICK_ABOUT_BTN", true);
                }
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
                break;
            case R.id.setting_ll_help:
                startActivity(new Intent(this, UsingHelpActivity.class));
                overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
                break;
            case R.id.setting_ll_permission_setting:
                startActivity(new Intent(this, PemissionSettingActivity.class));
                break;
            case R.id.setting_ll_protocol:
                openAgreement();
                break;
            case R.id.setting_ll_protocol_zy:
                openPrivacyPolicyZy();
                break;
            // Opens the account destruction page in WebViewActivity, which reads its url and title
            // from the bundle stored under "bundle".
            case R.id.distory_account:
                bundle = new Bundle();
                bundle.putString("web_url", "https://lyb.recorder.example/lyb-page/policy/destroy.html");
                bundle.putString("web_title", "注销账号");
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.un_bind_third_account:
                unbindThirdAccount();
                break;
            // The personal-information and third-party rows share one branch. Only the url and
            // title depend on which id was tapped.
            case R.id.setting_person_info:
            case R.id.setting_three_part:
                String url;
                String title;
                if (v.getId() == R.id.setting_person_info) {
                    url = "https://static.recorder.example/v1/docs/publicread01/privacyPolicy/lyb/privacyCollectList.html";
                    title = "个人信息收集清单";
                } else {
                    url = "https://static.recorder.example/v1/docs/publicread01/privacyPolicy/lyb/privacyThirdPartyShareList.html";
                    title = "第三方委托处理和共享清单";
                }
                Bundle thirdAccountBundle = new Bundle();
                thirdAccountBundle.putString("web_url", url);
                thirdAccountBundle.putString("web_title", title);
                Intent intent1 = new Intent(SettingAcitvity.this, WebViewActivity.class);
                intent1.putExtra("bundle", thirdAccountBundle);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Starts the third-party unbind flow in LoginManager with a page address, the "lyb" value and
     * the current sid. Only the offline callback acts: it logs the user out and shows an
     * account-status toast.
     */
    private void unbindThirdAccount() {
        final LoginManager loginManager = new LoginManager(this);
        String sid = AccountManager2.getInstance(this).getSid();
        loginManager.setListener(new LoginManager.LoginCallBackListener() {
            @Override
            public void onOffline() {
                accountManager.logout();
                showToast(R.string.account_status_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onDataEvent(String key, String value, HashMap<String, String> extraMap) {
            }

            @Override
            public void onLoginSuc(String token) {
            }
        });
        String url = "https://www.recorder.example//user/mobile.html#/bind-third-account";
        loginManager.startThirdPartyUnbind(url, "lyb", sid);
    }

    public void showToast(int resId, int duration) {
        ToastHelper.makeCustomToast(this, getString(resId), duration).show();
    }

    /**
     * Builds the settings-update broadcast from stored values. With nothing stored, auto record
     * defaults to false and both the notification and stranger flags default to true. The last two
     * extras use the one-argument getBoolean, so their fallback is whatever IflySetting defines.
     */
    private Intent buildSettingsIntent(){
        Intent intent = new Intent("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE");
        intent.putExtra("EXT_CALL_AUTO_RECORD", setting.getBoolean("CALLAUTOSAVESTART", false));
        intent.putExtra("EXT_CALL_RECORD_NOTIFICATION", setting.getBoolean("NOTIFICATIONHINT_HINT", true));
        intent.putExtra("EXT_CALL_STRANGER_RECORD", setting.getBoolean("UNFACALLRESAVE", true));
        intent.putExtra("EXT_IS_USE_EXT_STORAGE", setting.getBoolean("KEY_IS_USE_EXT_STORAGE"));
        intent.putExtra("EXT_IS_AMR_ENCODE", setting.getBoolean("KEY_IS_USE_AMR_TYPE"));
        return intent;
    }
    
    /**
     * Looks up views, attaches this activity as click and check listener, and sets row visibility
     * from login state. It must run before anything that reads setting or the view fields.
     */
    private void initView(){
        accountManager = AccountManager2.getInstance(getApplicationContext());
        titleView = (TextView) findViewById(R.id.include_head_tv_name_center);
        titleView.setText("设置");
        findViewById(R.id.include_head_menu).setVisibility(View.GONE);

        returnView = (LinearLayout) findViewById(R.id.include_head_ll_return);
        returnView.setOnClickListener(this);
        returnView.setVisibility(View.VISIBLE);

        autoTransferSwitch = (SliperButton) findViewById(R.id.setting_tglbtn_auto_transfer);
        autoTransferSwitch.setOnItemCheckListener(this);
        notifyStartSwitch = (SliperButton) findViewById(R.id.setting_tglbtn_notify_start);
        notifyStartSwitch.setOnItemCheckListener(this);
        disturbSwitch = (SliperButton) findViewById(R.id.setting_tglbtn_disturb);
        disturbSwitch.setOnItemCheckListener(this);

        findViewById(R.id.setting_ll_storage).setOnClickListener(this);
        findViewById(R.id.setting_ll_record_type).setOnClickListener(this);
        findViewById(R.id.setting_ll_permission_setting).setOnClickListener(this);
        findViewById(R.id.setting_person_info).setOnClickListener(this);
        findViewById(R.id.setting_three_part).setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.setting_ll_about);
        aboutLayout.setOnClickListener(this);
        helpLayout = (LinearLayout) findViewById(R.id.setting_ll_help);
        helpLayout.setOnClickListener(this);
        protocolLayout = (LinearLayout) findViewById(R.id.setting_ll_protocol);
        protocolLayout.setOnClickListener(this);
        findViewById(R.id.setting_ll_protocol_zy).setOnClickListener(this);

        destroyAccountLayout = (LinearLayout) findViewById(R.id.distory_account);
        destroyAccountLayout.setOnClickListener(this);
        unbindAccountLayout = (LinearLayout) findViewById(R.id.un_bind_third_account);
        unbindAccountLayout.setOnClickListener(this);
        // The unbind row only appears for a logged-in account.
        if (AccountManager2.getInstance(this).isLoggedIn()) {
            unbindAccountLayout.setVisibility(View.VISIBLE);
        } else {
            unbindAccountLayout.setVisibility(View.GONE);
        }


        pushLineImage = findViewById(R.id.iv_img_push_line);
        messagePushLayout = findViewById(R.id.message_push);
        destroyAccountImage = findViewById(R.id.iv_img_destory_account);
        pushSwitch = findViewById(R.id.setting_push_switch);
        // The push switch starts checked and disabled. Taps go to the ll_push row instead, and the
        // server answer from loadAccountSetting replaces this initial state.
        pushSwitch.setChecked(true);
        pushSwitch.setEnabled(false);
        findViewById(R.id.ll_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPushClick();
            }
        });


        setting = IflySetting.getInstance();
        // Shows the About hot marker until the About row has been tapped once.
        if(!setting.getBoolean("KEY_IS_CLICK_ABOUT_BTN", false)){
            findViewById(R.id.setting_ll_about_hot).setVisibility(View.VISIBLE);
        }

        AccountManager2 instance = AccountManager2.getInstance(this);
        // Logged out hides the destroy-account row, the push row and their divider images. Logged
        // in shows all four.
        if (instance.isLoggedIn()) {
            destroyAccountLayout.setVisibility(View.VISIBLE);
            pushLineImage.setVisibility(View.VISIBLE);
            messagePushLayout.setVisibility(View.VISIBLE);
            destroyAccountImage.setVisibility(View.VISIBLE);
        } else {
            destroyAccountLayout.setVisibility(View.GONE);
            pushLineImage.setVisibility(View.GONE);
            messagePushLayout.setVisibility(View.GONE);
            destroyAccountImage.setVisibility(View.GONE);
        }
        // Passing true shows the storage, notify and record rows. The trouble rows stay hidden
        // either way.
        setExplainVisibility(true);
    }

    /**
     * Records a tap event, then asks the server for the opposite of the current state. A checked
     * switch sends "off" and an unchecked one sends "on". The switch itself changes only after the
     * server replies with success.
     */
    @SuppressLint("CheckResult")
    private void onPushClick() {
        DeviceInfoManager.recordEvent(RecinboxApp.getAppContext(), "100LYB");
        String pushValue = pushSwitch.isChecked() ? "off": "on";
        updatePushSetting(pushValue);
    }

    /**
     * Opens the storage dialog. If write-storage permission is still denied, an explanation dialog
     * asks for it first and the same steps run on grant. Both paths start the app modules if the
     * SDK is not initialised, refresh both labels, and lazily create the dialog.
     */
    @SuppressLint("CheckResult")
    private void onStorageClick() {
        String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Keeps only the permissions not yet granted. An empty result means the dialog can open
        // directly.
        final String[] permissions = PermissionUtils.filterDeniedPermissions(permissionArray);
        if (!CollectionUtils.isArrayEmpty(permissions)) {
            PermissionRequester requester = new PermissionRequester(this);
            requester.setPermissions(permissions);
            requester.setResultListener(new PermissionRequester.ResultCallback() {
                @Override
                public void onGranted() {
                    if (!RecinboxApp.isSdkInitialized()) {
                        RecinboxApp.getInstance().initModules();
                    }
                    refreshStorageInfo();
                    refreshRecordType();
                    if (storageDialog == null) {
                        storageDialog = new StorageSelectDialog(SettingAcitvity.this, storageListener);
                    }
                    storageDialog.show();
                }

                @Override
                public void onDenied() {

                }
            });
            String storageExplain = "录音宝想要获取您的存储权限来提供该功能";
            String storage = "存储";
            SpannableStringBuilder builder = new SpannableStringBuilder(storageExplain);
            // highlights "存储权限"
            builder.setSpan(new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep)), 9, 13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The explanation text carries the coloured span, and the requester shows it in its
            // own dialog.
            requester.setExplainText(builder);
            requester.setAppName(storage);
            requester.showExplainDialog();
        } else {
            if (!RecinboxApp.isSdkInitialized()) {
                RecinboxApp.getInstance().initModules();
            }
            refreshStorageInfo();
            refreshRecordType();
            if (storageDialog == null) {
                storageDialog = new StorageSelectDialog(SettingAcitvity.this, storageListener);
            }
            storageDialog.show();
        }
    }

    /**
     * isShow controls the notify row, its divider, the storage row and the record settings row.
     * The trouble row and its tips are hidden regardless.
     */
    private void setExplainVisibility(boolean isShow) {
        findViewById(R.id.ll_notify).setVisibility(isShow? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_notify_line).setVisibility(isShow? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_trouble).setVisibility(View.GONE);
        findViewById(R.id.tv_trouble_tips).setVisibility(View.GONE);
        findViewById(R.id.setting_ll_storage).setVisibility(isShow? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_notify).setVisibility(isShow? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_record_setting).setVisibility(isShow? View.VISIBLE : View.GONE);
    }

    /**
     * Defaults when nothing is stored: auto transfer off, notify at start on, do-not-disturb off.
     */
    private void loadSwitchStates() {
        autoTransferSwitch.setChecked(setting.getBoolean("KEY_IS_AUTO_TRANSFER", false));
        notifyStartSwitch.setChecked(setting.getBoolean("NOTIFY_START", true));
        disturbSwitch.setChecked(setting.getBoolean("KEY_IS_PREVENT_DISTURB", false));
        setting.getBoolean("CALLAUTOSAVESTART", false);
    }

    /**
     * Shows the storage path currently held by AppSettings. The storage dialog confirm and the
     * storage click refresh it.
     */
    private void refreshStorageInfo() {
        TextView storage = findViewById(R.id.setting_ll_storage_message);
        AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
        String path = appSettings.getStoragePath();
        storage.setText(path);
    }

    private void refreshRecordType() {
        TextView recordType = findViewById(R.id.setting_ll_record_type_message);
        RecordTypeSetting recordTypeSetting = RecordTypeSetting.getInstance(getApplicationContext());
        String recordTypeText = recordTypeSetting.getRecordTypeInfo();
        recordType.setText(recordTypeText);
    }

    /**
     * Stores the toggled value under the key for that switch, then always broadcasts the full
     * settings. An auto-transfer toggle in either direction also sets KEY_IS_MANUAL_SET_STT to
     * true.
     */
    @Override
    public void onItemChecked(View view, boolean isChecked) {
        if (view.getId() == R.id.setting_tglbtn_auto_transfer) {
            setting.setSetting("KEY_IS_AUTO_TRANSFER", isChecked);
            setting.setSetting("KEY_IS_MANUAL_SET_STT", true);
        } else if (view.getId() == R.id.setting_tglbtn_disturb) {
            setting.setSetting("KEY_IS_PREVENT_DISTURB", isChecked);
        } else if (view.getId() == R.id.setting_tglbtn_notify_start) {
            setting.setSetting("NOTIFY_START", isChecked);
            // The notify value always goes into IflySetting. It is copied into AppSettings only
            // when both read and write storage permissions are granted.
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                //如果没有存储权限，不需要记录我的选项
                AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
                appSettings.setNotifyOnStart(isChecked);
            }
        }
        sendBroadcast(buildSettingsIntent());
    }

    /**
     * 更新消息推送设置.
     */
    @SuppressLint("CheckResult")
    private void updatePushSetting(String pushValue) {
        // With no network, shows a toast and returns before the loading dialog or any request. For
        // example, a checked switch sends "off", and a success reply then unchecks it. A failure
        // code or an error leaves the switch unchanged and only closes the loading dialog.
        if (!NetworkUtil2.isNetworkConnected(this)) {
            ToastHelper.makeCustomToast(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        pushSettingRequest.setPushSetting(this, pushValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        handleSettingResponse(baseEntity);
                    }

                    private void handleSettingResponse(BaseEntity baseEntity) {
                        // The loading dialog is dismissed before the null check, so it closes even
                        // when no entity arrives.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (baseEntity == null ) return;
                        if (baseEntity.getRetCode().equals("000000")) {
                            // Flipping the switch instead of reading a server value relies on the
                            // request having asked for the opposite of the current state.
                            pushSwitch.setChecked(!pushSwitch.isChecked());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Log.d("settingManager", " == " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Refreshes the transfer tip on every resume, so a change made to the stored flag elsewhere
     * shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAutoTransferTips();
    }

    /**
     * Picks the offline tip when KEY_AUTO_DOWNLOAD_AITALK is true and the online tip otherwise.
     */
    private void refreshAutoTransferTips() {
        IflySetting setting = IflySetting.getInstance();
        boolean offlineAiTalk = setting.getBoolean("KEY_AUTO_DOWNLOAD_AITALK");
        if (offlineAiTalk) {
            TextView tips = findViewById(R.id.auto_transfer_tips);
            tips.setText(getString(R.string.setting_auto_transfer_tip_offline));
        } else {
            TextView tips = findViewById(R.id.auto_transfer_tips);
            tips.setText(getString(R.string.setting_auto_transfer_tip_online));
        }
    }

    /**
     * Opens the agreement page in WebViewActivity with a title read from string resources.
     */
    private void openAgreement() {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "https://www.recorder.example/user/mobile.html#/agreement?type=2&bizId=lyb");
        bundle.putString("web_title", ResourceUtils2.getString2(R.string.privacy_policy));

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("bundle", bundle);

        startActivity(intent);
    }

    /**
     * Opens the privacy policy summary page the same way as openAgreement, with its own title
     * resource.
     */
    private void openPrivacyPolicyZy() {
        Bundle bundle = new Bundle();
        bundle.putString("web_url",
                "https://static.recorder.example/v1/docs/publicread01/privacyPolicy/lyb/privacyPolicyAbstract.html ");
        bundle.putString("web_title", ResourceUtils2.getString2(R.string.privacy_policy_zy));

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("bundle", bundle);

        startActivity(intent);
    }
}

/*
 * Runs an on-screen check of whether this device suits call recording. Tapping start loads two
 * lists, one of packages and one of supported models. Each comes from a serialized file in the
 * app's files directory, or from a JSON asset when that file cannot be read. A handler then spins
 * three rotate animations and, 2000 ms later, stops them and fills in the results. The record mode
 * (1 or 2) and the source index live in IflySetting, and each change is broadcast as a
 * settings-update intent. onResume reloads the installed packages and refreshes any result lists
 * already shown.
 */
package com.iflytek.recinbox.ui.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.ui.setting.adapter.EnvironmentResultModel;
import com.iflytek.recinbox.ui.setting.adapter.PhoneModelResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConflictSoftwareAdapter;
import unnamed.ManagerSoftwareAdapter;
import unnamed.ChannelListAdapter;
import unnamed.ChannelSelectListener;
import unnamed.AssetTextReader;
import unnamed.PackageIconLoader;
import unnamed.AppLogger;
import unnamed.ErrorLogger;
import unnamed.RecordSourceUtils;

/**
 * 检测环境
 */
public class DetectEnvironmentActivity extends Activity implements ChannelSelectListener, View.OnClickListener {

    /** 标题 */
    private TextView titleText;
    /** 返回 */
    private LinearLayout backLayout;

    /** 开始检测 */
    private Button startButton;
    /** 完成按钮 */
    private Button finishButton;
    private LinearLayout belowLayout;

    /** 手机型号 */
    private TextView phoneModelText;
    /**
     * Shown only for models starting with "MI" or equal to "2013022"; its text depends on the
     * version from getMiuiVersion.
     */
    private TextView phoneModelMiText;
    /**
     * Made visible with an HTML guide only when Build.MODEL exactly equals one of three model
     * names checked in showDetectResult.
     */
    private TextView phoneModelOtherText;
    /**
     * Spins while detection runs, then gets a success or failure image depending on whether the
     * model is in phoneModels.
     */
    private ImageView phoneModelAnimImage;

    /**
     * This reminder image and the settings button below are made visible only when the parsed
     * system version is 5 or 6.
     */
    private ImageView miReminderImage;
    private Button miSettingButton;

    /** 选择录音频道 */
    private LinearLayout recordChannelLayout;

    /** 选择渠道弹出框 */
    private AlertDialog channelDialog;

    /** 选择渠道适配器 */
    private ChannelListAdapter channelAdapter;

    // 录音渠道方式A描述
    private ImageView modeAImage;
    /**
     * Mode A and mode B radio images; refreshRecordModeUi gives exactly one of them the checked
     * background.
     */
    private ImageView modeBImage;
    /**
     * Reads "mode A + <current channel name>", so it changes whenever the stored source changes.
     */
    private TextView modeAText;

    // 设置管理
    private IflySetting settings;

    /** 标题 */
    private TextView managerTitleText;
    /** 权限管理软件的结果描述 */
    private TextView managerContentText;
    /** 权限管理软件的检测动画 */
    private ImageView managerAnimImage;
    /** 权限管理软件的检测结果列表 */
    private ListView managerListView;
    /** 权限管理软件的列表适配器 */
    private ManagerSoftwareAdapter managerAdapter;

    /** 标题 */
    private TextView conflictTitleText;
    /** 冲突软件的结果描述 */
    private TextView conflictContentText;
    /** 冲突软件的检测动画 */
    private ImageView conflictAnimImage;
    /** 冲突软件的检测结果列表 */
    private ListView conflictListView;
    /** 冲突软件的列表适配器 */
    private ConflictSoftwareAdapter conflictAdapter;

    /** 旋转动画 */
    private Animation rotateAnimation;

    /** 渠道名字 */
    private String[] channelNames;

    /**
     * Index into channelNames that RecordSourceUtils maps from source 4. It is also the fallback
     * whenever KEY_CAll_RECORD_SOURCE has not been stored yet.
     */
    private int defaultChannelIndex = 0;

    /** 冲突软件列表 */
    private List<EnvironmentResultModel> conflictApps = new ArrayList<EnvironmentResultModel>();
    /** 权限管理软件列表 */
    private List<EnvironmentResultModel> managerApps = new ArrayList<EnvironmentResultModel>();

    /**
     * Holds only entries whose type is 1 and whose model string is non-empty, as filtered by
     * loadPhoneModels.
     */
    private List<PhoneModelResult> phoneModels = new ArrayList<PhoneModelResult>();

    /**
     * The prefix, Build.MODEL and one of the two hints below are joined into one string, then
     * passed through Html.fromHtml.
     */
    private String phoneModelPrefix = "您的机型为";
    private String autoStartHint = "，为保证您正常使用录音宝，请开启\"我信任该程序\"和\"自动启动\"";
    private String permissionHint = "，为保证您正常使用录音宝，请在授权页面开启录音宝权限。";
    /**
     * These guide strings are HTML: font tags colour the menu path, and they are rendered with
     * Html.fromHtml.
     */
    private String coolpad8970LGuide = "为保证您正常使用录音宝，请按照以下步骤对手机进行设置：</br>在"
            + " <font color=\"#37ba91\">酷管家-数据保护-录音权限</font>里找到 <font color=\"#37ba91\">录音宝</font>，</br>勾选<font color=\"#37ba91\">允许</font>。";
    private String coolpad7296Guide = "为保证您正常使用录音宝，请按照以下步骤对手机进行设置：</br>在"
            + " <font color=\"#37ba91\">酷管家-数据保护-</font>勾选 <font color=\"#37ba91\">录音宝</font>，</br>允许<font color=\"#37ba91\">录音宝访问本地数据</font>。";

    /**
     * Used when Build.MODEL equals "R6007" exactly; the comparison is case-sensitive.
     */
    private String r6007Guide = "为保证您正常使用录音宝，请按照以下步骤对手机进行设置：</br>在"
            + " <font color=\"#37ba91\">安全服务-个人信息安全-按权限管理-录音</font>里找到 <font color=\"#37ba91\">录音宝</font>，</br>勾选<font color=\"#37ba91\">允许使用</font>。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // settings must be assigned before initViews, because initViews reads version_key and
        // calls refreshRecordModeUi, which both use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_environment);

        settings = IflySetting.getInstance();

        initViews();
    }

    /**
     * A two-step state machine. Message 1 starts the animations and schedules message 0 after 2000
     * ms; message 0 stops them and shows the results. The handler is bound to the looper of the
     * thread that constructs the activity, so handleMessage touches views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 0:
                // 屏蔽旋转动画
                if (phoneModelAnimImage.getAnimation() != null) {
                    phoneModelAnimImage.getAnimation().cancel();
                }

                if (managerAnimImage.getAnimation() != null) {
                    managerAnimImage.getAnimation().cancel();
                }

                if (conflictAnimImage.getAnimation() != null) {
                    conflictAnimImage.getAnimation().cancel();
                }

                // 显示完成按钮，隐藏开始检测按钮
                finishButton.setVisibility(View.VISIBLE);
                // Swapping the buttons means the user cannot restart detection from this screen
                // after the results appear.
                startButton.setVisibility(View.GONE);

                // 展现检测结果
                try {
                    // Any exception is only logged. The finish button is then visible while the
                    // result views may be only partly filled.
                    showDetectResult();
                } catch (Exception ex) {
                    AppLogger.logException("", "", ex);
                }
                break;
            case 1:
                // 显示旋转动画
                phoneModelAnimImage.setVisibility(View.VISIBLE);
                // Each image gets its own animation instance, so cancelling one in message 0 does
                // not affect the others.
                phoneModelAnimImage.startAnimation(createRotateAnimation());

                managerAnimImage.setVisibility(View.VISIBLE);
                managerAnimImage.startAnimation(createRotateAnimation());

                conflictAnimImage.setVisibility(View.VISIBLE);
                conflictAnimImage.startAnimation(createRotateAnimation());

                // 发送消息，通知显示结果
                sendEmptyMessageDelayed(0, 2000);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Binds every view and points the click listeners at this activity. It also builds the channel
     * labels and draws the record-mode radios from the stored settings.
     */
    private void initViews() {
        // 标题
        titleText = (TextView) findViewById(R.id.include_head_tv_name_center);
        titleText.setText(R.string.setting_environment_detect_title);

        // 设置返回按钮
        backLayout = (LinearLayout) findViewById(R.id.include_head_ll_return);
        backLayout.setOnClickListener(this);

        // 开始检测按钮
        startButton = (Button) findViewById(R.id.detect_btn_start);
        startButton.setOnClickListener(this);

        // 底部布局
        belowLayout = (LinearLayout) findViewById(R.id.detect_ll_below);

        // 完成按钮
        finishButton = (Button) findViewById(R.id.detect_btn_finish);
        finishButton.setOnClickListener(this);

        // 手机型号文字
        phoneModelText = (TextView) findViewById(R.id.phone_model_content);
        phoneModelMiText = (TextView) findViewById(R.id.phone_model_contentMi);
        phoneModelOtherText = (TextView) findViewById(R.id.phone_model_contentOther);
        // 手机型号动画
        phoneModelAnimImage = (ImageView) findViewById(R.id.detect_iv_phone_model_animation);

        miReminderImage = (ImageView) findViewById(R.id.mi_callchannel_reminder_image);
        miSettingButton = (Button) findViewById(R.id.mi_callchannel_setting_btn);
        miSettingButton.setOnClickListener(this);

        // 切换频道
        recordChannelLayout = (LinearLayout) findViewById(R.id.record_channel);
        // Kept hidden until showDetectResult finds the model missing from phoneModels.
        recordChannelLayout.setVisibility(View.GONE);

        // 录音渠道模式选择
        modeAImage = (ImageView) findViewById(R.id.radio_image_mode_a);
        modeBImage = (ImageView) findViewById(R.id.radio_image_mode_b);
        modeAText = (TextView) findViewById(R.id.radio_btn_mode_a_text);

        channelNames = getResources().getStringArray(R.array.detect_audio_source);
        // 默认渠道
        defaultChannelIndex = RecordSourceUtils.getSourceIndex(4);
        // Marks the default source in the label list. For example, if getSourceIndex(4) returns 2,
        // entry 2 gets a space and the default label appended. The dialog and modeAText then show
        // the marked name.
        channelNames[defaultChannelIndex] = channelNames[defaultChannelIndex] + " " + getString(R.string.detect_record_channel_default_str);

        findViewById(R.id.radio_btn_mode_a_layout).setOnClickListener(this);
        findViewById(R.id.radio_btn_mode_b_layout).setOnClickListener(this);
        // Must come after channelNames and defaultChannelIndex are set, because
        // refreshRecordModeUi indexes the array with the stored or default index. It also
        // broadcasts the current mode each time the screen opens.
        refreshRecordModeUi();

        // 权限管理标题文字
        managerTitleText = (TextView) findViewById(R.id.manager_software_title);
        // 权限管理结果描述
        managerContentText = (TextView) findViewById(R.id.manager_software_content);
        // 权限管理结果动画
        managerAnimImage = (ImageView) findViewById(R.id.detect_iv_manager_software_animation);
        // 权限管理结果列表
        managerListView = (ListView) findViewById(R.id.manager_software_listview);

        // 冲突软件标题文字
        conflictTitleText = (TextView) findViewById(R.id.conflict_software_title);
        // 冲突软件结果描述
        conflictContentText = (TextView) findViewById(R.id.conflict_software_content);
        // 冲突软件结果列表
        conflictListView = (ListView) findViewById(R.id.conflict_software_listview);
        // 冲突软件结果动画
        conflictAnimImage = (ImageView) findViewById(R.id.detect_iv_conflict_software_animation);

        // 初始化版本标记
        if (settings.getInt("version_key", 0) == 0) {
            // Writes 1 only when the key reads as 0, which is also the default when it is absent,
            // so an existing non-zero value is kept.
            settings.setSetting("version_key", 1);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Dispatches on the clicked view id; ids not listed here are ignored.
        switch (v.getId()) {
        case R.id.include_head_ll_return:
            finish();
            overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
            break;
        case R.id.detect_btn_start:
            // 开始检测
            startDetection();
            break;
        case R.id.detect_btn_finish:
            // Opens the dialer with an empty "tel:" number, then closes this screen. dialPhone
            // logs its own failures, so finish still runs.
            dialPhone("", this);
            finish();
            break;
        case R.id.mi_callchannel_setting_btn:
            try {
                // Version 6 opens a security-centre component and then a helper activity on top of
                // it. Any other version uses the permission-editor action, with this app's uid as
                // an extra. The button is shown only for versions 5 and 6, so the else branch is
                // normally reached with version 5.
                int version = getMiuiVersion();
                if (version == 6) {
                    intent = new Intent("android.intent.action.MAIN");
                    ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
                    intent.setComponent(comp);
                    startActivity(intent);
                    intent = new Intent(this, M6HelperActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent("miui.intent.action.APP_PERM_EDITOR");

                    try {
                        PackageInfo appInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // If the package lookup fails, the intent is sent without the uid extra.
                        intent.putExtra("extra_package_uid", appInfo.applicationInfo.uid);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    startActivity(intent);
                }
            } catch (Exception e) {
                // 方法调用异常，打开应用详情设置页
                intent = new Intent();
                // 设置Intent的Action属性
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
            break;
        case R.id.radio_btn_mode_a_layout:
            // Choosing mode A stores 1 and opens the channel picker. The UI is refreshed now, and
            // again in saveRecordSource once a channel is picked.
            settings.setSetting("KEY_CAll_RECORD_MODE", 1);
            // 选择渠道
            showChannelDialog();
            refreshRecordModeUi();
            break;
        case R.id.radio_btn_mode_b_layout:
            // Mode B needs no channel choice, so it only stores 2 and redraws the radios.
            settings.setSetting("KEY_CAll_RECORD_MODE", 2);
            refreshRecordModeUi();
            break;
        default:
            break;
        }
    }

    /**
     * 显示渠道选择对话框
     */
    private void showChannelDialog() {
        // 初始化渠道弹出框
        int channel = settings.getInt("KEY_CAll_RECORD_SOURCE", defaultChannelIndex);

        if (channelDialog == null) {
            channelDialog = new AlertDialog.Builder(this).setTitle("").setMessage("").show();
            // The custom layout is set on the dialog window after show(), so the builder's empty
            // title and message are replaced by the channel list.
            channelDialog.getWindow().setContentView(R.layout.activity_detect_ll_choose_channel_dialog);
            ListView listView = (ListView) channelDialog.getWindow().findViewById(R.id.record_channel_alertdialog_listview);
            channelAdapter = new ChannelListAdapter(this, channelNames, this, channel);
            listView.setAdapter(channelAdapter);
        }
        channelDialog.show();
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * 选择频道监听
     */
    @Override
    public void onChannelSelected(int channelIndex) {
        saveRecordSource(channelIndex);
        channelDialog.dismiss();// 隐藏弹出框
    }

    /**
     * 加入录音源信息
     * 
     * @param audioSource
     */
    private void saveRecordSource(int audioSource) {

        settings.setSetting("KEY_CAll_RECORD_SOURCE", audioSource);
        refreshRecordModeUi();

        // record as UI changed
        Intent intent = new Intent("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE");
        intent.putExtra("EXT_CALL_RECORD_AS", audioSource);
        sendBroadcast(intent);
    }

    /**
     * Mode 2 checks radio B; any other stored value, including unset, checks radio A. For example,
     * mode 1 with channel 0 shows "mode A + channelNames[0]" with A checked, then broadcasts
     * EXT_CALL_RECORD_MODE=1.
     */
    private void refreshRecordModeUi() {
        int mode = settings.getInt("KEY_CAll_RECORD_MODE");
        int channel = settings.getInt("KEY_CAll_RECORD_SOURCE", defaultChannelIndex);
        String channellName = channelNames[channel];
        modeAText.setText(getString(R.string.detect_record_mode_a) + " + " + channellName);
        if (mode == 2) {
            // b方式
            modeAImage.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
            modeBImage.setBackgroundResource(R.drawable.detect_radio_button_check);
        } else {
            // a方式
            modeAImage.setBackgroundResource(R.drawable.detect_radio_button_check);
            modeBImage.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
        }
        // record as UI changed
        Intent intent = new Intent("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE");
        intent.putExtra("EXT_CALL_RECORD_MODE", mode);
        sendBroadcast(intent);
    }

    /** 跳转到拨打电话的页面 */
    private void dialPhone(String phoneNum, Context context) {
        Uri uri;
        Intent intent;
        try {
            uri = Uri.parse("tel:" + phoneNum);
            intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logError("DetectEnvironmentActivity", e.getMessage());
        }
    }

    /** 开始检测 */
    private void startDetection() {
        // Both lists are loaded synchronously before message 1 is posted, so they are complete
        // before message 0 reads them two seconds later.
        loadInstalledApps();
        loadPhoneModels();
        // 发送消息，开始检测动画
        messageHandler.sendEmptyMessage(1);
    }

    /** 加载机型信息 */
    private void loadPhoneModels() {
        try {
            // 清空历史数据列表
            if (phoneModels != null) {
                phoneModels.clear();
            }

            // 读取机型信息文件
            List<PhoneModelResult> results = (List<PhoneModelResult>) readObjectFile(getFilesDir()
                    .getAbsolutePath() + File.separator + "EnvironmentConfigPhoneModel");

            // 如果没有读取到机型信息，从assets里读取
            if (results == null) {
                results = loadPhoneModelsFromAsset();
            }

            if (results != null && results.size() > 0) {
                for (PhoneModelResult phoneModelResult : results) {
                    if (phoneModelResult != null && phoneModelResult.getType() == 1 && !TextUtils.isEmpty(phoneModelResult.getPhoenModel())) {
                        phoneModels.add(phoneModelResult);
                    }
                }
            }

        } catch (Exception e) {
            // A wrong object type in the file, such as a non-list or foreign elements, ends here
            // and leaves phoneModels empty or partly filled.
            ErrorLogger.logError("DetectEnvironmentActivity", "get file have error");
        }
    }

    /** 加载已经安装的应用 */
    private void loadInstalledApps() {
        // 清空历史数据列表
        if (conflictApps != null) {
            conflictApps.clear();
        }
        if (managerApps != null) {
            managerApps.clear();
        }

        try {
            List<EnvironmentResultModel> results = (List<EnvironmentResultModel>) readObjectFile(getFilesDir()
                    .getAbsolutePath() + File.separator + "EnvironmentConfigApp");
            // 如果没有读取到冲突、管理应用的信息，从assets里读取
            if (results == null) {
                results = loadOtherAppsFromAsset();
            }
            // 处理获得的冲突、管理应用，并判断是否安装
            if (results != null && results.size() > 0) {
                for (EnvironmentResultModel environmentResultModel : results) {
                    if (environmentResultModel != null) {
                        int type = environmentResultModel.getType();

                        if (type == 0) {
                            // 冲突软件
                            String packageName = environmentResultModel.getPackageName();
                            // A package counts as installed only when PackageIconLoader returns a
                            // non-null icon for it.
                            Drawable icon = PackageIconLoader.loadIcon(this, packageName);
                            if (icon != null) {
                                conflictApps.add(environmentResultModel);
                            }
                        } else if (type == 1) {
                            // 权限管理软件
                            String packageName = environmentResultModel.getPackageName();
                            Drawable icon = PackageIconLoader.loadIcon(this, packageName);
                            if (icon != null) {
                                managerApps.add(environmentResultModel);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A read or cast failure here leaves both lists empty or partly filled, so the results
            // may report nothing found.
            ErrorLogger.logError("DetectEnvironmentActivity", "get file have error");
        }
    }

    /** 旋转动画 */
    private Animation createRotateAnimation() {
        // Turns a full 360 degrees around the view's own centre (0.5, 0.5) every 1200 ms at
        // constant speed, repeating until cancelled by message 0.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1200);// 设置动画持续时间
        rotate.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    /** 展示检测结果 */
    private void showDetectResult() {
        // 设置显示文字
        managerTitleText.setText(R.string.detect_manager_software_result_title);
        conflictTitleText.setText(R.string.detect_conflict_software_result_title);

        final String mModel = android.os.Build.MODEL;
        final boolean isCoolpad8970L = mModel.equals("Coolpad 8970L");
        final boolean isCoolpad7296 = mModel.equals("Coolpad 7296");
        final boolean isR6007 = mModel.equals("R6007");
        boolean modelSupported = false;

        if (isCoolpad8970L) {
            phoneModelOtherText.setVisibility(View.VISIBLE);
            phoneModelOtherText.setText(Html.fromHtml(coolpad8970LGuide));
        } else if(isCoolpad7296){
            phoneModelOtherText.setVisibility(View.VISIBLE);
            phoneModelOtherText.setText(Html.fromHtml(coolpad7296Guide));
        } else if (isR6007) {
            phoneModelOtherText.setVisibility(View.VISIBLE);
            phoneModelOtherText.setText(Html.fromHtml(r6007Guide));
        }
        // Matches models whose first two characters are "MI", or the single model "2013022".
        // Versions other than 5 or 6 make the text view visible without setting any text.
        if (mModel.substring(0, 2).equals("MI") || mModel.equals("2013022")) {
            // 如果是小米手机，加入对应指导文字
            phoneModelMiText.setVisibility(View.VISIBLE);
            int version = getMiuiVersion();
            if (version == 5) {
                phoneModelMiText.setText(Html.fromHtml(phoneModelPrefix + mModel + autoStartHint));
                miReminderImage.setImageResource(R.drawable.detect_mi_callchannel_reminder_v5);
                miReminderImage.setVisibility(View.VISIBLE);
                miSettingButton.setVisibility(View.VISIBLE);
                findViewById(R.id.mi_callchannel_setting_btn_spliteline).setVisibility(View.VISIBLE);
            } else if (version == 6) {
                phoneModelMiText.setText(Html.fromHtml(phoneModelPrefix + mModel + permissionHint));
                miReminderImage.setImageResource(R.drawable.detect_mi_callchannel_reminder_v6);
                miReminderImage.setVisibility(View.VISIBLE);
                miSettingButton.setVisibility(View.VISIBLE);
                findViewById(R.id.mi_callchannel_setting_btn_spliteline).setVisibility(View.VISIBLE);
            }
        }

        if (phoneModels != null && phoneModels.size() > 0) {
            for (PhoneModelResult phoneModelResult : phoneModels) {
                if (phoneModelResult != null) {
                    String listedModel = phoneModelResult.getPhoenModel();
                    // The match ignores case, so a listed model "mi 3" matches a Build.MODEL of
                    // "MI 3". Later matches do not change the result once it is true.
                    if (listedModel != null && listedModel.equalsIgnoreCase(mModel)) {
                        modelSupported = true;
                    }
                }
            }
        }

        if (modelSupported) {
            phoneModelText.setText(getString(R.string.detect_phone_model_pre) + mModel + getString(R.string.detect_phone_model_success_suffix));
            phoneModelAnimImage.setImageResource(R.drawable.detect_result_success);
        } else {
            // 设置显示图片
            phoneModelAnimImage.setImageResource(R.drawable.detect_result_failure);
            // 设置显示文字
            phoneModelText.setText(getString(R.string.detect_phone_model_pre) + mModel + getString(R.string.detect_phone_model_fail_suffix));
            // 显示切换频道
            recordChannelLayout.setVisibility(View.VISIBLE);
        }

        /** 展现权限管理软件结果 */
        if (managerApps != null && managerApps.size() > 0) {
            managerContentText.setText(R.string.detect_prompt_manager_result);
            managerListView.setVisibility(View.VISIBLE);
            managerAnimImage.setImageResource(R.drawable.detect_result_failure);
            findViewById(R.id.manager_software_listview_layout).setVisibility(View.VISIBLE);
            // 显示列表
            managerAdapter = new ManagerSoftwareAdapter(this, R.layout.activity_detect_list_item_manager_software, managerApps);
            managerListView.setAdapter(managerAdapter);
            // The list sits inside another layout, so its height is set to the sum of its items
            // rather than left to scroll.
            adjustListViewHeight(managerListView);
        } else {
            managerContentText.setText(R.string.detect_prompt_manager_no_result);
            managerAnimImage.setImageResource(R.drawable.detect_result_success);
            managerListView.setVisibility(View.GONE);
            findViewById(R.id.manager_software_listview_layout).setVisibility(View.GONE);
        }

        /** 展现冲突软件结果 */
        if (conflictApps != null && conflictApps.size() > 0) {
            conflictContentText.setText(R.string.detect_prompt_conflict_result);
            conflictListView.setVisibility(View.VISIBLE);
            conflictAnimImage.setImageResource(R.drawable.detect_result_failure);
            findViewById(R.id.conflict_software_listview_layout).setVisibility(View.VISIBLE);
            // 显示列表
            conflictAdapter = new ConflictSoftwareAdapter(this, R.layout.activity_detect_list_item_conflict_software, conflictApps);
            conflictListView.setAdapter(conflictAdapter);
            adjustListViewHeight(conflictListView);
        } else {
            conflictContentText.setText(R.string.detect_prompt_conflict_no_result);
            conflictAnimImage.setImageResource(R.drawable.detect_result_success);
            conflictListView.setVisibility(View.GONE);
            findViewById(R.id.conflict_software_listview_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Drops the first character of the property and parses the rest; for example "V6" gives 6. A
     * null or empty property gives 0, and so does any failure inside getSystemProperty.
     */
    private static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(version)) {
            return Integer.parseInt(version.substring(1));
        } else {
            return 0;
        }
    }

    /**
     * Uses reflection to search Build's declared methods for one named getString. It invokes it on
     * a new Build instance with the property name and returns the first successful result. If no
     * such method exists, or every call throws one of the caught exceptions, it returns null.
     */
    private static String getSystemProperty(String propName) {
        Class<android.os.Build> cl = android.os.Build.class;

        // 使用反射机制访问被私有的成员对象
        for (Method method : cl.getDeclaredMethods()) {
            if ("getString".equals(method.getName())) {
                Log.d("DetectEnvironmentActivity", "get the getString method");
                // The method may not be public, so access checks are turned off before invoking
                // it.
                method.setAccessible(true);
                try {
                    String rest = null;
                    rest = (String) method.invoke(cl.newInstance(), propName);
                    Log.d("DetectEnvironmentActivity", "result is " + rest);
                    return rest;
                } catch (IllegalArgumentException e) {
                    AppLogger.logException("", "", e);
                } catch (IllegalAccessException e) {
                    AppLogger.logException("", "", e);
                } catch (InvocationTargetException e) {
                    AppLogger.logException("", "", e);
                } catch (InstantiationException e) {
                    AppLogger.logException("", "", e);
                }
            }
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels only this field. The three running animations belong to their image views and
        // are stopped by message 0.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    @Override
    protected void onResume() {
        // Also runs on first display, when both adapters are null, so only the lists are reloaded.
        // After detection, returning to this screen re-checks which listed packages are still
        // installed and redraws both sections.
        super.onResume();
        loadInstalledApps();
        // 展现冲突软件结果
        if (conflictAdapter != null) {
            conflictAdapter.notifyDataSetChanged();
            if (conflictApps != null && conflictApps.size() > 0) {
                // The conflict branch hides the summary text when packages remain, while the
                // manager branch below keeps its text visible; the two sections are handled
                // differently.
                conflictContentText.setVisibility(View.GONE);
                conflictListView.setVisibility(View.VISIBLE);
                adjustListViewHeight(conflictListView);
            } else {
                conflictContentText.setText(R.string.detect_prompt_conflict_no_result);
                conflictContentText.setVisibility(View.VISIBLE);
                conflictListView.setVisibility(View.GONE);
            }
        }

        // 展现权限管理软件结果
        if (managerAdapter != null) {
            managerAdapter.notifyDataSetChanged();
            if (managerApps != null && managerApps.size() > 0) {
                managerContentText.setText(R.string.detect_prompt_manager_result);
                managerContentText.setVisibility(View.VISIBLE);
                managerListView.setVisibility(View.VISIBLE);
                findViewById(R.id.manager_software_listview_layout).setVisibility(View.VISIBLE);
                adjustListViewHeight(managerListView);
            } else {
                managerContentText.setText(R.string.detect_prompt_manager_no_result);
                managerContentText.setVisibility(View.VISIBLE);
                managerListView.setVisibility(View.GONE);
                findViewById(R.id.manager_software_listview_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 反序列化读取文件
     * 
     * @param fileName
     *            文件路径
     * @return
     */
    private synchronized Object readObjectFile(String fileName) {
        File file = null;

        file = new File(fileName);

        if (!file.exists()) {
            return null;
        }

        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            ErrorLogger.logError("DetectEnvironmentActivity", "readObject()error");
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it. The file
            // stream is closed directly only when the object stream was never created.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    ErrorLogger.logError("DetectEnvironmentActivity", "objectInputStream.close()error");
                }
            } else if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ErrorLogger.logError("DetectEnvironmentActivity", "fileInputStream.close()error");
                }
            }
        }
        return null;
    }

    /** 动态设置listview高度 **/
    public void adjustListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A fresh view is built for every position with no recycled view, so the measurement
            // reflects each item's own content.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Returns null when the asset is empty. Otherwise it returns a list of every object parsed
     * before the first JSONException, since one bad entry stops the loop and keeps the earlier
     * ones. Each object needs the keys type, name and model.
     */
    private List<PhoneModelResult> loadPhoneModelsFromAsset() {
        List<PhoneModelResult> result = null;
        String content = AssetTextReader.readAssetText(this, "supports.json");
        if (!TextUtils.isEmpty(content)) {
            result = new ArrayList<PhoneModelResult>();
            try {
                JSONArray jsonArray = new JSONArray(content);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element makes this cast throw ClassCastException, which is
                        // not caught here. It reaches the catch in loadPhoneModels instead.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if (jsonObject != null) {
                            // 机型信息解析
                            int type = jsonObject.getInt("type");
                            String phoneName = jsonObject.getString("name");
                            String model = jsonObject.getString("model");
                            PhoneModelResult mPhoneModelResult = new PhoneModelResult();
                            mPhoneModelResult.setType(type);
                            mPhoneModelResult.setPhoneName(phoneName);
                            mPhoneModelResult.setPhoenModel(model);
                            result.add(mPhoneModelResult);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLogger.logError("DetectEnvironmentActivity", e.getMessage());
            }
        }

        return result;
    }

    /**
     * Same pattern as loadPhoneModelsFromAsset, but reads type, appName and packageName. It
     * returns null for an empty asset and a partial list when parsing stops on a JSON error.
     */
    private List<EnvironmentResultModel> loadOtherAppsFromAsset() {
        List<EnvironmentResultModel> result = null;
        String content = AssetTextReader.readAssetText(this, "otherapp.json");
        if (!TextUtils.isEmpty(content)) {
            result = new ArrayList<EnvironmentResultModel>();
            try {
                JSONArray jsonArray = new JSONArray(content);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if (jsonObject != null) {
                            // app信息解析
                            int type = jsonObject.getInt("type");
                            String appName = jsonObject.getString("appName");
                            String packageName = jsonObject.getString("packageName");
                            EnvironmentResultModel mEnvironmentResultModel = new EnvironmentResultModel();
                            mEnvironmentResultModel.setAppName(appName);
                            mEnvironmentResultModel.setPackageName(packageName);
                            mEnvironmentResultModel.setType(type);
                            result.add(mEnvironmentResultModel);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLogger.logError("DetectEnvironmentActivity", e.getMessage());
            }
        }

        return result;
    }

    /**
     * 返回键监听
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back the same way as the header's return button, with the same slide-out
        // transition. It returns true so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}

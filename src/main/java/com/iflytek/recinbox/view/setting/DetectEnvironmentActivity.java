/*
 * Runs an environment check screen for call recording. When started, it loads a list of supported
 * phone models and a list of known conflicting or managing apps, preferring serialized copies in
 * the app's files directory and falling back to JSON assets. It then spins three status icons for
 * two seconds before showing the results. Installed apps from the list are split into conflict and
 * manager lists, and Build.MODEL is matched case-insensitively against the supported models. An
 * unmatched model reveals a record-mode chooser, and every mode or source change is stored in
 * IflySetting and broadcast as ACTION_SETTINGS_UPDATE.
 */
package com.iflytek.recinbox.view.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.setting.adapter.EnvironmentResultModel;
import com.iflytek.recinbox.view.setting.adapter.PhoneModelResult;
import com.iflytek.ui.activitys.BaseActivity;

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

import unnamed.AppLogger;
import unnamed.AssetReader;
import unnamed.AudioSourceUtils;
import unnamed.ConflictSoftwareAdapter;
import unnamed.ManagerSoftwareAdapter;
import unnamed.PackageUtils;
import unnamed.RecordChannelAdapter;
import unnamed.RecordChannelListener;

/**
 * Implements RecordChannelListener so the channel dialog's adapter can report the chosen audio
 * source back through onChannelSelected.
 */
public class DetectEnvironmentActivity extends BaseActivity implements View.OnClickListener, RecordChannelListener {

	// 录音通道弹出框
	private AlertDialog channelDialog;
	/**
	 * Created together with channelDialog on the first showChannelDialog call and reused on every
	 * later opening.
	 */
	private RecordChannelAdapter channelAdapter;

	/**
	 * Shown only by showResults, for models starting with MI or equal to 2013022 when
	 * getMiuiVersion returns 5 or 6; onClick uses it to open the permission screens.
	 */
	private Button miSettingButton;

	private ImageView miReminderImage;
	/**
	 * Hidden in setupViews and revealed by showResults only when the device model is not found in
	 * phoneModels.
	 */
	private LinearLayout recordChannelLayout;

	// setting
	private IflySetting setting;

	// 录音来源模式切换按钮
	private ImageView modeARadio;
	private ImageView modeBRadio;
	private TextView modeAText;

	// 录音来源
	private String[] audioSources;
	/**
	 * Position in audioSources returned by AudioSourceUtils.getSourceIndex(4); used as the
	 * fallback whenever KEY_CAll_RECORD_SOURCE has not been stored.
	 */
	private int defaultSourceIndex = 0;

	// 应用结果
	private List<EnvironmentResultModel> conflictResults = new ArrayList<EnvironmentResultModel>();
	/**
	 * loadAppResults clears and refills both app lists in place rather than replacing them, so
	 * onResume works with the same list objects the adapters were built from in showResults.
	 */
	private List<EnvironmentResultModel> managerResults = new ArrayList<EnvironmentResultModel>();
	/**
	 * loadPhoneModels keeps only entries of type 1 that have a non-empty model here.
	 */
	private List<PhoneModelResult> phoneModels = new ArrayList<PhoneModelResult>();

	/**
	 * modelPrefix, then Build.MODEL, then the suffix for version 5 or 6 forms the reminder
	 * message. The three tips below are HTML, each shown for one exact model string, so they go
	 * through Html.fromHtml.
	 */
	private String modelPrefix = "您的机型为";
	private String miSuffixV5 = "，为保证您正常使用录音宝，请开启\"我信任该程序\"和\"自动启动\"";
	private String miSuffixV6 = "，为保证您正常使用录音宝，请在授权页面开启录音宝权限。";
	private String coolpadTipMain = "为保证您正常使用录音宝，请按照以下步骤对手机进行设置：</br>在 <font color=\"#37ba91\">酷管家-数据保护-录音权限</font>里找到 <font color=\"#37ba91\">录音宝</font>，</br>勾选<font color=\"#37ba91\">允许</font>。";
	private String coolpadTipSecondary = "为保证您正常使用录音宝，请按照以下步骤对手机进行设置：</br>在 <font color=\"#37ba91\">酷管家-数据保护-</font>勾选 <font color=\"#37ba91\">录音宝</font>，</br>允许<font color=\"#37ba91\">录音宝访问本地数据</font>。";
	private String r6007Tip = "为保证您正常使用录音宝，请按照以下步骤对手机进行设置：</br>在 <font color=\"#37ba91\">安全服务-个人信息安全-按权限管理-录音</font>里找到 <font color=\"#37ba91\">录音宝</font>，</br>勾选<font color=\"#37ba91\">允许使用</font>。";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 starts the spinners and schedules message 0 two seconds later; message 0
			// ends the check. The data is already loaded synchronously in startDetection, so the
			// delay only sets how long the spinners run.
			switch (msg.what) {
			case 0: {
				// Each spinner is cancelled only if an animation is attached, so a message 0 that
				// arrives without a preceding 1 does not hit null.
				if (phoneModelAnimation.getAnimation() != null) {
					phoneModelAnimation.getAnimation().cancel();
				}
				if (managerAnimation.getAnimation() != null) {
					managerAnimation.getAnimation().cancel();
				}
				if (conflictAnimation.getAnimation() != null) {
					conflictAnimation.getAnimation().cancel();
				}

				// After the swap the check can't be started again from this screen; the finish
				// button takes over.
				finishButton.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.GONE);

				// Any exception thrown while rendering results is logged instead of ending the
				// activity.
				try {
					showResults();
				} catch (Exception e) {
					AppLogger.logThrowable("", "", e);
				}
				break;
			}
			case 1: {
				// Each view gets its own rotation instance from createRotateAnimation.
				phoneModelAnimation.setVisibility(View.VISIBLE);
				phoneModelAnimation.startAnimation(createRotateAnimation());

				managerAnimation.setVisibility(View.VISIBLE);
				managerAnimation.startAnimation(createRotateAnimation());

				conflictAnimation.setVisibility(View.VISIBLE);
				conflictAnimation.startAnimation(createRotateAnimation());

				// This delayed message is what stops the spinning; nothing else in the code sends
				// message 0.
				this.sendEmptyMessageDelayed(0, 2000);
				break;
			}
			default: {
				break;
			}
			}

		}
	};

	private LinearLayout returnLayout;
	private TextView titleText;
	private Button startButton;
	private Button finishButton;
	private LinearLayout belowLayout;
	private TextView phoneModelText;
	private TextView phoneModelMiText;
	private TextView phoneModelOtherText;

	private TextView managerTitleText;
	private TextView managerContentText;
	private TextView conflictContentText;
	private TextView conflictTitleText;
	private ImageView phoneModelAnimation;
	private ImageView managerAnimation;
	private ImageView conflictAnimation;
	private ListView conflictListView;
	private ListView managerListView;

	private ManagerSoftwareAdapter managerAdapter;
	private ConflictSoftwareAdapter conflictAdapter;

	// 旋转动画
	private Animation rotateAnimation;

	@Override
	protected void initData() {
		// setting must be assigned before setupViews, which reads it in updateModeUi and when
		// checking version_key.
		super.initData();
		setting = IflySetting.getInstance();
		setupViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_detect_environment;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the app lists so the results reflect apps installed or removed while the screen
		// was in the background.
		loadAppResults();

		// The adapters exist only after showResults has found at least one app of that kind, so
		// nothing is refreshed before the first check.
		if (conflictAdapter != null) {
			conflictAdapter.notifyDataSetChanged();
			if (conflictResults != null && conflictResults.size() > 0) {
				conflictContentText.setVisibility(View.GONE);
				conflictListView.setVisibility(View.VISIBLE);
				// The height is recomputed because the item count may differ from when the list
				// was last sized.
				adjustListViewHeight(conflictListView);
			} else {
				conflictContentText.setText(R.string.detect_prompt_conflict_no_result);
				conflictContentText.setVisibility(View.VISIBLE);
				conflictListView.setVisibility(View.GONE);
			}
		}

		if (managerAdapter != null) {
			managerAdapter.notifyDataSetChanged();
			if (managerResults != null && managerResults.size() > 0) {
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

	private void setupViews() {
		// Binds the views once. audioSources must be loaded and labelled before updateModeUi runs,
		// because it indexes into that array.
		titleText = (TextView) findViewById(R.id.include_head_tv_name_center);
		titleText.setText(R.string.setting_environment_detect_title);

		returnLayout = (LinearLayout) findViewById(R.id.include_head_ll_return);
		returnLayout.setOnClickListener(this);

		// 检测按钮
		startButton = (Button) findViewById(R.id.detect_btn_start);
		startButton.setOnClickListener(this);

		// 结束按钮
		belowLayout = (LinearLayout) findViewById(R.id.detect_ll_below);
		finishButton = (Button) findViewById(R.id.detect_btn_finish);
		finishButton.setOnClickListener(this);

		// 手机型号
		phoneModelText = (TextView) findViewById(R.id.phone_model_content);
		phoneModelMiText = (TextView) findViewById(R.id.phone_model_contentMi);
		phoneModelOtherText = (TextView) findViewById(R.id.phone_model_contentOther);
		phoneModelAnimation = (ImageView) findViewById(R.id.detect_iv_phone_model_animation);

		miReminderImage = (ImageView) findViewById(R.id.mi_callchannel_reminder_image);
		miSettingButton = (Button) findViewById(R.id.mi_callchannel_setting_btn);
		miSettingButton.setOnClickListener(this);

		recordChannelLayout = (LinearLayout) findViewById(R.id.record_channel);

		modeARadio = (ImageView) findViewById(R.id.radio_image_mode_a);
		modeBRadio = (ImageView) findViewById(R.id.radio_image_mode_b);
		modeAText = (TextView) findViewById(R.id.radio_btn_mode_a_text);
		recordChannelLayout.setVisibility(View.GONE);
		audioSources = getResources().getStringArray(R.array.detect_audio_source);
		defaultSourceIndex = AudioSourceUtils.getSourceIndex(4);
		// Only the default entry gets the extra label. For example, if getSourceIndex returns 2,
		// the third entry reads as its name, a space, then the default string.
		audioSources[defaultSourceIndex] = audioSources[defaultSourceIndex] + " " + getString(R.string.detect_record_channel_default_str);
		// 模式切换
		findViewById(R.id.radio_btn_mode_a_layout).setOnClickListener(this);
		findViewById(R.id.radio_btn_mode_b_layout).setOnClickListener(this);
		// This first call also broadcasts the current mode when the screen opens.
		updateModeUi();

		// manager software
		managerTitleText = (TextView) findViewById(R.id.manager_software_title);
		managerContentText = (TextView) findViewById(R.id.manager_software_content);
		managerAnimation = (ImageView) findViewById(R.id.detect_iv_manager_software_animation);
		managerListView = (ListView) findViewById(R.id.manager_software_listview);

		// conflict
		conflictTitleText = (TextView) findViewById(R.id.conflict_software_title);
		conflictContentText = (TextView) findViewById(R.id.conflict_software_content);
		conflictListView = (ListView) findViewById(R.id.conflict_software_listview);
		conflictAnimation = (ImageView) findViewById(R.id.detect_iv_conflict_software_animation);

		// version_key is written as 1 only while it still reads 0, so any other stored value is
		// left alone.
		if (setting.getInt("version_key", 0) == 0) {
			setting.setSetting("version_key", 1);
		}
	}

	@Override
	@TargetApi(9)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detect_btn_finish: {
			// With an empty number, the tel: URI opens the dialer with no digits entered.
			dialPhone("", this);
			finish();
			break;
		}
		case R.id.detect_btn_start: {
			startDetection();
			break;
		}
		case R.id.include_head_ll_return: {
			finish();
			overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
			break;
		}

		case R.id.mi_callchannel_setting_btn:
			try {
				// Version 6 opens the security center's permission activity and then starts
				// M6HelperActivity on top of it. Any other version uses the permission editor
				// action with this app's uid.
				if (getMiuiVersion() == 6) {
					Intent permCenterIntent = new Intent("android.intent.action.MAIN");
					ComponentName componentCallStatusName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
					permCenterIntent.setComponent(componentCallStatusName);
					startActivity(permCenterIntent);
					startActivity(new Intent(this, M6HelperActivity.class));
				} else {
					Intent miIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
					try {
						// If the package lookup fails, the intent is still started, just without
						// the uid extra.
						miIntent.putExtra("extra_package_uid", getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.uid);
					} catch (PackageManager.NameNotFoundException e) {
					}
					startActivity(miIntent);
				}
			} catch (Exception e) {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
			break;
		case R.id.radio_btn_mode_a_layout:
			// Mode 1 is mode A and mode 2 is mode B; only mode A also asks which audio source to
			// record from.
			setting.setSetting("KEY_CAll_RECORD_MODE", 1);
			showChannelDialog();
			updateModeUi();
			break;

		case R.id.radio_btn_mode_b_layout:
			setting.setSetting("KEY_CAll_RECORD_MODE", 2);
			updateModeUi();
			break;

		default:
			break;
		}
	}

	private void showChannelDialog() {

		// The stored source is used only when the adapter is first created; later openings reuse
		// that adapter and its original selection.
		int selectIndex = setting.getInt("KEY_CAll_RECORD_SOURCE", defaultSourceIndex);

		if (channelDialog == null) {
			// The dialog is shown first so that its window exists, and then its content is
			// replaced with the custom channel list layout.
			channelDialog = new AlertDialog.Builder(this).setTitle("").setMessage("").show();
			channelDialog.getWindow().setContentView(R.layout.activity_detect_ll_choose_channel_dialog);
			ListView channelListView = (ListView) channelDialog.getWindow().findViewById(R.id.record_channel_alertdialog_listview);
			channelAdapter = new RecordChannelAdapter(this, audioSources, this, selectIndex);
			channelListView.setAdapter(channelAdapter);
		}
		channelDialog.show();
		channelAdapter.notifyDataSetChanged();
	}

	// RecordChannelListener

	@Override
	public void onChannelSelected(int index) {
		saveRecordSource(index);
		// channelDialog is non-null here because the adapter that calls back is only ever created
		// together with it.
		channelDialog.dismiss();
	}

	private void saveRecordSource(int index) {

		// updateModeUi broadcasts the mode and this method then broadcasts the source, so one
		// selection sends two ACTION_SETTINGS_UPDATE broadcasts.
		setting.setSetting("KEY_CAll_RECORD_SOURCE", index);
		updateModeUi();

		Intent intent = new Intent("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE");
		intent.putExtra("EXT_CALL_RECORD_AS", index);
		sendBroadcast(intent);
	}

	private void updateModeUi() {
		// Any stored mode other than 2 is rendered with mode A checked.
		int mode = setting.getInt("KEY_CAll_RECORD_MODE");

		int selectIndex = setting.getInt("KEY_CAll_RECORD_SOURCE", defaultSourceIndex);
		// The stored source indexes audioSources directly, so it has to stay within the array's
		// bounds.
		String selectText = audioSources[selectIndex];
		modeAText.setText(getString(R.string.detect_record_mode_a) + " + " + selectText);

		if (mode == 2) {
			modeARadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
			modeBRadio.setBackgroundResource(R.drawable.detect_radio_button_check);
		} else {
			modeARadio.setBackgroundResource(R.drawable.detect_radio_button_check);
			modeBRadio.setBackgroundResource(R.drawable.detect_radio_button_uncheck);
		}

		Intent intent = new Intent("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE");
		intent.putExtra("EXT_CALL_RECORD_MODE", mode);
		sendBroadcast(intent);
	}

	/**
	 * 打开拨号界面
	 * 
	 * @param number
	 * @param context
	 */
	private void dialPhone(String number, Context context) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(number);
			// The StringBuffer only carries the number into the tel: URI; a failure to start the
			// dialer is logged and otherwise ignored.
			Uri uri = Uri.parse("tel:" + sb.toString());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			AppLogger.error("DetectEnvironmentActivity", e.getMessage());
		}
	}

	private void startDetection() {

		// Both data sets are loaded synchronously on the UI thread before message 1 is sent;
		// showResults reads these lists two seconds later.
		loadAppResults();
		loadPhoneModels();
		handler.sendEmptyMessage(1);

	}

	private void loadPhoneModels() {
		try {
			if (phoneModels != null) {
				phoneModels.clear();
			}

			// A serialized list in the files directory takes precedence. The bundled supports.json
			// is read only when readObjectFile returns null, which happens both for a missing file
			// and for an unreadable one.
			List<PhoneModelResult> results = (List<PhoneModelResult>) readObjectFile(getFilesDir().getAbsolutePath() + File.separator
					+ "EnvironmentConfigPhoneModel");

			if (results == null) {
				results = loadPhoneModelsFromAssets();
			}

			if (results != null && results.size() > 0) {
				for (PhoneModelResult item : results) {
					if (item != null) {
						// Entries of any other type, and entries with an empty model, are dropped,
						// so they never count as supported.
						if (item.getType() == 1 && !TextUtils.isEmpty(item.getPhoenModel())) {
							phoneModels.add(item);
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure part-way through leaves phoneModels holding whatever was added before it.
			AppLogger.info("DetectEnvironmentActivity", "get file have error");
		}

	}

	/**
	 * 读取应用配置，筛选出已安装的冲突应用和管理类应用
	 */
	private void loadAppResults() {

		if (conflictResults != null) {
			conflictResults.clear();
		}
		if (managerResults != null) {
			managerResults.clear();
		}

		try {
			// Same precedence as for phone models: the serialized EnvironmentConfigApp file first,
			// then otherapp.json from the assets.
			List<EnvironmentResultModel> results = (List<EnvironmentResultModel>) readObjectFile(this.getFilesDir().getAbsolutePath()
					+ File.separator + "EnvironmentConfigApp");
			if (results == null) {
				results = loadAppsFromAssets();
			}

			if (results != null && results.size() > 0) {

				for (EnvironmentResultModel item : results) {
					if (item != null) {
						int type = item.getType();
						// Type 0 marks a conflicting app and type 1 a managing app. Each is kept
						// only if PackageUtils finds it installed; other types are ignored.
						if (type == 0) {
							if (PackageUtils.getPackageInfo(this, item.getPackageName()) != null) {
								conflictResults.add(item);
							}
						} else if (type == 1) {
							if (PackageUtils.getPackageInfo(this, item.getPackageName()) != null) {
								managerResults.add(item);
							}

						}
					}
				}
			}
		} catch (Exception e) {
			AppLogger.info("DetectEnvironmentActivity", "get file have error");
		}
	}

	private Animation createRotateAnimation() {
		// Makes one full turn about the view's centre every 1200 ms at a steady rate, repeating
		// until message 0 cancels it.
		Animation mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(1200);
		mAnimation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		return mAnimation;
	}

	private void showResults() {
		managerTitleText.setText(R.string.detect_manager_software_result_title);
		conflictTitleText.setText(R.string.detect_conflict_software_result_title);

		String phoneModel = android.os.Build.MODEL;

		// 特定机型提示
		if (phoneModel.equals("Coolpad 8970L")) {
			phoneModelOtherText.setVisibility(View.VISIBLE);
			phoneModelOtherText.setText(Html.fromHtml(coolpadTipMain));
		} else if (phoneModel.equals("Coolpad 7296")) {
			phoneModelOtherText.setVisibility(View.VISIBLE);
			phoneModelOtherText.setText(Html.fromHtml(coolpadTipSecondary));
		} else if (phoneModel.equals("R6007")) {
			phoneModelOtherText.setVisibility(View.VISIBLE);
			phoneModelOtherText.setText(Html.fromHtml(r6007Tip));
		}

		// For these models the text view is made visible, but a message and the setting button are
		// set only when getMiuiVersion returns 5 or 6.
		if (phoneModel.substring(0, 2).equals("MI") || phoneModel.equals("2013022")) {
			phoneModelMiText.setVisibility(View.VISIBLE);
			int miuiVersion = getMiuiVersion();
			if (miuiVersion == 5) {
				phoneModelMiText.setText(Html.fromHtml(modelPrefix + phoneModel + miSuffixV5));
				miReminderImage.setImageResource(R.drawable.detect_mi_callchannel_reminder_v5);
				miReminderImage.setVisibility(View.VISIBLE);
				miSettingButton.setVisibility(View.VISIBLE);
				findViewById(R.id.mi_callchannel_setting_btn_spliteline).setVisibility(View.VISIBLE);
			} else if (miuiVersion == 6) {
				phoneModelMiText.setText(Html.fromHtml(modelPrefix + phoneModel + miSuffixV6));
				miReminderImage.setImageResource(R.drawable.detect_mi_callchannel_reminder_v6);
				miReminderImage.setVisibility(View.VISIBLE);
				miSettingButton.setVisibility(View.VISIBLE);
				findViewById(R.id.mi_callchannel_setting_btn_spliteline).setVisibility(View.VISIBLE);
			}
		}

		// Matching ignores case, so a stored model ABC-1 counts as a match for a Build.MODEL of
		// abc-1.
		boolean isPhoneModelSupport = false;
		if (phoneModels != null && phoneModels.size() > 0) {
			for (PhoneModelResult item : phoneModels) {
				if (item != null) {
					String model = item.getPhoenModel();
					if (model != null && model.equalsIgnoreCase(phoneModel)) {
						isPhoneModelSupport = true;
					}
				}
			}
		}

		// 机型结果展示
		if (isPhoneModelSupport) {
			phoneModelText.setText(getString(R.string.detect_phone_model_pre) + phoneModel + getString(R.string.detect_phone_model_success_suffix));
			phoneModelAnimation.setImageResource(R.drawable.detect_result_success);
		} else {
			phoneModelAnimation.setImageResource(R.drawable.detect_result_failure);
			phoneModelText.setText(getString(R.string.detect_phone_model_pre) + phoneModel + getString(R.string.detect_phone_model_fail_suffix));

			// The record mode chooser is exposed only for a model that is not supported.
			recordChannelLayout.setVisibility(View.VISIBLE);

		}

		// 管理类APP列表
		if (managerResults != null && managerResults.size() > 0) {
			managerContentText.setText(R.string.detect_prompt_manager_result);
			managerListView.setVisibility(View.VISIBLE);
			managerAnimation.setImageResource(R.drawable.detect_result_failure);
			findViewById(R.id.manager_software_listview_layout).setVisibility(View.VISIBLE);
			managerAdapter = new ManagerSoftwareAdapter(this, R.layout.activity_detect_list_item_manager_software, managerResults);
			managerListView.setAdapter(managerAdapter);
			adjustListViewHeight(managerListView);
		} else {
			managerContentText.setText(R.string.detect_prompt_manager_no_result);

			managerAnimation.setImageResource(R.drawable.detect_result_success);
			managerListView.setVisibility(View.GONE);
			findViewById(R.id.manager_software_listview_layout).setVisibility(View.GONE);
		}

		// 冲突APP
		if (conflictResults != null && conflictResults.size() > 0) {
			conflictContentText.setText(R.string.detect_prompt_conflict_result);
			conflictListView.setVisibility(View.VISIBLE);

			conflictAnimation.setImageResource(R.drawable.detect_result_failure);
			findViewById(R.id.conflict_software_listview_layout).setVisibility(View.VISIBLE);
			conflictAdapter = new ConflictSoftwareAdapter(this, R.layout.activity_detect_list_item_conflict_software, conflictResults);
			conflictListView.setAdapter(conflictAdapter);
			adjustListViewHeight(conflictListView);
		} else {
			conflictContentText.setText(R.string.detect_prompt_conflict_no_result);

			conflictAnimation.setImageResource(R.drawable.detect_result_success);
			conflictListView.setVisibility(View.GONE);
			findViewById(R.id.conflict_software_listview_layout).setVisibility(View.GONE);
		}

	}

	/**
	 * @return miui版本号，0代表非miui机型
	 */
	private static int getMiuiVersion() {
		// Drops the first character and parses the rest, so V6 gives 6. An empty or missing
		// property gives 0. A non-numeric remainder throws NumberFormatException to the caller,
		// and both callers run inside try blocks that catch it.
		String version = getSystemProperty("ro.miui.ui.version.name");
		if (!TextUtils.isEmpty(version))
			return Integer.parseInt(version.substring(1));
		return 0;
	}

	private static String getSystemProperty(String propName) {
		// Searches Build's declared methods for one named getString and invokes it with a new
		// Build instance and the property name. Reflection errors are logged and the search
		// continues; null is returned if no such method yields a value.
		Method[] methods = Build.class.getDeclaredMethods();

		for (Method method : methods) {
			if ("getString".equals(method.getName())) {

				AppLogger.debug("DetectEnvironmentActivity", "get the getString method");

				method.setAccessible(true);

				try {

					String result = (String) method.invoke(Build.class.newInstance(), propName);

					AppLogger.debug("DetectEnvironmentActivity", "result is " + result);

					return result;

				} catch (IllegalArgumentException e) {
					AppLogger.logThrowable("", "", e);
				} catch (IllegalAccessException e) {
					AppLogger.logThrowable("", "", e);
				} catch (InvocationTargetException e) {
					AppLogger.logThrowable("", "", e);
				} catch (InstantiationException e) {
					AppLogger.logThrowable("", "", e);
				}

			}
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation = null;
		}
	}

	/**
	 * 根据规则动态设定listview的高度 高度为：listitem高度 * 条目数 + 分割线高度
	 * 
	 * @param listView
	 */
	public void adjustListViewHeight(ListView listView) {
		// Each row is built through the adapter and measured with spec 0, an unspecified size, so
		// it reports its natural height. For example, three rows of 60 px with a 2 px divider give
		// 180 + 2 × 2 = 184 px. Every caller in this class passes a list that has items.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int size = listAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	private List<PhoneModelResult> loadPhoneModelsFromAssets() {

		// Returns null only when the asset text is empty, which is what loadPhoneModels checks.
		// Once text exists, a list is returned even if a JSONException stops parsing early,
		// holding the entries read so far.
		String modesJsonString = AssetReader.readAssetText(this, "supports.json");
		if (TextUtils.isEmpty(modesJsonString)) {
			return null;
		}
		List<PhoneModelResult> models = new ArrayList<PhoneModelResult>();

		try {
			JSONArray array = new JSONArray(modesJsonString);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					if (object != null) {
						// Each object needs type, name and model; a missing key throws and ends
						// the loop at that entry.
						int type = object.getInt("type");
						String phoneName = object.getString("name");
						String phoneModel = object.getString("model");

						PhoneModelResult mode = new PhoneModelResult();
						mode.setType(type);
						mode.setPhoneName(phoneName);
						mode.setPhoenModel(phoneModel);

						models.add(mode);
					}
				}
			}
		} catch (JSONException e) {
			AppLogger.error("DetectEnvironmentActivity", e.getMessage());
		}
		return models;
	}

	private List<EnvironmentResultModel> loadAppsFromAssets() {

		// Same handling as loadPhoneModelsFromAssets: null for empty asset text, otherwise the
		// entries parsed before any JSONException.
		String modesJsonString = AssetReader.readAssetText(this, "otherapp.json");
		if (TextUtils.isEmpty(modesJsonString)) {
			return null;
		}
		List<EnvironmentResultModel> apps = new ArrayList<EnvironmentResultModel>();

		try {
			JSONArray array = new JSONArray(modesJsonString);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					if (object != null) {
						// Every object needs type, appName and packageName in the same way.
						int type = object.getInt("type");
						String appName = object.getString("appName");
						String packageName = object.getString("packageName");

						EnvironmentResultModel app = new EnvironmentResultModel();
						app.setAppName(appName);
						app.setPackageName(packageName);
						app.setType(type);
						apps.add(app);
					}
				}
			}
		} catch (JSONException e) {
			AppLogger.error("DetectEnvironmentActivity", e.getMessage());
		}
		return apps;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the title bar's return button and uses the same exit transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Synchronized on the activity so two reads can't overlap. Returns null for a missing file,
	 * and also, after logging, for any read or deserialization error.
	 */
	private synchronized Object readObjectFile(String fileName) {
		ObjectInputStream objectInputStream = null;
		FileInputStream fileInputStream = null;
		Object dataSource = null;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				return null;
			}
			fileInputStream = new FileInputStream(file);
			objectInputStream = new ObjectInputStream(fileInputStream);
			dataSource = objectInputStream.readObject();
		} catch (Exception e) {
			AppLogger.info("DetectEnvironmentActivity", "readObject()error");

		} finally {
			// Closing the object stream also closes the file stream beneath it; the file stream is
			// closed on its own only when the object stream was never created.
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					AppLogger.info("DetectEnvironmentActivity", "objectInputStream.close()error");
				}
			} else if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					AppLogger.info("DetectEnvironmentActivity", "fileInputStream.close()error");
				}
			}
		}
		return dataSource;
	}
}

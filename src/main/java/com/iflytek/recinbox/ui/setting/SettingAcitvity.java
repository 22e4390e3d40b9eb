/*
 * A settings screen that loads stored flags from the shared IflySetting into slider toggles and
 * writes each user change back. After each toggle change, and after the storage or record-type
 * dialog is confirmed, it broadcasts an ACTION_SETTINGS_UPDATE intent carrying a snapshot of five
 * flags. The call auto-record toggle decides whether a group of dependent rows and four split
 * lines is shown. The first time it is enabled while version_key is 0, it opens the environment
 * detection screen with request 1000, and onActivityResult then reveals the rows. A summary of
 * selected contacts is loaded off the UI thread by ContactLoadTask whenever that summary view is
 * hidden.
 */
package com.iflytek.recinbox.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.ui.view.SliperButton;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BlackListDao;
import unnamed.CallRecordChecker;
import unnamed.ConfirmDialog.ConfirmDialogListener;
import unnamed.ErrorLogger;
import unnamed.OnSwitchChangeListener;
import unnamed.RecordSettingManager;
import unnamed.RecordTypeDialog;
import unnamed.RecordTypeManager;
import unnamed.SettingChangeHandler;
import unnamed.SettingEventHelper;
import unnamed.SortModel;
import unnamed.StorageDialog;

public class SettingAcitvity extends Activity implements OnSwitchChangeListener,
		View.OnClickListener {
	/**
	 * Assigned near the end of initViews; loadSettings, the click handlers and buildSettingsIntent
	 * all read it, so initViews must run first.
	 */
	private IflySetting settings;

	/**
	 * Each toggle reports to this activity through setOnCheckListener, and onSwitchChanged tells
	 * them apart by view id.
	 */
	private SliperButton autoTransferToggle;

	private SliperButton backgroundTipToggle;
	private SliperButton notifyStartToggle;
	private SliperButton disturbToggle;
	private SliperButton callAutoRecordToggle;
	private SliperButton recordNotifyToggle;
	/**
	 * Along with saveStrangerCallLayout, choseContactLayout, environmentTestLayout and splitLine1
	 * to splitLine4, this row forms the group shown only while call auto record is on. The group
	 * is switched in onActivityResult, loadSettings and onSwitchChanged, and those three places
	 * must stay in step.
	 */
	private LinearLayout recordNotifyLayout;
	private SliperButton saveStrangerCallToggle;
	private LinearLayout saveStrangerCallLayout;
	private LinearLayout choseContactLayout;
	private LinearLayout environmentTestLayout;
	private LinearLayout versionCheckLayout;
	private LinearLayout aboutLayout;
	private LinearLayout helpLayout;

	private LinearLayout feedbackLayout;

	private TextView titleText;
	private LinearLayout returnButton;

	private ImageView splitLine1;
	private ImageView splitLine2;
	private ImageView splitLine3;
	private ImageView splitLine4;

	/**
	 * Its visibility also records whether a contact summary is on screen: whenever the call-record
	 * group is shown and this view is GONE, a ContactLoadTask is started.
	 */
	private TextView recordContactView;

	/**
	 * The storage and record-type dialogs are created on first click and reused afterwards;
	 * onDestroy releases or dismisses them.
	 */
	private StorageDialog storageDialog;

	private UpdateDialog updateDialog;

	private RecordTypeDialog recordTypeDialog;

	/**
	 * The right button refreshes the storage summary text and then broadcasts the current flags;
	 * the left button changes nothing.
	 */
	private ConfirmDialogListener storageListener = new ConfirmDialogListener() {

		@Override
		public void onRightBtnClick() {
			refreshStorageMessage();
			sendBroadcast(buildSettingsIntent());
		}

		@Override
		public void onLeftBtnClick() {
		}
	};

	/**
	 * Works like storageListener, but refreshes the record-type summary instead.
	 */
	private ConfirmDialogListener recordTypeListener = new ConfirmDialogListener() {

		@Override
		public void onRightBtnClick() {
			refreshRecordTypeMessage();
			sendBroadcast(buildSettingsIntent());
		}

		@Override
		public void onLeftBtnClick() {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode:" + resultCode);
		// Request 1000 comes from enabling call auto record for the first time, and 1001 comes
		// from the contact picker opened in onClick.
		switch (requestCode) {
		case 1000:
			// resultCode is not read in this case, so the group is shown whatever the detection
			// screen returns; CALLAUTOSAVESTART was already saved before that screen opened.
			environmentTestLayout.setVisibility(View.VISIBLE);
			choseContactLayout.setVisibility(View.VISIBLE);
			recordNotifyLayout.setVisibility(View.VISIBLE);
			saveStrangerCallLayout.setVisibility(View.VISIBLE);
			splitLine1.setVisibility(View.VISIBLE);

			splitLine2.setVisibility(View.VISIBLE);
			splitLine3.setVisibility(View.VISIBLE);
			splitLine4.setVisibility(View.VISIBLE);
			if (recordContactView.getVisibility() == View.GONE) {
				new ContactLoadTask().execute(0);
			}
			break;
		case 1001:
			// Reloads when the picker returns 100 or when no summary is shown; for example, a
			// result of 0 with the summary visible keeps the old text.
			if (resultCode == 100 || recordContactView.getVisibility() == View.GONE) {
				new ContactLoadTask().execute(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		
		// Must come before loadSettings, which uses the views and the settings field assigned
		// here.
		initViews();

		loadSettings();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Back is handled on key down by finishing with the same exit animation as the header
		// return button; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The storage dialog is released and the update and record type dialogs dismissed, and
		// the fields are cleared to null.
		if (storageDialog != null) {
			storageDialog.release();
			storageDialog = null;
		}

		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}

		if (recordTypeDialog != null) {
			recordTypeDialog.dismiss();
			recordTypeDialog = null;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog is built once with recordTypeListener and shown again on later clicks.
		case R.id.setting_ll_record_type:
			if (recordTypeDialog == null) {
				recordTypeDialog = new RecordTypeDialog(this, recordTypeListener);
			}
			recordTypeDialog.show();
			break;

		case R.id.setting_ll_chose_contact:
			Intent intent2 = new Intent(this, BlackContactActivity.class);
			// Started for a result so that onActivityResult case 1001 can refresh the contact
			// summary.
			startActivityForResult(
					intent2, 1001);
			overridePendingTransition(R.anim.push_torigth_in,
					R.anim.push_torigth_out);
			break;

		case R.id.setting_ll_environment_test:
			Intent intent = new Intent(this, DetectEnvironmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_torigth_in,
					R.anim.push_torigth_out);
			break;
		case R.id.setting_ll_storage:
			if (storageDialog == null) {
				storageDialog = new StorageDialog(this, storageListener);
			}
			storageDialog.show();
			break;

		case R.id.setting_ll_about:
			// On the first About click, the highlight marker is hidden and KEY_IS_CLICK_ABOUT_BTN
			// is stored as true, so initViews does not show the marker again.
			boolean isClickAboutBtn = settings.getBoolean(
					"KEY_IS_CLICK_ABOUT_BTN", false);
			if (!isClickAboutBtn) {
				findViewById(R.id.setting_ll_about_hot).setVisibility(
						View.GONE);
				settings.setSetting("KEY_IS_CLICK_ABOUT_BTN",
						true);
			}
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.push_torigth_in,
					R.anim.push_torigth_out);
			break;

		case R.id.setting_ll_help:
			startActivity(new Intent(this, UsingHelpActivity.class));
			overridePendingTransition(R.anim.push_torigth_in,
					R.anim.push_torigth_out);
			// The help event is reported after the help screen has been started.
			showHelp();
			break;

		case R.id.setting_ll_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(R.anim.push_torigth_in,
					R.anim.push_torigth_out);
			break;

		case R.id.setting_ll_version_check:
			checkVersion();
			break;
		case R.id.include_head_ll_return:
			finish();
			overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
			break;

		}
	}

	/**
	 * Values are read back from settings rather than from the toggles, so callers must write their
	 * changes before calling this. The first three defaults match those used in loadSettings, and
	 * the storage and AMR flags use the one-argument getBoolean.
	 */
	private Intent buildSettingsIntent() {
		Intent intent = new Intent("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE");
		intent.putExtra("EXT_CALL_AUTO_RECORD",
				settings.getBoolean("CALLAUTOSAVESTART", false));
		intent.putExtra("EXT_CALL_RECORD_NOTIFICATION",
				settings.getBoolean("NOTIFICATIONHINT_HINT", true));
		intent.putExtra("EXT_CALL_STRANGER_RECORD",
				settings.getBoolean("UNFACALLRESAVE", true));
		intent.putExtra("EXT_IS_USE_EXT_STORAGE",
				settings.getBoolean("KEY_IS_USE_EXT_STORAGE"));
		intent.putExtra("EXT_IS_AMR_ENCODE",
				settings.getBoolean("KEY_IS_USE_AMR_TYPE"));
		return intent;
	}

	/**
	 * Built by a field initializer, so it exists before onCreate; setSwitchState routes toggle
	 * changes through it.
	 */
	SettingEventHelper switchHelper = new SettingEventHelper(
			this);

	private void initViews() {
		// 获取TitleText
		titleText = (TextView) findViewById(R.id.include_head_tv_name_center);
		titleText.setText("设置");

		// menu 屏蔽
		findViewById(R.id.include_head_menu).setVisibility(View.GONE);

		// 获取返回键
		returnButton = (LinearLayout) findViewById(R.id.include_head_ll_return);
		// 设置返回键的单击事件监听器
		returnButton.setOnClickListener(this);
		returnButton.setVisibility(View.VISIBLE);

		splitLine1 = (ImageView) findViewById(R.id.setting_split_line1);
		splitLine2 = (ImageView) findViewById(R.id.setting_split_line2);
		splitLine3 = (ImageView) findViewById(R.id.setting_split_line3);
		splitLine4 = (ImageView) findViewById(R.id.setting_split_line4);

		autoTransferToggle = (SliperButton) findViewById(R.id.setting_tglbtn_auto_transfer);
		autoTransferToggle.setOnCheckListener(this);

		backgroundTipToggle = (SliperButton) findViewById(R.id.setting_tglbtn_background_tip);
		backgroundTipToggle.setOnCheckListener(this);

		notifyStartToggle = (SliperButton) findViewById(R.id.setting_tglbtn_notify_start);
		notifyStartToggle.setOnCheckListener(this);

		callAutoRecordToggle = (SliperButton) findViewById(R.id.setting_tglbtn_call_auto_record);
		callAutoRecordToggle.setOnCheckListener(this);

		disturbToggle = (SliperButton) findViewById(R.id.setting_tglbtn_disturb);
		disturbToggle.setOnCheckListener(this);

		recordNotifyLayout = (LinearLayout) findViewById(R.id.setting_ll_record_notify);
		recordNotifyToggle = (SliperButton) findViewById(R.id.setting_tglbtn_record_notify);
		recordNotifyToggle.setOnCheckListener(this);

		saveStrangerCallLayout = (LinearLayout) findViewById(R.id.setting_ll_save_stranger_call);
		saveStrangerCallToggle = (SliperButton) findViewById(R.id.setting_tglbtn_save_stranger_call);
		saveStrangerCallToggle.setOnCheckListener(this);

		choseContactLayout = (LinearLayout) findViewById(R.id.setting_ll_chose_contact);
		choseContactLayout.setOnClickListener(this);

		environmentTestLayout = (LinearLayout) findViewById(R.id.setting_ll_environment_test);
		environmentTestLayout.setOnClickListener(this);
		
		findViewById(R.id.setting_ll_storage).setOnClickListener(this);
		findViewById(R.id.setting_ll_record_type).setOnClickListener(this);
		versionCheckLayout = (LinearLayout) findViewById(R.id.setting_ll_version_check);
		versionCheckLayout.setOnClickListener(this);

		aboutLayout = (LinearLayout) findViewById(R.id.setting_ll_about);
		aboutLayout.setOnClickListener(this);

		helpLayout = (LinearLayout) findViewById(R.id.setting_ll_help);
		helpLayout.setOnClickListener(this);
		feedbackLayout = (LinearLayout) findViewById(R.id.setting_ll_feedback);
		feedbackLayout.setOnClickListener(this);

		recordContactView = (TextView) findViewById(R.id.recordContactText);

		// The About highlight marker is made visible here only while KEY_IS_CLICK_ABOUT_BTN is
		// still false.
		settings = IflySetting.getInstance();
		boolean isClickAboutBtn = settings.getBoolean(
				"KEY_IS_CLICK_ABOUT_BTN", false);
		if (!isClickAboutBtn) {
			findViewById(R.id.setting_ll_about_hot).setVisibility(
					View.VISIBLE);
		}
	}

	private void loadSettings() {
		// Defaults here decide the first-run toggle states, for example background tip on and
		// disturb off.
		autoTransferToggle.setChecked(settings.getBoolean(
				"KEY_IS_AUTO_TRANSFER", false));
		backgroundTipToggle.setChecked(settings.getBoolean("BACKNONEHINT",
				true));
		notifyStartToggle
				.setChecked(settings.getBoolean("NOTIFY_START", true));
		disturbToggle
				.setChecked(settings.getBoolean("KEY_IS_PREVENT_DISTURB", false));

		recordNotifyToggle.setChecked(settings.getBoolean(
				"NOTIFICATIONHINT_HINT", true));

		saveStrangerCallToggle.setChecked(settings.getBoolean("UNFACALLRESAVE",
				true));

		boolean isCallAutoRecord = settings.getBoolean("CALLAUTOSAVESTART",
				false);
		callAutoRecordToggle.setChecked(isCallAutoRecord);
		callAutoRecordToggle.setOnCheckListener(this);
		// Loading shows or hides the same dependent group as the toggle does; this is where a
		// stored true value starts the contact summary load.
		if (isCallAutoRecord) {
			environmentTestLayout.setVisibility(View.VISIBLE);
			recordNotifyLayout.setVisibility(View.VISIBLE);
			choseContactLayout.setVisibility(View.VISIBLE);
			saveStrangerCallLayout.setVisibility(View.VISIBLE);
			splitLine1.setVisibility(View.VISIBLE);
			splitLine2.setVisibility(View.VISIBLE);
			splitLine3.setVisibility(View.VISIBLE);
			splitLine4.setVisibility(View.VISIBLE);
			if (recordContactView.getVisibility() == View.GONE) {
				new ContactLoadTask().execute(0);
			}

		} else {
			environmentTestLayout.setVisibility(View.GONE);
			recordNotifyLayout.setVisibility(View.GONE);
			choseContactLayout.setVisibility(View.GONE);
			saveStrangerCallLayout.setVisibility(View.GONE);
			splitLine1.setVisibility(View.GONE);
			splitLine2.setVisibility(View.GONE);
			splitLine3.setVisibility(View.GONE);
			splitLine4.setVisibility(View.GONE);
		}

		refreshStorageMessage();
		refreshRecordTypeMessage();
		// The whole call-record section is hidden only when auto record is off and
		// CallRecordChecker agrees; with auto record on, it always stays.
		if (!isCallAutoRecord && CallRecordChecker.shouldHideCallRecord(settings)) {
			findViewById(R.id.setting_layout_call_record).setVisibility(
					View.GONE);
		}
	}

	/**
	 * The text is fetched from RecordSettingManager each time, both at load and after the storage
	 * dialog is confirmed, so it reflects the latest choice.
	 */
	private void refreshStorageMessage() {
		TextView tv = (TextView) findViewById(R.id.setting_ll_storage_message);
		tv.setText(RecordSettingManager.getInstance(getApplicationContext()).getStorageText());
	}
	
	private void refreshRecordTypeMessage() {
		TextView tv = (TextView) findViewById(R.id.setting_ll_record_type_message);
		tv.setText(RecordTypeManager.getInstance(getApplicationContext()).getRecordTypeText());
	}

	private void checkVersion() {
		// Each check builds a new UpdateDialog into the field, and onDestroy dismisses whichever
		// one is held at that point.
		updateDialog = new UpdateDialog(this, null);
		updateDialog.checkForUpdate();
	}

	/**
	 * Forwards five toggle ids to switchHelper; record notify and stranger-call ids reach the
	 * default case and do nothing here.
	 */
	private void setSwitchState(int id, boolean isChecked) {
		switch (id) {
		case R.id.setting_tglbtn_auto_transfer:
			switchHelper.onAutoTransferChanged(isChecked);
			break;
		case R.id.setting_tglbtn_background_tip:
			switchHelper.onBackgroundTipChanged(isChecked);
			break;
		case R.id.setting_tglbtn_notify_start:
			switchHelper.onNotifyStartChanged(isChecked);
			break;
		case R.id.setting_tglbtn_disturb:
			switchHelper.onDisturbChanged(isChecked);
			break;
		case R.id.setting_tglbtn_call_auto_record:
			switchHelper.onCallAutoRecordChanged(isChecked);
			break;
		default:
			break;
		}
	}
	
	private void showHelp() {
		SettingEventHelper help = new SettingEventHelper(this);
		help.onHelpOpened();
	}

	@Override
	public void onSwitchChanged(View switchView, boolean isChecked) {
		// Each branch persists its own key, and the broadcast after the chain runs for every id,
		// including ids that match no branch.
		if (switchView.getId() == R.id.setting_tglbtn_auto_transfer) {
			// 保存自动转写状态
			settings.setSetting("KEY_IS_AUTO_TRANSFER", isChecked);
			// KEY_IS_MANUAL_SET_STT becomes true on any user change of auto transfer, whether it
			// is turned on or off.
			settings.setSetting("KEY_IS_MANUAL_SET_STT", true);
			if (!isChecked) {
				SettingChangeHandler.onAutoTransferOff(this);
			}

			setSwitchState(R.id.setting_tglbtn_auto_transfer, isChecked);
		} else if (switchView.getId() == R.id.setting_tglbtn_disturb) {
			// 保存避免打扰状态
			settings.setSetting("KEY_IS_PREVENT_DISTURB", isChecked);
			setSwitchState(R.id.setting_tglbtn_disturb, isChecked);
		} else if (switchView.getId() == R.id.setting_tglbtn_notify_start) {
			// The flag is written both to settings and to RecordSettingManager, and then the on or
			// off handler runs to match the new state.
			settings.setSetting("NOTIFY_START", isChecked);
			RecordSettingManager.getInstance(
					getApplicationContext()).setNotifyStart(isChecked);
			setSwitchState(R.id.setting_tglbtn_notify_start, isChecked);
			if (!isChecked) {
				SettingChangeHandler.onNotifyStartOff(this);
			} else {
				SettingChangeHandler.onNotifyStartOn(this);
			}
		} else if (switchView.getId() == R.id.setting_tglbtn_background_tip) {
			settings.setSetting("BACKNONEHINT", isChecked);
			RecordSettingManager.getInstance(
					getApplicationContext()).setBackgroundTip(isChecked);
			setSwitchState(R.id.setting_tglbtn_background_tip, isChecked);
		} else if (switchView.getId() == R.id.setting_tglbtn_call_auto_record) {
			// 首次开启时先进行环境检测
			if (callAutoRecordToggle.isChecked()
					&& settings.getInt("version_key", 0) == 0) {
				Intent intent = new Intent(this, DetectEnvironmentActivity.class);
				startActivityForResult(intent, 1000);
				overridePendingTransition(R.anim.push_torigth_in,
						R.anim.push_torigth_out);
			} else if (callAutoRecordToggle.isChecked()) {
				environmentTestLayout.setVisibility(View.VISIBLE);
				choseContactLayout.setVisibility(View.VISIBLE);
				recordNotifyLayout.setVisibility(View.VISIBLE);
				saveStrangerCallLayout.setVisibility(View.VISIBLE);
				splitLine1.setVisibility(View.VISIBLE);
				splitLine2.setVisibility(View.VISIBLE);
				splitLine3.setVisibility(View.VISIBLE);
				splitLine4.setVisibility(View.VISIBLE);
				if (recordContactView.getVisibility() == View.GONE) {
					new ContactLoadTask().execute(0);
				}
			} else {
				environmentTestLayout.setVisibility(View.GONE);
				choseContactLayout.setVisibility(View.GONE);
				recordNotifyLayout.setVisibility(View.GONE);
				saveStrangerCallLayout.setVisibility(View.GONE);
				splitLine1.setVisibility(View.GONE);
				splitLine2.setVisibility(View.GONE);
				splitLine3.setVisibility(View.GONE);
				splitLine4.setVisibility(View.GONE);

			}
			// Saved after whichever branch ran, so a first-time enable is stored before the
			// detection screen returns.
			settings.setSetting("CALLAUTOSAVESTART",
					callAutoRecordToggle.isChecked());
			setSwitchState(R.id.setting_tglbtn_call_auto_record,
					callAutoRecordToggle.isChecked());
			if (!callAutoRecordToggle.isChecked()) {
				SettingChangeHandler.onCallAutoRecordOff(this);
			}
			ErrorLogger.d("MainSetting",
					"call_auto_record " + callAutoRecordToggle.isChecked());
			// The tip line depends on CALLAUTOSAVESTART, so it is refreshed right after that value
			// is written.
			refreshAutoTransferTips();
		} else if (switchView.getId() == R.id.setting_tglbtn_record_notify) {
			// These last two branches store the toggle state directly and do not pass through
			// setSwitchState.
			settings.setSetting("NOTIFICATIONHINT_HINT",
					recordNotifyToggle.isChecked());
			ErrorLogger.d("MainSetting",
					"call_record_notify " + recordNotifyToggle.isChecked());
		} else if (switchView.getId() == R.id.setting_tglbtn_save_stranger_call) {
			settings.setSetting("UNFACALLRESAVE",
					saveStrangerCallToggle.isChecked());
			ErrorLogger.d("MainSetting",
					"save_stranger_call " + saveStrangerCallToggle.isChecked());
		}

		// Sent after the settings write in each branch, so buildSettingsIntent reads the new
		// value.
		sendBroadcast(buildSettingsIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-evaluated each time the screen comes back to the front, so the tips follow the stored
		// flags as they are then.
		refreshAutoTransferTips();
	}

	private void refreshAutoTransferTips() {
		boolean isDownloaded = IflySetting.getInstance().getBoolean(
				"KEY_AUTO_DOWNLOAD_AITALK");
		if (isDownloaded) {
			((TextView) findViewById(R.id.auto_transfer_tips)).setText(getString(R.string.setting_auto_transfer_tip_offline));
		} else {
			((TextView) findViewById(R.id.auto_transfer_tips)).setText(getString(R.string.setting_auto_transfer_tip_online));
		}

		boolean isCallAutoRecord = settings.getBoolean("CALLAUTOSAVESTART",
				false);
		if (isDownloaded && isCallAutoRecord) {
			((ImageView) findViewById(R.id.setting_split_line0))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.call_auto_record_tip))
					.setVisibility(View.VISIBLE);
		} else {
			((ImageView) findViewById(R.id.setting_split_line0))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.call_auto_record_tip))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads contacts from BlackListDao on a background thread and updates the summary on the UI
	 * thread in onPostExecute; the Integer argument is not used.
	 */
	class ContactLoadTask extends AsyncTask<Integer, Void, List<SortModel>> {

		@Override
		protected List<SortModel> doInBackground(Integer... params) {
			return loadContacts(params);
		}

		@Override
		protected void onPostExecute(List<SortModel> result) {
			showContacts(result);
		}

		protected List<SortModel> loadContacts(Integer... params) {
			return BlackListDao.getInstance(SettingAcitvity.this)
					.getContacts();
		}

		// 最多显示15个不重复的已选联系人
		protected void showContacts(List<SortModel> result) {
			super.onPostExecute(result);
			String name = "";
			Set<String> set = new HashSet<String>();
			// i scans the whole list while j counts the distinct selected names added, and the
			// loop stops after 15 of them. For example, selected A, B, A, C builds "、A、B、C", with
			// the repeated A skipped.
			for (int j = 0, i = 0; i < result.size() && j < 15; i++) {
				String curName = result.get(i).getName();
				if (result.get(i).isSelected() && !set.contains(curName)) {
					j++;
					name += "、" + curName;
					set.add(curName);
				}
			}
			// substring(1) drops the leading separator, turning "、A、B、C" into "A、B、C". When
			// nothing is selected, the view is cleared and hidden, which lets the next visible
			// toggle or result trigger another load.
			if (name.length() > 0) {
				recordContactView.setText(name.substring(1));
				recordContactView.setVisibility(View.VISIBLE);
			} else {
				recordContactView.setText("");
				recordContactView.setVisibility(View.GONE);
			}
		}
	}
}

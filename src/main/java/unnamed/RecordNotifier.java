/*
 * Singleton that owns the recording notification (id 101) and the error notification (id 102).
 * showRecording posts the recording layout, starts NotificationService in the foreground with that
 * same Notification object and starts the overlay service; showTimeNotification updates the text
 * while recording; stopRecording stops the foreground service and either shows the idle
 * notification or cancels 101, depending on AppSettings.isNotifyOnStart. Activity pause/resume
 * calls track visibility, and a pause clears a shown error. Every build goes through
 * buildRecordNotification, which mutates or replaces the shared notification field under a lock on
 * notificationManager.
 */
package unnamed;

import androidx.core.app.NotificationCompat;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.bl.record.normal.NotificationService;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.overlaywindow.RecordOverlayService;
import com.iflytek.recinbox.view.record.NormalRecordActivity;

import java.lang.reflect.Field;

public class RecordNotifier {

	private static RecordNotifier instance;
	public static synchronized RecordNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new RecordNotifier(context);
		}
		return instance;
	}
	
	private Context context;
	/**
	 * Shared Notification rebuilt in place by buildRecordNotification; the fallback path there
	 * replaces it with a plain builder notification.
	 */
	private Notification notification;
	private String channelIdKey = "channelId";
	private String channelNameKey = "channelName";
	/**
	 * Set once an error is posted; the next onActivityPaused cancels id 102 and clears it.
	 */
	private boolean errorShown;
	/**
	 * Only true between onActivityResumed and onActivityPaused; showRecording relaunches the
	 * activity only while it is true.
	 */
	private boolean activityVisible;
	private PendingIntent contentIntent;
	private PendingIntent serviceIntent;
	private PendingIntent startActivityIntent;
	private NotificationManager notificationManager;
	private AppSettings settings;
	
	private RecordNotifier(Context context) {
		this.context = context.getApplicationContext();
		// Stores the application context, so the singleton does not hold on to an activity.
		notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		settings = AppSettings.getInstance(this.context);
		
		// Must run in the constructor: buildRecordNotification reads the notification field and
		// the pending intents it creates.
		initIntents();
	}
	
	public void onActivityResumed() {
		activityVisible = true;
	}
	
	public void onActivityPaused() {
		activityVisible = false;
		// Refreshes before cancelling the error, so the recording notification reflects the
		// current state once the activity leaves the screen.
		refreshNotification();
		
		if (errorShown) {
			errorShown = false;
			notificationManager.cancel(102);
		}
	}
	
	public void showRecording(NormalRecordController.UiListener uiListener) {
		settings.enableHotMenu();
		showTimeNotification(0, false);
		notificationManager.cancel(102);
		
		// Brings the record screen forward only when a listener is given and the activity is
		// visible; NEW_TASK is needed because the application context starts it.
		if (uiListener != null && activityVisible) {
			Intent intent4Activity = new Intent(context, NormalRecordActivity.class);
			intent4Activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			context.startActivity(intent4Activity);
		}
		
		Intent foregroundIntent = new Intent(context, NotificationService.class);
		foregroundIntent.setAction("com.iflytek.recinbox.ACTION_START_FOREGROUND_SERVICE");
		// Passes the notification built by showTimeNotification just above, so that call has to
		// come first for the foreground service to carry the recording layout.
		foregroundIntent.putExtra("extra_noti", notification);
		foregroundIntent.putExtra("extra_noti_id", 101);
		context.startService(foregroundIntent);
		// The overlay service's receiver shows the lock-screen overlay when the screen goes off.
		context.startService(new Intent(context, RecordOverlayService.class));
	}
	
	public void stopRecording() {
		Intent foregroundIntent = new Intent(context, NotificationService.class);
		foregroundIntent.setAction("com.iflytek.recinbox.ACTION_STOP_FOREGROUND_SERVICE");
		// Tells the service whether to keep notification 101 once it leaves the foreground.
		foregroundIntent.putExtra("need_keep_noti", settings.isNotifyOnStart());
		context.startService(foregroundIntent);		
		
		if (settings.isNotifyOnStart()) {
			showIdle(false);
		} else {
			notificationManager.cancel(101);
		}		
		// The lock-screen overlay goes with the recording, on the main thread that added it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WindowManagerHelper.getInstance(context).removeOverlay();
			}
		});
	}
	
	public void showIdle(boolean hasRecord) {
		// With notify-on-start off, the notification is removed rather than left showing the
		// recording state.
		if (!settings.isNotifyOnStart()) {
			notificationManager.cancel(101);
			return;
		}
		
		synchronized (notificationManager) {
			// When a recording exists nothing is posted, and notification 101 keeps its current
			// contents.
			if (!hasRecord) {
				String time = context.getString(R.string.notify_content_time);
				buildRecordNotification(time, false, false);
			}
		}
	}
	
	public void refreshNotification() {
		boolean hasRecoder = NormalRecordController.getInstance(context).isRecording();
		// While paused it returns without posting, so the paused text posted by
		// showTimeNotification stays.
		if (NormalRecordController.getInstance(context).isPaused()) {
			return;
		}
		showIdle(hasRecoder);
	}
	
	/**
	 * Always builds the recording layout; isPause swaps the time text for the pause label.
	 */
	public void showTimeNotification(int time, boolean isPause) {
		String strTime = TimeFormat.formatDuration(time);
		
		synchronized (notificationManager) {
			buildRecordNotification(strTime, true, isPause);
		}
	}
	
	/**
	 * Picks a message from the error code, defaulting to the generic tip; for 824003 the choice
	 * depends on external storage use and on whether the SD card is mounted.
	 */
	public void showErrorNotification(int errorId) {
		String strError = context.getString(R.string.normal_record_error_tips);
		
		// recorder interrupted
		if (errorId == 824010) {
			strError = context.getString(R.string.notify_content_interrupt);
		// no space left for recording
		} else if (errorId == 824003) {
			if (AppSettings.getInstance(context).isUseExtStorage()) {
				strError = context.getString(R.string.dialog_storage_ext_move);
			} else {
				if (!SdCardHelper.isExternalStorageMounted()) {
					strError = context.getString(R.string.normal_record_error_sd_umount_tips);
				} else {
					strError = context.getString(R.string.normal_record_error_sd_full_tips);
				}
			}
		// microphone busy with a call
		} else if (errorId == 824008) {
			strError = context.getString(R.string.normal_record_error_calling_tips);
		}
		
		Logger2.debug("Record_Notify", "showError... " + strError);
		
		Intent intent = IntentFactory.createLaunchIntent();
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 that matches
		// this intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String title = context.getString(R.string.app_name);
		Notification n = NotificationHelper.buildCustomNotification(context, title, strError, null, pendingIntent);
		
		postNotification(102, n);
		
		// Marked after posting so the next onActivityPaused cancels the error.
		errorShown = true;
	}
	
	@SuppressWarnings("deprecation")
	private void buildRecordNotification(String strTime, boolean recording, boolean pause) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_record);
		// Tapping the start area fires the service pending intent, whatever state the text shows.
		remoteView.setOnClickPendingIntent(R.id.custom_notification_layout_start, serviceIntent);

		remoteView.setTextViewText(R.id.custom_notification_tv_text, strTime);
		if (IflySetting.getInstance().getBoolean("IS_NOTIFICATION_BACKGROUND_WHITE", false)) {
			// 如果背景为白色，要设为深色
			remoteView.setTextColor(R.id.custom_notification_tv_title, context.getResources().getColor(R.color.noti_black));
		} else {
			remoteView.setTextColor(R.id.custom_notification_tv_title, context.getResources().getColor(R.color.white));
		}

		String start = "";
		if (recording) {
			start = context.getString(R.string.notify_click_to_stop);
			remoteView.setTextViewText(R.id.custom_notification_tv_title, context.getString(R.string.notify_content_recording));
			if (pause) {
				remoteView.setTextViewText(R.id.custom_notification_tv_text, context.getString(R.string.normal_record_pause));
			}
		} else {
			start = context.getString(R.string.notify_click_to_start);
			remoteView.setTextViewText(R.id.custom_notification_tv_title, context.getString(R.string.notify_content_prepare));
		}
		remoteView.setTextViewText(R.id.custom_notification_tv_start, start);

		// contentView is cleared so it stays null unless the reflection below succeeds; the null
		// check after it relies on this.
		notification.contentIntent = contentIntent;
		notification.contentView = null;

		if (VersionUtils.isJellyBeanOrLater()) {
			try {
				// Reads the public bigContentView field by reflection; on success the custom
				// layout is used for both the expanded and collapsed views.
				Field fView = Notification.class.getField("bigContentView");
				fView.setAccessible(true);
				fView.set(notification, remoteView);
				notification.contentView = remoteView;

			} catch (Exception e) {
				Logger2.debug("", "Record_setBigContentView Exception ***");
			}
		}

		// Fallback when the custom view was not set: the field is replaced by a plain text
		// notification, and later builds mutate that one. Its text is the recording label plus the
		// time, or the start prompt, and a tap resumes or starts a recording.
		if (notification.contentView == null) {
			String time = recording ? context.getString(R.string.notify_content_recording_40) + strTime
					: context.getString(R.string.notify_click_to_start_40);
			PendingIntent intent = recording ? contentIntent : startActivityIntent;

			notification = new NotificationCompat.Builder(context)
											.setContentTitle(context.getString(R.string.app_name))
											.setContentText(time)
											.setContentIntent(intent)
											.build();
		}

		Logger2.debug("Record_Notify", "showRecordNotify:" + strTime);
		postNotification(101, notification);
	}
	
	private void initIntents() {
		// Base notification built from the channel builder for id 101; every custom layout is
		// applied to this object.
		notification = NotificationHelper.getInstance().createChannelBuilder(101, context.getApplicationContext()).build();
		
		Intent resumeIntent = IntentFactory.createActionIntent("com.iflytek.recinbox.ACTION_RESUME_NORMAL_RECORD");
		Intent intent2 = IntentFactory.createActionIntent("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD");
		Intent serviceIntent = new Intent("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD");
		serviceIntent.setClass(context, NotificationService.class);
		
		// All three pending intents use request code 0 with FLAG_CANCEL_CURRENT and
		// FLAG_IMMUTABLE; contentIntent resumes a recording, the service intent starts one through
		// NotificationService, and startActivityIntent starts one through an activity.
		contentIntent = PendingIntent.getActivity(context, 0, resumeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		this.serviceIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		startActivityIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	private void postNotification(int notiId, Notification notification) {
		try {
			// Exceptions from notify are logged and swallowed, so callers never see a posting
			// failure.
			notificationManager.notify(notiId, notification);
		} catch (Exception e) {
			Logger2.debug("Record_Notify", "", e);
		}
	}
}

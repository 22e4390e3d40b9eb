/*
 * Shows and cancels a single upload-progress notification for the app. getInstance keeps one
 * notifier bound to the application context. showNotification strips single quotes from its text,
 * builds a tap intent that opens the SDK browser on the order, and posts under the fixed id 1000,
 * so each call replaces the previous notification. buildNotification prefers a custom progress
 * layout filled by buildRemoteViews. It falls back to a standard NotificationCompat notification
 * when no custom view was set.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser;

import java.lang.reflect.Field;

/**
 * Upload notification manager, control upload notification show and cancel.<br/>
 */
public class UploadNotifier {
    /**
     * A fixed id shared by posting and cancelling, so there is at most one upload notification at
     * a time.
     */
    private final static int NOTIFY_UPLOAD_ID = 1000;
    private Context context;
    private NotificationManager notificationManager;
    private static UploadNotifier instance;

    private int lastProgress = 0;

    private UploadNotifier(Context pContext) {
        this.context = pContext;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive; later calls ignore their argument.
     */
    public static synchronized UploadNotifier getInstance(Context pContext) {
        if (instance == null) {
            instance = new UploadNotifier(pContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * 显示通知
     *
     * @param orderId  任务的orderId
     * @param speed    工单speed
     * @param failed   进度条最大值
     * @param progress 显示进度，通过该参数控制进度条显示状态，显示发送进度还是不定进度[-1为不定进度]
     */
    public void showNotification(String speed, int failed, int progress, String orderId) {
        // A null speed or order id posts nothing and leaves any current notification as it is.
        if (speed == null || orderId == null) {
            return;
        }
        speed = speed.replace("'", "");
        orderId = orderId.replace("'", "");
        Intent intent = new Intent(context, RecinboxSdkBrowser.class);
        intent.putExtra("RecinboxSdkBrowser_view_key", "order_id");
        intent.putExtra("data", orderId);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the extras
        // of the newest order id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildNotification("人工转写服务平台", speed,
                failed, progress, pendingIntent);
        // This assignment replaces the FLAG_NO_CLEAR set inside buildNotification, so the posted
        // notification is dismissed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        postNotification(NOTIFY_UPLOAD_ID, notification);
    }

    public void showUploadProgress(String speed, int failed, int progress, String orderId) {
        showNotification(speed, failed, progress, orderId);
    }

    /**
     * 取消通知
     */
    public void cancelNotification() {
        notificationManager.cancel(NOTIFY_UPLOAD_ID);

    }

    /**
     * 发出通知
     *
     * @param id           通知的id
     * @param notification 通知对象
     */
    private void postNotification(int id, Notification notification) {
        // Failures from the notification service are logged and swallowed, so an update does not
        // throw to the caller.
        try {
            notificationManager.notify(id, notification);
            Logger2.debug("Record_notification", " notify " + id);
        } catch (Exception e) {
            Logger2.debug("Record_notification", "" + e);
        }
    }

    /**
     * 构建通知
     *
     * @param title          标题
     * @param context        内容
     * @param failed         进度条最大值
     * @param progress       可用于显示进度[也可以考虑显示发送速度]
     * @param pendingIntent. 消息输入属性
     * @return 通知对象
     */
    private Notification buildNotification(String title, String context, int failed, int progress, PendingIntent pendingIntent) {
        Notification notification = new Notification();
        String packageName = this.context.getPackageName();
        Resources res = this.context.getResources();
        RemoteViews rv = buildRemoteViews(title, context, failed, progress);

        // On API 16 and above the layout is set as both the expanded and the normal view through
        // the public bigContentView field; below that, contentView stays null and the standard
        // builder is used.
        if (supportsBigContentView()) {
            try {
                Field bigContentViewField = Notification.class
                        .getField("bigContentView");
                bigContentViewField.setAccessible(true);
                bigContentViewField.set(notification, rv);
                notification.contentView = rv;
            } catch (Exception ex) {
                Logger2.debug("Record_notification", "" + ex);
            }
        }

        notification.icon = res.getIdentifier(
                "ic_recinbox_sdk_logo_min", "drawable",
                packageName);
        notification.contentIntent = pendingIntent;

        notification.tickerText = null;
        // 未设置自定义视图时改用标准通知
        if (notification.contentView == null) {
            notification = new NotificationCompat.Builder(this.context).setSmallIcon(notification.icon)
                    .setContentTitle(title).setContentText(context).setContentIntent(pendingIntent).build();
        }

        // Applies to both the custom and the standard notification; showNotification later
        // overwrites it.
        notification.flags = Notification.FLAG_NO_CLEAR;

        return notification;
    }

    /**
     * 构建 RemoteViews
     *
     * @param title    标题
     * @param context  内容
     * @param failed   进度条最大值
     * @param progress 进度条
     * @return RemoteViews对象
     */
    private RemoteViews buildRemoteViews(String title, String context, int failed, int progress) {
        // Layout and view ids are looked up by name, so renaming those resources breaks the lookup
        // here.
        int layoutID = ResourceLookup.getResourceId(this.context,
                "layout", "recinbox_sdk_notification_progress");
        RemoteViews rv = new RemoteViews(this.context.getPackageName(), layoutID);

        int txt_title_id = ResourceLookup.getResourceId(this.context, "id", "notification_title");
        int txt_upload_speed_id = ResourceLookup.getResourceId(this.context, "id", "notification_upload_speed");

        int txt_upload_percent_id = ResourceLookup.getResourceId(this.context, "id", "notification_upload_percent");
        int img_logo_id = ResourceLookup.getResourceId(this.context, "id", "notification_icon");
        int pb_progress_id = ResourceLookup.getResourceId(this.context, "id", "notification_progress");

        int img_logo_res_id = ResourceLookup.getResourceId(this.context, "drawable", "ic_recinbox_sdk_logo");

        rv.setTextViewText(txt_title_id, title);
        rv.setTextViewText(txt_upload_speed_id, context);
        rv.setTextViewText(txt_upload_percent_id, formatPercent(failed, progress));

        rv.setImageViewResource(img_logo_id, img_logo_res_id);
        // A negative progress shows an indeterminate bar; otherwise the bar runs from 0 to failed.
        if (progress < 0) {
            rv.setProgressBar(pb_progress_id, failed, progress, true);
        } else {
            rv.setProgressBar(pb_progress_id, failed, progress, false);
        }
        return rv;
    }

    /**
     * The percent of progress over failed, truncated: failed 200 and progress 50 give 25%, while
     * failed 0 or a negative progress give 0%.
     */
    private String formatPercent(int failed, int progress) {
        float progressF = 0;
        if (failed > 0 && progress >= 0) {
            progressF = (progress * 100.0F / failed);
        }
        return ((int) progressF) + "%";
    }

    private boolean supportsBigContentView() {
        return getSdkVersion() >= 16;
    }

    private int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}

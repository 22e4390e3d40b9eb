/*
 * Produces status-bar notifications in two ways. The static buildCustomNotification fills a custom
 * RemoteViews layout with the current HH:mm time, a title and a text, and falls back to a plain
 * compat notification when that layout could not be attached. The instance method
 * createChannelBuilder returns an ongoing builder preset with the icon, the app name and a
 * preparing text. On Android O and later it first registers a low-importance channel whose id is
 * the notify id.
 */
package unnamed;

import androidx.core.app.NotificationCompat;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.recinbox.R;

import java.lang.reflect.Field;

/**
 * 通知栏帮助类
 */

public class NotificationHelper{

    private static NotificationHelper instance = new NotificationHelper();
    private static Notification cachedNotification = new Notification();

    public static NotificationHelper getInstance(){
        return instance;
    }

    /**
     * 获取自定义Notification
     * @param context 上下文
     * @param title Notification标题
     * @param description Notification内容
     * @param tickerText 状态栏提示文字
     * @return Notification
     */
    public static Notification buildCustomNotification(Context context, String title, String description, String tickerText, PendingIntent contentIntent) {
        // A bare Notification is filled by hand. Its contentView stays null unless the reflection
        // step below succeeds, and that null is what later selects the fallback.
        Notification notification = new Notification();

        String formatedTime = TimeFormat.formatHourMinute(System.currentTimeMillis());
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_record);
        customView.setViewVisibility(R.id.custom_notification_layout_start, View.GONE);
        customView.setViewVisibility(R.id.custom_notification_tv_when, View.VISIBLE);
        customView.setTextViewText(R.id.custom_notification_tv_when, formatedTime);
        customView.setTextViewText(R.id.custom_notification_tv_title, title);
        customView.setTextViewText(R.id.custom_notification_tv_text, description);

        // bigContentView is set by reflection as a public field of Notification. contentView is
        // assigned only after that set succeeds, so a pre-Jelly Bean device or any exception
        // leaves both unset.
        if (VersionUtils.isJellyBeanOrLater()) {
            try {
                Field field = Notification.class.getField("bigContentView");
                field.setAccessible(true);
                field.set(notification, customView);
                notification.contentView = customView;
                Logger2.debug("", "Record_setBigContentView ok");
            } catch (Exception e) {
                Logger2.debug("", "Record_getCustomNotification exception ***");
            }
        }
        notification.icon = R.drawable.notification_logo_min;
        notification.contentIntent = contentIntent;
        notification.tickerText = tickerText;

        // On the fallback path a new compat notification replaces the hand-built one. It keeps the
        // icon and intent, uses the app name as title and puts the ticker text into the content
        // text.
        if (null == notification.contentView) {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(context.getText(R.string.app_name))
                    .setContentText(tickerText)
                    .setSmallIcon(R.drawable.notification_logo_min)
                    .setContentIntent(contentIntent).build();
        }
        // This is an assignment, not an OR, so any flags set by the builder are replaced by
        // auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * 创建渠道设置 （compatible with Android O)
     */
    public NotificationCompat.Builder createChannelBuilder(int notifyId, Context context) {
        NotificationCompat.Builder builder = null;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            builder = createOreoBuilder(notifyId, context);
        } else {
            builder = createLegacyBuilder(notifyId, context);
        }
        builder.setSmallIcon(R.drawable.notification_logo_min)
                .setContentTitle(context.getText(R.string.app_name))
                .setContentText(context.getText(R.string.notify_content_prepare));
        builder.setWhen(0);
        // Ongoing stops the user from swiping the notification away. The builder is returned
        // unposted.
        builder.setOngoing(true);
        return builder;
    }

    @TargetApi(android.os.Build.VERSION_CODES.O)
    private NotificationCompat.Builder createOreoBuilder(int notifyId, Context context) {
        NotificationCompat.Builder builder = null;
        // The check is repeated so the channel calls never run below O; there the method would
        // return null, which createChannelBuilder avoids by calling it only on O and later.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            // The channel id is the notify id as text, so each distinct notify id gets its own
            // channel. Low importance, no vibration and a null sound keep it silent.
            NotificationChannel channel = new NotificationChannel(notifyId + "", "Primary channel", NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setBypassDnd(true);
            channel.setShowBadge(true);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, notifyId + "");
        }
        return builder;
    }

    private NotificationCompat.Builder createLegacyBuilder(int notifyId, Context context) {
        return new NotificationCompat.Builder(context);
    }
}

/*
 * Foreground service that carries the recording notification and turns its intents into controller
 * calls or foreground changes. onCreate enters the foreground through ForegroundServiceUtil and
 * onDestroy leaves it. onStartCommand dispatches on the intent action: toggle recording, start or
 * stop the foreground with a supplied notification, or otherwise refresh the notification.
 */
package com.iflytek.recinbox.bl.record.normal;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ForegroundServiceUtil;
import unnamed.Logger2;
import unnamed.RecordNotifier;

/**
 * 录音通知的Servie
 */
public class NotificationService extends Service {

    private RecordNotifier notifier;
    private ForegroundServiceUtil serviceRegistry;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is used only through started intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = RecordNotifier.getInstance(this);
        serviceRegistry = new ForegroundServiceUtil(this);
        serviceRegistry.startForeground(NotificationService.class,this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug("Record_NotificationService", "onStartCommand :" + intent);
        String action = "";
        if (intent != null){
            action = intent.getAction();
        }
        Logger2.infoWithThread("Record_NotificationService","Start Notification Service Action = " + action);
        // Toggles: a recording or paused session is stopped, otherwise a new one starts with token
        // "notification", so its errors appear as notifications.
        if ("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD".equals(action)){
            NormalRecordController controller = NormalRecordController.getInstance(getApplicationContext());
            boolean isRecord = controller.isRecording();
            if(isRecord || controller.isPaused()){
                controller.stopRecord();
            }else{
                controller.startRecord("notification");
            }
            Logger2.debug("Record_NotificationService","onStartCommand isRecord:" + isRecord);
        }else if ("com.iflytek.recinbox.ACTION_START_FOREGROUND_SERVICE".equals(action)){
            Logger2.infoWithThread("Record_NotificationService","开启前台服务");
            if(intent != null){
                Notification noti =  intent.getParcelableExtra("extra_noti");
                int notiId = intent.getIntExtra("extra_noti_id",-1);
                // Both extras are required; -1 marks a missing id.
                if (noti != null && notiId != -1){
                    Logger2.infoWithThread("Record_NotificationService","获取到通知和id");
                    startForeground(notiId,noti);
                }
            }
        }else if ("com.iflytek.recinbox.ACTION_STOP_FOREGROUND_SERVICE".equals(action)){
            Logger2.infoWithThread("Record_NotificationService","关闭前台服务");
            if(intent != null){
                // A missing extra defaults to keeping the notification, which gives
                // stopForeground(false).
                boolean  needKeepNoti = intent.getBooleanExtra("need_keep_noti",true);
                stopForeground(!needKeepNoti);
            }
        }else{
            // Also reached for a null intent, whose action stays empty.
            notifier.refreshNotification();
        }
        // Sticky, so the system may restart the service with a null intent, which lands in the
        // refresh branch.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceRegistry.stopForeground(NotificationService.class,this);
    }
}

/*
 * Entry screen that either forwards a recognized launch action to another activity at once, or
 * shows the splash layout and then opens the guide or the record screen. onCreate checks the
 * intent first; a handled action sends an auto-save broadcast and finishes without setting any
 * layout. Otherwise it starts a background task for version-helper init and cache cleanup and, on
 * the first creation in the process only, waits 800 or 2000 ms before choosing GuideActivity or
 * NormalRecordActivity. onNewIntent runs the same action dispatch.
 */
package com.iflytek.recinbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.ui.record.NormalRecordActivity;
import com.iflytek.recinbox.ui.setting.PromptErrorActivity;

import java.io.File;

import unnamed.GuideChecker;
import unnamed.AppLogger;
import unnamed.ThreadPool;
import unnamed.ErrorLogger;
import unnamed.AppEnvironment;
import unnamed.StartupHelper;
import unnamed.StoragePaths;

/**
 * 程序启动时，显示全屏启动画面的Activity类
 *
 */
public class SplashActivity extends Activity {

	/**
	 * Static, so it lasts for the process; once the splash has been shown, later creations skip
	 * the delay and go straight to the record screen.
	 */
	private static boolean hasShownSplash = false; // 表示是否显示过闪屏
	private IflySetting setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.debug("Record_SplashActivity", "onCreate __1__");
		super.onCreate(savedInstanceState);
		setting = IflySetting.getInstance();

		if(shouldSkipLaunch()){
			return;
		}

		//若为需要跳转的动作，则在本activity里做跳转，然后退出
		if(handleLaunchIntent(getIntent())){
			AppLogger.debug("Record_SplashActivity", "onCreate _2.1 end__");
			sendAutoSaveBroadcast();
			finish();
			return;
		}

		// Must come before setContentView; the forwarding path above returns before reaching here,
		// so it never sets a layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		startBackgroundTask();
		if(!hasShownSplash) {
			hasShownSplash = true;
			showSplashWithDelay();
		}
		else{
			startRecordActivity();
		}
	}
	
	private void startBackgroundTask(){
		ThreadPool.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				// Runs on a pool thread, so the 500 ms wait, StartupHelper.init and the cache
				// cleanup never block the main thread or the splash.
				SystemClock.sleep(500);
				StartupHelper versionUpdateHelper = new StartupHelper(SplashActivity.this.getApplicationContext());
				versionUpdateHelper.init();
				AppLogger.debug("Record_SplashActivity", "doBackgroudTask  __4__");
				clearCacheFiles();
				ErrorLogger.log("Record_SplashActivity", "doBackgroundTask_5_");
			}
			
		});
	}
	private void goToGuide(){
		startGuideActivity();
	}
	private void startRecordActivity(){
		Intent intent = new Intent(SplashActivity.this,
				NormalRecordActivity.class);
        // The incoming action is copied so NormalRecordActivity receives the same launch action
        // the splash was started with.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if(getIntent() != null){
            intent.setAction(getIntent().getAction());
        }
		startActivity(intent);
		finish();
	}
	
	private void showSplashWithDelay(){
        String channel = AppEnvironment.getInstance().getAppConfig().getChannelId();
        int delayTime = 800;
        // For channel id "24010003", compared ignoring case, the delay becomes 2000 ms instead of
        // the default 800 ms.
        if ("24010003".equalsIgnoreCase(channel)) { // 该渠道停留更长时间
            delayTime = 2000;
        }
        // The Handler is created on the main thread, so the runnable runs there; both branches
        // finish this activity.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                boolean isChecked = GuideChecker.shouldShowGuide();
                if(isChecked){
                    goToGuide();
                }else{
                    startRecordActivity();
                }

            }
        }, delayTime);
	}
	private void startGuideActivity(){
		Intent intent = new Intent(SplashActivity.this,
				GuideActivity.class);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ErrorLogger.log("Record_SplashActivity", "onCreate "+intent.getAction());
		// Unlike onCreate, a handled action here finishes without sending the auto-save broadcast;
		// an unhandled one leaves the screen as it is.
		if(handleLaunchIntent(intent)){
			finish();
			return;
		}
	}
	
	/**
	 * Returns true only for the five listed actions, each of which starts an activity; a null or
	 * any other action returns false. Only the notification-play branch copies the
	 * "IFLY_PLAYRECODACTIVITY" RecordInfo extra, and the prompt-error and resume branches do not
	 * pass the action on.
	 */
	private boolean handleLaunchIntent(Intent intentOld){
		boolean ret = false;
		String action = intentOld.getAction();
		AppLogger.info("Record_SplashActivity", "action = " + action);

		if("com.iflytek.recinbox.ACTION_SHOW_PROMPT_ERROR".equals(action)){
		    Intent intent = new Intent(SplashActivity.this, PromptErrorActivity.class);
		    startActivity(intent);
			ret = true;
			ErrorLogger.log("Record_SplashActivity", "startActivity_2_ " + intent);
		}else if("com.iflytek.recinbox.ACTION_SHOW_RECORD_LIST".equals(action)){
		    Intent intent = new Intent(SplashActivity.this, NormalRecordActivity.class);
		    intent.setAction(action);
		    startActivity(intent);
		    ret = true;
			ErrorLogger.log("Record_SplashActivity", "startActivity_3_ "+intent);
		}
		else if("com.iflytek.recinbox.ACTION_RESUME_NORMAL_RECORD".equals(action)) {
			Intent intent = new Intent(SplashActivity.this, NormalRecordActivity.class);
			startActivity(intent);
			ret = true;
			ErrorLogger.log("Record_SplashActivity", "startActivity_5_" + intent);
		}else if("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD".equals(action)) {
			Intent intent = new Intent(SplashActivity.this, NormalRecordActivity.class);
			intent.setAction(action);
			startActivity(intent);
			ret = true;
			ErrorLogger.log("Record_SplashActivity", "startActivity_6_" + intent);
		}else if ("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_NOTIFICATION".equals(action)) {
			Intent intent = new Intent(SplashActivity.this, NormalRecordActivity.class);
			RecordInfo mRecordInfo = (RecordInfo) intentOld.getSerializableExtra("IFLY_PLAYRECODACTIVITY");
			intent.putExtra("IFLY_PLAYRECODACTIVITY", mRecordInfo);
			intent.setAction(action);
			startActivity(intent);
			ret = true;
		}
		return ret;
	}
	
	
	/**
	 * 清除目录中的文件
	 * @param dict 目录路径
	 */
	private void clearDirectory(String dict){    	
    	// A null or empty path, or a path that is not an existing directory, does nothing; only
    	// plain files directly inside are deleted, subdirectories and their contents stay, and
    	// delete results are not checked.
    	if (!TextUtils.isEmpty(dict)) {
    		File file = new File(dict);
    		if (file.exists() && file.isDirectory()) {
    			File[] files = file.listFiles();
    			if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if(files[i] != null){
							if(files[i].isFile()){//只处理文件，子目录不管
								File f=new File(files[i].getAbsolutePath());
								if (f.isFile()&&f.exists()) {
									f.delete();
								}
							}
						}
					}					
				}			
    		}
    	}		
    }
	
	//清除目录中原有的文件
	private void clearCacheFiles(){
		clearDirectory(StoragePaths.getCachePath(this));
	}
	
	private void sendAutoSaveBroadcast(){
		// Sent only when onCreate has forwarded a recognized launch action.
		Intent i = new Intent("EDIT_CONTEXT_AUTO_SAVE");
		sendBroadcast(i);
	}

	private boolean shouldSkipLaunch(){
		return false;
	}

}

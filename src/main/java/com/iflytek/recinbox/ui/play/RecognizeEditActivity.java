/*
 * Shows an editor for one recognized text segment of a recording while looping that segment's
 * audio, and saves the edit back through the RecordHelper shared by PlayRecordActivity. onCreate
 * reads the segment's record, index and time span from the intent, opens the audio file, builds
 * the views and shows the text, then registers receivers. PlaybackListener callbacks seek back to
 * the segment start whenever playback runs past its end. Phone-state, headset-unplug and stop-play
 * broadcasts pause playback, and an auto-save broadcast pauses and saves. Leaving through done
 * saves and closes; cancel, Back or Back key ask for confirmation only while the text is dirty.
 */
package com.iflytek.recinbox.ui.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.ui.play.model.RecognizeEditModel;

import java.io.File;
import java.io.IOException;

import com.iflytek.recinbox.bl.common.BaseDialog;

import unnamed.AppLogger;
import unnamed.AudioFocusManager;
import unnamed.AudioPlayer2;
import unnamed.BottomBarListener;
import unnamed.DeviceStateUtil;
import unnamed.PlaybackListener;
import unnamed.PlayerBottomBar;
import unnamed.PlayerStateListener;
import unnamed.RecordHelper;
import unnamed.ReportHelper;
import unnamed.TextHelper;
import unnamed.ToastUtil;

public class RecognizeEditActivity extends Activity implements
		View.OnClickListener, PlaybackListener, BottomBarListener {

	private TextView cancelView;
	private TextView doneView;

	private DisplayMetrics metrics;

    private EditText editText;

    /**
     * 当前录音信息
     */
    private RecordInfo recordInfo;
    /**
     * 对应音源
     */
    private AudioPlayer2 audioPlayer = new AudioPlayer2();
    /**
     * 对应音源控制器
     */
    private PlayerBottomBar playerBottomBar;
    /**
     * 播放结束时发送的消息
     */
    private final int zeroValue = 0;
    /**
     * 同步锁定
     */
    private Object lock = new Object();
    /**
     * 开始播放时间
     */
    private int bgTime;
    /**
     * 结束播放时间
     */
    private int endTime;
    /**
     * An offset added to every frame position, both when seeking to the segment start and when
     * checking the end in onPlayProgress.
     */
    private int ringFrames = 0;

	private RecordHelper recordHelper;
	/**
	 * The segment position used for every RecordHelper text read and save and handed to
	 * PlayerBottomBar.
	 */
	private int index;
	/**
	 * 编辑内容是否已修改
	 */
	private boolean dirty = false;
	
	/**
	 * Kept in a field so confirmExit can dismiss a dialog left over from an earlier call, and so
	 * the button callbacks can dismiss it.
	 */
	private BaseDialog confirmDialog;
	
	private AudioFocusManager audioFocusManager;

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the UI thread
	 * even when onPlayFinished fires elsewhere.
	 */
	private Handler handler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                // Message 0 is the one onPlayFinished sends, so the end of playback pauses the
                // player and resets the play button.
                case zeroValue:
                    pauseOnUiThread();
                    break;
                default:
                    break;
            }
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_play_recognize_text_show);
        //读取传入信息
        readIntent();

		// The helper is fetched after readIntent and before initViews, because showText and
		// PlayerBottomBar both need it together with the index from the intent.
		recordHelper = PlayRecordActivity.getCurrentHelper();
		
		if (audioPlayer != null) {
			audioPlayer.setListener(this);
		}

        // loadFile runs before initViews because showText seeks the player. A missing file only
        // shows a toast, and the page still opens with an unopened player.
        try {
            loadFile();
        } catch (IOException e) {
            AppLogger.logError("RecognizeEditActivity", getResources().getString(R.string.activity_recognize_text_show_un_file));
        }
		initViews();
		
		registerReceivers();
		
		audioFocusManager = AudioFocusManager.getInstance(this);
	}
	
	private void initViews() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		cancelView = (TextView) findViewById(R.id.dialog_play_recognize_text_show_cancel);
		cancelView.setOnClickListener(this);
		doneView = (TextView) findViewById(R.id.dialog_play_recognize_text_show_done);
		doneView.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.dialog_play_recognize_txt_words);

        View bottom = findViewById(R.id.layout_recognize_edit_bottom);
        // PlayerBottomBar gets this activity as its BottomBarListener, which routes play toggle,
        // copy and setDirty back here.
        playerBottomBar = new PlayerBottomBar(bottom, editText, this, recordHelper,index);

		showText();
	}

    /**
     * 获取Intent信息
     */
    private void readIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            // Every field stays at its default when the extra is absent, e.g. index 0 and bgTime
            // 0, so the seek lands on ringFrames alone.
            RecognizeEditModel model = (RecognizeEditModel) intent.getSerializableExtra("RECOGNIZE_MODEL");
            if (model != null) {
                recordInfo = model.getmRecordInfo();
                ringFrames = model.getmRingFrames();
                index = model.getmIndex();
                bgTime = model.getmBgTime();
                endTime = model.getmEndTime();
            }
        }
    }

    /**
     * 加载音源.
     * @throws IOException
     */
    private void loadFile() throws IOException {
        // A null file name counts as missing through fileExists, so open2 is never called with
        // null.
        if (recordInfo != null && fileExists(recordInfo.getFileName())) {
            audioPlayer.open2(recordInfo.getFileName());
        } else {
            ToastUtil.makeText(this, getResources().getString(R.string.activity_recognize_text_show_un_file), Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * 显示文本内容
	 */
	private void showText() {
		if (recordHelper == null || editText == null) {
			return;
		}
		// Earlier edited text wins over the original; the original is shown only when no edit
		// exists, styled by createDisabledText with the disabled color.
		String editString = recordHelper.getEditedText(index);
		if (editString != null) {
			editText.setText(editString);
		} else {
			String orgTxt = recordHelper.getOriginalText(index);
			if (orgTxt != null) {
                int color = getResources().getColor(R.color.recognizetext_show_dialog_text_disable_color);
                SpannableString spannableString =
                        recordHelper.createDisabledText(orgTxt, color);
				editText.setText(spannableString);
			}
		}

        //修改编辑区内容时，光标移动到末尾
        Editable editable = editText.getText();
        // Selecting the end of the text places the cursor after the last character before the
        // keyboard is shown.
        Selection.setSelection(editable, editable.length());
        showKeyboardDelayed();
        //刚进页面 不是dirty状态
        dirty = false;
        //对音源快进同步处理
        if(audioPlayer != null){
            // Seeks to bgTime/20 + ringFrames, e.g. bgTime 4000 and ringFrames 3 give position
            // 203; onPlayProgress uses the same division for endTime.
            audioPlayer.seek(bgTime/20 + ringFrames);
        }
	}

    @Override
	public void onBackPressed() {
		//若编辑区已经变化
		if (dirty) {
			// Unlike the Back key path in onKeyDown, this path does not hide the keyboard first.
			confirmExit(this);
		} else {
			super.onBackPressed();
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
        //release for AudioPlayer
        releasePlayer();
        // Calling this again after closeAndFinish is harmless, since each receiver field is nulled
        // once it has been unregistered.
        unregisterReceivers();
        unregisterAutoSaveReceiver();
	}

    @Override
	protected void onStop() {
		super.onStop();
		// The pause goes through runOnUiThread, so the player and button are reset even when
		// onStop is reached by some other route than finishing.
		pauseOnUiThread();
		// Receivers are registered only in onCreate. After the first onStop the playback
		// broadcasts are no longer received; the auto-save receiver stays until destroy.
		unregisterReceivers();

        if (playerBottomBar != null) {
            playerBottomBar.setPlayingState(false);
        }
	}

    /**
     * The return value is always false and no caller uses it.
     */
    private boolean seekTo(int position){
        if(audioPlayer != null){
            audioPlayer.seek(position);
        }
        return false;
    }

    private boolean pauseOnUiThread(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pausePlay();
            }
        });
        return false;
    }
    /**
     * 开始音源播放.
     * @return
     */
    private boolean startOnUiThread(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guarded by the same lock as releasePlayer, so a start posted from a playback
                // callback cannot run in the middle of the release that nulls audioPlayer.
                synchronized (lock) {
                    startPlay();
                }
            }
        });
        return false;
    }
    /**
     * 暂停播放.
     */
    private void pausePlay() {
        if (audioPlayer == null) {
            AppLogger.logError("RecognizeEditActivity", "pausePlay null.");
        }else {
            // Pauses only when isPlaying is true and isPrepared is false, the same test
            // togglePlayStatus uses to decide that a tap means pause.
            if (audioPlayer.isPlaying() && !audioPlayer.isPrepared()) {
                audioPlayer.pause();
                //update playing state of player
                if(playerBottomBar != null){
                    playerBottomBar.setPlayingState(false);
                }
            }
            //deal playerTime
            try {
                // A short fixed wait after every pause attempt, also when nothing was paused;
                // startPlay waits the same way.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                AppLogger.logError("RecognizeEditActivity", "startPlay is pausePlay");
            }
        }
    }

    /**
     * 开始播放.
     */
    private void startPlay() {
        //check
        if (audioPlayer == null) {
            AppLogger.logError("RecognizeEditActivity", "startPlay null.");
        }else{
            //start
            if (!audioPlayer.isPlaying()) {
                audioPlayer.play();
            }else if(audioPlayer.isPrepared()){
                // Reached only when the player is playing and also prepared; in the
                // playing-and-not-prepared state nothing is called, yet the button is still set to
                // playing.
                audioPlayer.resume();
            }
            //deal playerTime
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                AppLogger.logError("RecognizeEditActivity", "startPlay is error");
            }
            //sync playingState
            updateBottomBar();
        }
    }


    /**
     * 同步更改播放按钮状态.
     */
    private void updateBottomBar() {
        if (playerBottomBar != null) {
            playerBottomBar.setPlayingState(true);
        }
    }

    /**
     * 释放资源.
     */
    private void releasePlayer() {
        synchronized (lock) {
            if (audioPlayer != null) {
                audioPlayer.pause();
                audioPlayer.stop();
                audioPlayer.clearListener();
                // Nulling the player makes every later pause, start, seek and toggle take its null
                // branch, so calls after release do nothing.
                audioPlayer = null;
            }
        }
    }
    /**
     * 同步播放控制器进度及音源播放进度.
     * 同时设置音源播放器快进
     * 等其他操作
     * @param currentPosition
     */
    @Override
    public void onPlayProgress(int currentPosition) {
        //seekTo position modify when the Progress is completed
        if(currentPosition - ringFrames+1 >=endTime/20){
            // Loops the segment: with endTime 6000 and ringFrames 3, any position at or beyond 302
            // jumps back to bgTime/20 + ringFrames and starts playing again.
            seekTo(bgTime/20 + ringFrames);
            startOnUiThread();
        }
    }
    @Override
    public void onPlayFinished() {
        // The literal 0 matches zeroValue, so handleMessage pauses.
        handler.sendEmptyMessage(0);
    }
	/**
	 * 判断文件是否存在
	 * @param fileName 文件名称
	 * @return 是否存在
	 */
	private boolean fileExists(String fileName) {
		if(fileName == null){
			return false;
		}else{
			File file = new File(fileName);
			return file.exists();
		}
	}

    private void registerReceivers() {
        // Registered only here in onCreate, so once onStop unregisters these receivers they stay
        // off even if the activity returns to the foreground.
        mPhoneReceiver = new PhoneStateHandler();
        mPhoneReceiver.register(this);
        //监听耳机拔出
        IntentFilter headsetfilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        // AUDIO_BECOMING_NOISY is sent when audio output is about to switch back to the speaker,
        // e.g. headphones unplugged, and the receiver then pauses.
        registerReceiver(mHeadsetReceiver, headsetfilter);
        //等待通话或者报警时暂停播放
        mStopPlayReceiver = new StopPlayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.recinbox.ACTION_STOP_PLAY_STATE");
        registerReceiver(mStopPlayReceiver, filter);

        //其他页面发来消息，需要监听内容是否需要保存
        IntentFilter autoSaveFilter = new IntentFilter("EDIT_CONTEXT_AUTO_SAVE");
        // Kept apart from the other receivers so that onStop leaves it registered and
        // unregisterAutoSaveReceiver removes it later.
        registerReceiver(autoSaveReceiver, autoSaveFilter);
    }

    /**
	 * 保存当前编辑文本.
	 */
	private void saveText() {
		if (recordHelper == null || editText == null) {
			return;
		}
		String saveText = editText.getText().toString();
		if (TextUtils.isEmpty(saveText)) {
			// An empty edit is stored as a fixed three-asterisk string instead of an empty string.
			saveText = "***";
		}
		recordHelper.saveEditedText(saveText,index);
		
		if(recordInfo != null){
			//上报统计
			ReportHelper reportHelper = new ReportHelper(this);
			// The edit is reported only when a RecordInfo came with the intent.
			reportHelper.reportEdit(recordInfo.getFileId());
		}
	}
	/**
	 * 切换播放状态.
	 */
	@Override
	public void onPlayToggle() {
		togglePlayStatus();
	}

    @Override
    public void onCopy() {
        copyText();
    }

    @Override
    public void setDirty(boolean isDirty) {
        dirty = isDirty;
    }

    /**
	 * 点击播放按钮.
	 */
	private void togglePlayStatus() {
        if (audioPlayer == null) {
            AppLogger.logError("RecognizeEditActivity", "changePlayStatus null.");
        }else {
            // A player that is playing and not prepared is paused; every other state, including
            // stopped and prepared, goes to startPlay.
            if (audioPlayer.isPlaying() && !audioPlayer.isPrepared()) {
                pausePlay();
            }else{
                startPlay();
            }
        }
	}
	
	private class StopPlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            //若有台电话，立即暂停播放
            pausePlay();
		}
	}
	
	private class PhoneStateHandler extends PlayerStateListener {
		@Override
		public void onStateChanged(int phoneState) {
			// States 1, 2 and 3 pause playback; any other value leaves it running.
			switch (phoneState) {
			case 1:
			case 2:
			case 3:
                pausePlay();
                break;
			default:
				break;
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the keyboard for editText's window; HIDE_NOT_ALWAYS leaves it open if the user
	    // opened it explicitly.
	    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private StopPlayReceiver mStopPlayReceiver;
	private PhoneStateHandler mPhoneReceiver;
	/**
	 * Created once as a field; after the first unregister it is nulled and is not registered
	 * again.
	 */
	private BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
        	pausePlay();
        }
    };
    private void unregisterAutoSaveReceiver() {
        // The null check and reset stop a second unregisterReceiver call, which would throw, when
        // both closeAndFinish and onDestroy run.
        if(autoSaveReceiver != null){
            unregisterReceiver(autoSaveReceiver);
            autoSaveReceiver = null;
        }
    }

    private void unregisterReceivers() {

    	// Each receiver is unregistered in its own try block, so a failure on one is logged and
    	// the others are still removed; a failed one keeps its field and is retried on the next
    	// call.
    	if(mPhoneReceiver != null){
			try {
				mPhoneReceiver.unregister(this);
				mPhoneReceiver = null;
			} catch (Exception e) {
				AppLogger.logError("RecognizeTextShowDialog", "mPhoneReceiver", e);
			}
		}
		if(mStopPlayReceiver != null){
			try {
				unregisterReceiver(mStopPlayReceiver);
				mStopPlayReceiver = null;
			} catch (Exception e) {
				AppLogger.logError("RecognizeTextShowDialog", "mStopPlayReceiver", e);
			}
		}
		if(mHeadsetReceiver != null){
			try {
				unregisterReceiver(mHeadsetReceiver);
				mHeadsetReceiver = null;
			} catch (Exception e) {
				AppLogger.logError("RecognizeTextShowDialog", "mHeadsetReceiver", e);
			}
		}
    }
    
    /**
     * 复制.
     */
    private void copyText(){
        String copyContent = null;
        // A locked clipboard shows the failure toast and skips copying, but the copy is still
        // reported below.
        if (DeviceStateUtil.isClipboardLocked() == false) {
            if (editText != null) {
            	copyContent = editText.getText().toString();
            }
            
            // Empty text returns early, before the report, so nothing is copied, toasted or
            // reported.
            if(TextUtils.isEmpty(copyContent)){
            	return;
            }
            
            //复制数据到剪切板
            TextHelper.copyToClipboard(copyContent, this);
            //复制成功Toast提醒
            Toast toast = ToastUtil.makeText(
            		this,
                    getResources().getString(
                            R.string.dialog_play_recognize_text_copy_toast_success),
                    Toast.LENGTH_SHORT);
            toast.show();
        }else{
            Toast toast = ToastUtil.makeText(
            		this,
                    getResources().getString(
                            R.string.dialog_play_recognize_text_copy_toast_unsuccess),
                    Toast.LENGTH_SHORT);
            toast.show();
        }
        if(recordInfo != null){
            //上报
            ReportHelper reportHelper = new ReportHelper(this);
            reportHelper.reportCopy(recordInfo.getFileId());
        }
    }
    
    private void closeAndFinish() {
        //close for AudioPlayer
		releasePlayer();
		// Both unregister calls run before finish so no broadcast can reach this activity while it
		// closes; onDestroy repeats them as no-ops.
		unregisterReceivers();
		unregisterAutoSaveReceiver();
		finish();
		
        // The custom slide pair replaces the default finish transition and must follow finish.
        overridePendingTransition(
                R.anim.push_toright_exit, R.anim.push_toright_exits);
	}
    
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dialog_play_recognize_text_show_cancel:
            hideKeyboard();
			// Cancel never saves: a clean edit closes at once, and a dirty one asks before
			// discarding.
			confirmExit(this);
			break;
        case R.id.dialog_play_recognize_text_show_done:
            //更新语音,退出页面
            saveText();
            // saveText must run before closeAndFinish, which releases the player and finishes the
            // activity.
            closeAndFinish();
            break;
	    default:
	        break;
		}
	}
    //其他页面通知时，暂停播放并保存内容
    private BroadcastReceiver autoSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            String action = intent.getAction();
            // The action is compared ignoring case, although the filter registered for this
            // receiver already limits it to this one action.
            if ("EDIT_CONTEXT_AUTO_SAVE".equalsIgnoreCase(action)) {
                pausePlay();
                saveText();
            }
        };
    };
	@Override
	protected void onPause() {
		super.onPause();

		//只有在暂停或停止状态,才abandonFocus;播放时,不作联动
		boolean abandon = false;
		// Focus is kept only while isPlaying is true and isPrepared is false; a null player, a
		// stopped one or a prepared one gives up focus.
		if(audioPlayer != null){
			abandon = audioPlayer.isPlaying();
			if(audioPlayer.isPrepared()){
				abandon = false;
			}
		}
		if(!abandon){
			audioFocusManager.abandonFocus();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Focus is requested again on every resume, balancing the conditional release in onPause.
		audioFocusManager.requestFocus();
	}
	
	/**
	 * (监听Back键)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking ACTION_DOWN and returning true keeps Back from reaching onBackPressed, so both
		// Back routes end in confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
            hideKeyboard();
            confirmExit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void confirmExit(Context ctx) {
		
		// A clean editor closes without asking and dismisses any dialog still shown from an
		// earlier call.
		if (!dirty) {
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
			closeAndFinish();
			return;
		}
		
		// Confirm discards the edit and closes without calling saveText; cancel only dismisses the
		// dialog and leaves the editor open.
		confirmDialog = new BaseDialog((Activity)ctx,
				new BaseDialog.ButtonListener() {
					@Override
					public void onConfirm() {
						confirmDialog.dismiss();
						closeAndFinish();
					}
					
					@Override
					public void onCancel() {
						confirmDialog.dismiss();
					}
				});
		// With the dialog not cancelable, only its two buttons can close it.
		confirmDialog.setCancelable(false);
		confirmDialog.show(ctx.getString(R.string.dialog_play_recognize_text_show_cancel_content),
                    ctx.getString(R.string.dialog_play_recognize_text_show_cancel_cancel),
                    ctx.getString(R.string.dialog_play_recognize_text_show_cancel_ok));
		
	}
	
    private void showKeyboardDelayed() {
		// The 200 ms delay lets the layout settle before toggleSoftInput; the Handler is bound to
		// the UI thread that calls showText.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
			}
		}, 200);
    }

}

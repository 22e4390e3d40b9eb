/*
 * Hosts the playback area for one record. onCreateView reads the RecordInfo from the "recordinfo"
 * argument, checks that its audio file exists and has a supported extension, then creates a
 * PlayerController and loads the file. User actions in PlayAreaView are forwarded to the
 * controller, and the controller's PlayAreaListener callbacks come back here to update the
 * elapsed-time text and the seek bar. Positions arrive as frame indexes and are turned into
 * milliseconds by multiplying by 20. onPlayStateChanged, onSeekRatio and onPlayRequested are empty
 * hooks for subclasses.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.IOException;

/**
 * 音频播放控制的Fragment容器，主要包括UI初始化及音频的加载。
 */
public class PlayAreaBaseFragment extends BaseFragment implements View.OnClickListener, PlayAreaListener {

  private static final String TAG = "PlayAreaBaseFragment";

  public PlayAreaView playAreaView;

  protected TextView pastTimeText;//时间轴
  protected TextView durationText;//总时长
  protected PlayerController playerController;
  protected boolean loaded; // 音频文件是否加载成功，只有成功才可以播放
  /**
   * Last playback position in milliseconds; -1 until the first onProgress call, reset to 0 when
   * playback ends.
   */
  protected int currentProgress = -1;
  protected int lastPosition = -2;
  protected LinearLayout orderResultLayout;
  protected ImageView orderResultImage;
  public RecordInfo recordInfo;
  private SeekBar progressBar;
  private boolean destroyed = false;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger2.infoWithThread(TAG, "base onCreateView");
    View view = inflater.inflate(R.layout.fragment_play_area_base, container, false);
    initViews(view);
    // A missing argument leaves recordInfo null, so no player is created and loaded stays false.
    if (getArguments() != null && getArguments().getSerializable("recordinfo") != null) {
      recordInfo = (RecordInfo) getArguments().getSerializable("recordinfo");
    }
    if (recordInfo != null) {
      String audio = recordInfo.getFileName();
      //校验当前音频是否存在，以及格式是否被支持
      if (isValidAudio(audio) && isSupportedFormat(audio)) {
        initPlayer(audio);
      } else {
        loaded = false;
      }
    }
    // The play button and seek bar are enabled only if loading succeeded; when it fails, pressing
    // play shows a toast instead.
    playAreaView.setPlayEnabled(loaded);
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onResume() {
    super.onResume();
    destroyed = false;
    if (playerController != null) {
      playerController.resume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // pause() only switches the player into its fast mode; playback itself is not stopped here,
    // since only stop() pauses audio.
    if (playerController != null) {
      playerController.pause();
    }
  }

  public void onDestroy() {
    destroyed = true;
    Logger2.infoWithThread(TAG, "onDestroy");
    // Queued runnables are removed so none of them touch the views after destruction; release()
    // also unregisters the controller's broadcast receivers.
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
    if (playerController != null)
      playerController.release();
    super.onDestroy();
  }


  private void initViews(View view) {
    pastTimeText = view.findViewById(R.id.play_past_time);
    durationText = view.findViewById(R.id.play_duration);
    orderResultLayout = view.findViewById(R.id.order_result_animal);
    orderResultImage = view.findViewById(R.id.order_result_animal_img);
    progressBar = view.findViewById(R.id.play_progress);
    playAreaView = new PlayAreaView(view.findViewById(R.id.content), new PlayAreaView.PlayAreaCallback() {
      @Override
      public void onPlayToggled(boolean userOperation) {
        // A user click first runs the onPlayRequested hook; calls from showPauseButton pass false
        // and skip it, but still start the player and report the state change.
        if (userOperation) onPlayRequested();
        if (playerController != null) {
          playerController.start();
        }
        onPlayStateChanged(true, getProgressRatio());
      }

      @Override
      public void onPlayPaused(boolean userOperation) {
        if (userOperation) onPlayRequested();
        if (playerController != null) {
          playerController.stop();
        }
      }

      @Override
      public void onSeekTo(int seconds) {
        // 传入音频帧单位
        if (playerController != null) {
          playerController.seekTo(seconds);
        }
        onSeekRatio(FrameTimeUtils.framesPerSecond(seconds, recordInfo.getDuration()));
      }

      @Override
      public void onSeekProgressChanged(SeekBar seekBar, int progress) {
        long max = seekBar.getMax();
        // Previews the time under the thumb while dragging; for example, progress 50 of max 100 on
        // a 60000 ms track shows 30000 ms. A zero max or unloaded audio is skipped to avoid
        // dividing by zero or reading a missing player.
        if (max != 0 && playerController != null && loaded) {
          long time = progress * playerController.getDuration() / max;
          pastTimeText.setText(TimeFormat.formatElapsedTime(time));
        }
      }

      @Override
      public void onTouchAction(String interactionType) {
        onPlayRequested();
      }
    });
  }

  /**
   * 音频文件存在，才可以播放;
   */
  private boolean isValidAudio(String audioFile) {
    return FileUtils.exists(audioFile);
  }

  private boolean isSupportedFormat(String audio) {
    // The extension match is case-sensitive, so "a.WAV" is rejected even though "a.wav" is
    // accepted.
    return !TextUtils.isEmpty(audio) && (audio.endsWith(".lyb") || audio.endsWith(".wav") || audio.endsWith(".amr"));
  }

  /**
   * 初始化
   */
  private void initPlayer(String audio) {
    // Any exception from creating the controller or loading is only logged, leaving loaded false.
    try {
      playerController = new PlayerController(getAppContext());
      playerController.setPlayAreaListener(this);
      loadAudio(audio);
    } catch (Exception e) {
      Logger2.logError(TAG, "init player error", e);
    }
  }


  /**
   * 媒体加载
   */
  private void loadAudio(String audio) throws IOException {
    // The file is checked again here so a file removed since validation gives a toast rather than
    // a load attempt.
    if (!FileUtils.exists(audio)) {
      showToast(getString(R.string.play_error_audio_file));
      return;
    }
    if (playerController != null) {
      loaded = playerController.load(audio);
      if (loaded) {
        playAreaView.setDuration(playerController.getDuration());
        durationText.setText(TimeFormat.formatElapsedTime(playerController.getDuration()));
      }
    }
  }


  public void onProgress(int position) {
    // 因为外部传入的position是帧位置，这里统一换算为ms，后续使用更方便
    currentProgress = position * 20;
    // While the user drags, the time text is left to onSeekProgressChanged, so playback updates do
    // not overwrite the drag preview.
    if (!playAreaView.isTracking()) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          pastTimeText.setText(TimeFormat.formatElapsedTime(currentProgress));
        }
      });
    }
    playAreaView.updateProgress(currentProgress);
  }

  /**
   * 播放状态变化
   */
  @Override
  public void onLoadStateChanged(boolean playing) {
  }

  /**
   * 播放结束
   */
  public void onPlayEnd() {
    Logger2.infoWithThread(TAG, "播放 onEnd");
    // The time is reset to 0 while the bar is drawn full at 100 and the play icon is shown.
    currentProgress = 0;
    handler.post(new Runnable() {
      @Override
      public void run() {
        playAreaView.showPlayButton();
        playAreaView.setProgress(100);
      }
    });
  }


  /**
   * 播放被外部事件（如广播）停止
   */
  public void onPlayStart() {
  }

  @Override
  public void onAudioPause() {
    Logger2.infoWithThread(TAG, "onAudioPause");
    handler.post(new Runnable() {
      @Override
      public void run() {
        playAreaView.showPlayButton();
      }
    });
  }


  @Override
  public void onClick(View view) {
  }


  protected void showToast(String msg) {
    ToastHelper.makeCustomToast(getAppContext(), msg, Toast.LENGTH_SHORT).show();
  }

  public void pausePlayback() {
    if (playerController != null) {
      playerController.stop();
    }
  }

  protected void onPlayStateChanged(boolean isPlaying, double playPositionRatio) {

  }

  protected void onSeekRatio(double ratio) {

  }

  protected void onPlayRequested() {

  }

  /**
   * Returns 0 when there is no record or its duration is 0, so the division never runs on zero.
   */
  private double getProgressRatio() {
    if (recordInfo == null || recordInfo.getDuration() == 0) {
      return 0.0;
    }
    return ((double) currentProgress / (double) recordInfo.getDuration());
  }

}

/*
 * Wraps the play button and seek bar of the playback area and turns touches into PlayAreaCallback
 * calls. A button click flips the local playing flag, swaps the icon and reports play or pause.
 * Dragging the seek bar reports progress while it moves and a seek target when it is released, and
 * updateProgress moves the bar from playback positions unless a drag is under way. Both seek and
 * updateProgress scale by durationMs, which stays 0 until setDuration is called.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.iflytek.recinbox.R;

public class PlayAreaView implements View.OnClickListener{

	private static final String TAG = "PlayAreaView";

	private View rootView;

	public PlayAreaCallback callback;
	private SeekBar seekBar;
	private ImageView playButton;
	private Drawable playDrawable;
	private RelativeLayout playAreaLayout;

	private boolean playing; // 当前的播放状态
	private long durationMs;
	/**
	 * True from the start of a drag until 100 ms after it ends; while it is set, updateProgress
	 * ignores playback positions.
	 */
	private boolean tracking;
	private int touchDownX = 0;
	private boolean hasPlayable = false;  //判断初始是否可以播放的标志符


	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		/**
		 * 进度停止变化
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			Logger2.infoWithThread(TAG, "stop touch" + progress);
			if (callback != null) {
				// Progress is a percentage; the millisecond target is divided by 20 into a frame
				// index. For example, 60000 ms at progress 50 gives 30000 ms, which becomes 1500.
				int seekToMs = Math.round(durationMs * progress * 1.0f / 100 / 20);
				callback.onSeekTo(seekToMs);
			}
			// Clearing tracking later keeps positions reported before the seek takes effect from
			// pulling the thumb back to its old place.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tracking = false;
				}
			}, 100);
		}

		/**
		 * 开始变化
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Logger2.infoWithThread(TAG, "onStartTrackingTouch");
			tracking = true;
		}

		/**
		 * 正在变化
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Logger2.infoWithThread(TAG, "onProgressChanged");
			if (callback != null) {
				callback.onSeekProgressChanged(seekBar, progress);
			}
		}
	};
	/**
	 * A no-argument Handler posts to the looper of the thread that builds this view.
	 */
	private Handler handler = new Handler() {
	};


	public PlayAreaView(View view, PlayAreaCallback callback) {
		this.rootView = view;
		this.callback = callback;

		seekBar = rootView.findViewById(R.id.play_progress);
		playButton = rootView.findViewById(R.id.btn_play);
		playAreaLayout = rootView.findViewById(R.id.play_area_relative_layout);
		playButton.setOnClickListener(this);

		playing = false;
		durationMs = 0;
		tracking = false;

		seekBar.setOnSeekBarChangeListener(seekListener);
		// 区分滑动事件和点击事件
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A horizontal move of more than 1 px between down and up is reported as "slip",
				// otherwise as "click".
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownX = (int) event.getX();
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					int offsetX = Math.abs((int) event.getX() - touchDownX);
					if (offsetX > 1) {
						Logger2.infoWithThread(TAG, "触发滑动事件");
						if (PlayAreaView.this.callback != null) {
							PlayAreaView.this.callback.onTouchAction("slip");
						}
					} else {
						Logger2.infoWithThread(TAG, "触发点击事件");
						if (PlayAreaView.this.callback != null) {
							PlayAreaView.this.callback.onTouchAction("click");
						}
					}
				}
				// Returning false leaves the event to the SeekBar, so dragging and seeking still
				// work.
				return false;
			}
		});
		playDrawable = rootView.getResources().getDrawable(R.drawable.ic_hk_nor);

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	/**
	 * 控件点击事件的回调，播放、暂停之类
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_play) {
			// hasPlayable comes from setPlayEnabled; without it the button only shows a toast.
			if (hasPlayable) {
				togglePlay();
			} else {
				ToastHelper.makeCustomToast(rootView.getContext(), rootView.getContext().getString(R.string.import_audio_cannot_play), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Used when playback starts from outside a click. Repeated calls while playing do nothing, and
	 * the callback receives false so it starts the player without running the user-request hook.
	 */
	public void showPauseButton() {
		if (playing) return;
		playing = true;
		playButton.setBackgroundResource(R.drawable.selector_detail_pause);
		if (callback != null) {
			callback.onPlayToggled(false);
		}
	}

	private void togglePlay() {
		if (playing) {
			playing = false;
			playButton.setBackgroundResource(R.drawable.selector_detail_play);
			if (callback != null) {
				callback.onPlayPaused(true);
			}
		} else {
			playing = true;
			playButton.setBackgroundResource(R.drawable.selector_detail_pause);
			if (callback != null) {
				callback.onPlayToggled(true);
			}
		}
	}

	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	/**
	 * Only resets the flag and icon, with no callback, so it suits cases where the player has
	 * already stopped.
	 */
	public void showPlayButton() {
		playing = false;
		playButton.setBackgroundResource(R.drawable.selector_detail_play);
	}

	public void setDuration(long durationMs) {
		this.durationMs = durationMs;
	}

	public void updateProgress(int positionMs) {
		if (tracking) return;
		// For example, 30000 ms of a 60000 ms track gives progress 50.
		int progress = (int) (positionMs * 1.0 / durationMs * 100);
		seekBar.setProgress(progress);
	}

	public synchronized boolean isTracking() {
		return tracking;
	}

	public void hideProgress () {
		if (playAreaLayout != null) {
			playAreaLayout.setVisibility(View.GONE);
		}
		if (seekBar != null) {
			seekBar.setVisibility(View.GONE);
		}
	}

	public void showProgress () {
		if (playAreaLayout != null) {
			playAreaLayout.setVisibility(View.VISIBLE);
		}
		if (seekBar != null) {
			seekBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置可播放状态
	 */
	public void setPlayEnabled(boolean isEnable) {
		hasPlayable = isEnable;
		if (isEnable) {
			seekBar.setEnabled(true);
		} else {
			seekBar.setEnabled(false);
		}
	}


	// 回调：1、播放暂停的回调，如果是人为主动回调，则向上层回调；2、seekTo的回调，支持滑动回调和点击回调
	public interface PlayAreaCallback {
		void onPlayToggled(boolean userClicked);

		void onPlayPaused(boolean userClicked);

		void onSeekTo(int positionMs);

		void onSeekProgressChanged(SeekBar seekBar, int progress);// 拖动进度条变化回调

		void onTouchAction(String interactionType);  //seekBar触发的事件，滑动或点击
	}

}

/*
 * Inflates the playback control bar and routes button clicks, by view id, to a PlayerControl and
 * to a CacheCleaner log helper. Play and pause each sit in their own wrapper layout, and the two
 * pairs swap visibility so only one shows; showPlayButton, onPause and a pause click all restore
 * the play pair. The PlayerControl is optional and checked before each call, while the log helper
 * is used directly, so setLogHelper has to come before any logged button is clicked.
 */
package com.iflytek.recinbox.ui.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.recinbox.R;

import unnamed.PlayerControl;
import unnamed.CacheCleaner;

public class PlayControllerView extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener {

	private PlayerControl controlListener;
	private ImageView preButton, nextButton, pauseBtn, playBtn, speedButton;

	private LinearLayout pauseBtnWrap, playBtnWrap;

	private View rootView;

	private Button modeButton;
	
	private CacheCleaner logHelper;

	@SuppressLint("NewApi")
	public PlayControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PlayControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayControllerView(Context context) {
		super(context);
		initView(context);
	}

	public void setControlListener(PlayerControl controlListener) {
		this.controlListener = controlListener;
	}

	public void showPlayButton() {
		pauseBtn.setVisibility(GONE);
		pauseBtnWrap.setVisibility(GONE);
		playBtn.setVisibility(VISIBLE);
		playBtnWrap.setVisibility(VISIBLE);
	}

	public void setLogHelper(CacheCleaner playRecordLogHelper) {
		logHelper = playRecordLogHelper;
	}

	private void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_play_controller, this, true);
		preButton = (ImageView) rootView
				.findViewById(R.id.view_play_pre_fragment);
		preButton.setOnClickListener(this);
		preButton.setOnTouchListener(this);

		playBtnWrap = (LinearLayout) rootView
				.findViewById(R.id.view_play_btn_wrap);
		playBtn = (ImageView) rootView.findViewById(R.id.view_play_btn);
		playBtn.setOnClickListener(this);

		pauseBtnWrap = (LinearLayout) rootView
				.findViewById(R.id.view_pause_btn_wrap);
		pauseBtn = (ImageView) rootView.findViewById(R.id.view_pause_btn);
		pauseBtn.setOnClickListener(this);

		nextButton = (ImageView) rootView
				.findViewById(R.id.view_play_next_fragment);
		speedButton = (ImageView) rootView.findViewById(R.id.playspeed);

		modeButton = (Button) rootView.findViewById(R.id.play_ctr_mode_chang_btn);
		modeButton.setOnClickListener(this);
		speedButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setOnTouchListener(this);
		// Consuming every touch on the root keeps touches on the bar from reaching views
		// underneath it.
		rootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_play_pre_fragment:
			if (controlListener != null) {
				controlListener.onPrevious();
			}
			logHelper.logPrevious();
			break;
		case R.id.view_play_btn:
			// Pressing play swaps to the pause pair at once, before the control is told.
			playBtnWrap.setVisibility(GONE);
			playBtn.setVisibility(GONE);
			pauseBtnWrap.setVisibility(VISIBLE);
			pauseBtn.setVisibility(VISIBLE);
			if (controlListener != null) {
				controlListener.onPlay();
			}
			logHelper.logPlay();
			break;
		case R.id.view_pause_btn:
			pauseBtn.setVisibility(GONE);
			pauseBtnWrap.setVisibility(GONE);
			playBtn.setVisibility(VISIBLE);
			playBtnWrap.setVisibility(VISIBLE);
			if (controlListener != null) {
				controlListener.onPause();
			}
			logHelper.logPause();
			break;
		case R.id.view_play_next_fragment:
			if (controlListener != null) {
				controlListener.onNext();
			}
			logHelper.logNext();
			break;
		case R.id.playspeed:
			if (controlListener != null) {
				controlListener.onSpeedChange();
			}
			logHelper.logSpeed();
			break;
		// The mode button is the only one that notifies the control without logging.
		case R.id.play_ctr_mode_chang_btn:
			if (controlListener != null) {
				controlListener.onModeChange();
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the click listeners on the previous and
		// next buttons still fire.
		return false;
	}

	public void setPreEnabled(boolean enable) {
		preButton.setEnabled(enable);
	}

	public void setNextEnabled(boolean enable) {
		nextButton.setEnabled(enable);
	}

	/**
	 * Play and pause are enabled or disabled together with their wrappers, whichever pair is
	 * showing.
	 */
	public void setButtonsEnabled(boolean enable) {
		playBtn.setEnabled(enable);
		pauseBtn.setEnabled(enable);
		playBtnWrap.setEnabled(enable);
		pauseBtnWrap.setEnabled(enable);
	}

	/**
	 * 设置播放速度图标
	 */
	public void setSpeedIcon(int speed) {
		// Only exactly 100 and 80 pick the 1x and 0.5x icons; any other speed shows the 2x icon.
		if (speed == 100) {
			speedButton.setImageResource(R.drawable.play_record_speed_1x);
		} else if (speed == 80) {
			speedButton.setImageResource(R.drawable.play_record_speed_0_5x);
		} else {
			speedButton.setImageResource(R.drawable.play_record_speed_2x);
		}
	}

	/**
	 * Same view change and onPause notice as a pause click, but nothing is logged.
	 */
	public void onPause() {
		pauseBtn.setVisibility(GONE);
		pauseBtnWrap.setVisibility(GONE);
		playBtn.setVisibility(VISIBLE);
		playBtnWrap.setVisibility(VISIBLE);
		if (controlListener != null) {
			controlListener.onPause();
		}
		
	}
}

/*
 * Floating view with a record time text and an add-tag button, kept as one app-wide instance.
 * Dragging sends raw screen coordinates to OverlayWindowManager to move the window. The button
 * adds a tag through NormalRecordControler.
 */
package com.iflytek.recinbox.ui.overlaywindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.record.normal.NormalRecordControler;

import unnamed.OverlayWindowManager;

public class RecordOverlayView extends LinearLayout implements View.OnClickListener {

	private static RecordOverlayView instance = null;

	private TextView timeText;

	public static synchronized RecordOverlayView getInstance(Context context) {
		if (null == instance) {
			// The application context keeps the static instance from holding a reference to the
			// caller's activity.
			instance = new RecordOverlayView(context.getApplicationContext());
		}
		return instance;
	}

	public RecordOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordOverlayView(Context context) {
		super(context);
		LayoutInflater inflate = LayoutInflater.from(context);
		View v = inflate.inflate(R.layout.view_recordoverlay_layout, null);
		this.addView(v);
		v.findViewById(R.id.recordoverlay_btn_addtags).setOnClickListener(this);
		timeText = (TextView) v.findViewById(R.id.recordoverlay_tv_time);
	}

	private float touchRawX;

	private float touchRawY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchRawX = event.getRawX();
		touchRawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;

		case MotionEvent.ACTION_MOVE:
			// Places the window origin 50 pixels up and left of the finger: a touch at raw (300,
			// 400) moves it to (250, 350).
			moveTo((int) touchRawX - 50, (int) touchRawY - 50);
			break;

		case MotionEvent.ACTION_UP:
			touchRawX = touchRawY = 0;
			break;
		}
		// Returning true for every event, DOWN included, keeps the later MOVE and UP events coming
		// to this view.
		return true;
	}

	/**
	 * 移动悬浮窗到指定位置
	 */
	private void moveTo(int x, int y) {
		OverlayWindowManager.getInstance(getContext()).moveTo(x, y);
	}

	@Override
	public void onClick(View v) {
		NormalRecordControler.getInstance(null).addTag();
	}
}

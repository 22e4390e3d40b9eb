/*
 * Overlay view for the recording window: a single shared instance built on the application
 * context, holding an inflated layout whose tag button adds a tag to the current normal recording.
 * Dragging moves the window through WindowManagerHelper.
 */
package com.iflytek.recinbox.view.overlaywindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;

import unnamed.WindowManagerHelper;

/**
 * 涂层窗口显示View
 * 
 */
public class RecordOverlayView extends LinearLayout implements View.OnClickListener {

	private static RecordOverlayView instance;

	private float touchX;
	private float touchY;
	
	private TextView timeText;

	public static synchronized RecordOverlayView getInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the shared view from holding on to any activity.
			instance = new RecordOverlayView(context.getApplicationContext());
		}
		return instance;
	}

	public RecordOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordOverlayView(Context context) {
		super(context);

		
		View contentView = LayoutInflater.from(context).inflate(R.layout.view_recordoverlay_layout, null);
		addView(contentView);

		contentView.findViewById(R.id.recordoverlay_btn_addtags).setOnClickListener(this);
		timeText = (TextView) contentView.findViewById(R.id.recordoverlay_tv_time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates are relative to the screen, so the window position does not depend on
		// where the view itself sits.
		touchX = event.getRawX();
		touchY = event.getRawY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			touchX = touchY = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			// The window is placed 50 pixels up and left of the finger; a touch at (300, 400)
			// moves it to (250, 350).
			moveWindow((int) touchX - 50, (int) touchY - 50);
			break;
		}
		// Consuming every event keeps the move events coming after the first touch.
		return true;

	}

	private void moveWindow(int dx, int dy) {
		WindowManagerHelper.getInstance(getContext()).updatePosition(dx, dy);
	}

	@Override
	public void onClick(View v) {
		// 添加标签
		NormalRecordController.getInstance((Context) null).addTag();
	}

}

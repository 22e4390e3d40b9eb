/*
 * An on/off switch view. It draws an off background, fades in an on background by thumb position
 * and draws a thumb on top. The touch handler tracks drags and taps and decides the new checked
 * state. It then invalidates the view, and onDraw either follows the finger while dragging or
 * steps the thumb toward the end that matches the checked state, redrawing until it arrives. The
 * listener hears about each change, delayed by 100 ms for gestures shorter than that.
 */
package com.iflytek.recinbox.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.recinbox.R;

import unnamed.OnItemCheckListener;

@SuppressLint("ClickableViewAccessibility")
public class SliperButton extends View implements View.OnTouchListener {
	
	private boolean checked;	//记录选中状态
	private int thumbX = 0;		//控制球当前位置
	/**
	 * The rightmost thumb offset: the background width minus the thumb width, kept at least 1 so
	 * the alpha division in onDraw never divides by zero.
	 */
	private int maxThumbX = 0;	
	private boolean dragging;
	private Drawable onDrawable;	//打开背景
	private Drawable offDrawable;	//关闭背景
	private Drawable thumbDrawable;	//控制球
	private int downX;
	private int deltaX;
	
	/**
	 * One third of the thumb width. A 30 px thumb gives 10 px, and a finger that moves no more
	 * than that counts as a tap.
	 */
	private int touchSlop = 0; 	//拖动判定阈值
	/**
	 * The largest distance, in either direction, the finger has moved from the down point during
	 * the current gesture.
	 */
	private int totalMovement;   
	private int downThumbX = 0;
	private long downTime;
	
	
	private OnItemCheckListener listener;
	
	/**
	 * Only checking moves the thumb at once; unchecking leaves it for onDraw to slide back to 0.
	 */
	public void setChecked(boolean isCheck) {
		this.checked = isCheck;
		if(checked) {
			thumbX = maxThumbX;
		}
		invalidate();
	}
	public boolean isChecked() {
		return checked;
	}
	
	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.listener = listener;
	}
	
	public SliperButton(Context context) {
		super(context);
		initView(context, null);
	}

	public SliperButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public SliperButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs)	{
		offDrawable = getResources().getDrawable(R.drawable.setting_sliper_off);
		offDrawable.setBounds(0, 0, offDrawable.getMinimumWidth(), offDrawable.getMinimumHeight());
		
		onDrawable = getResources().getDrawable(R.drawable.setting_sliper_on);
		onDrawable.setBounds(0, 0, onDrawable.getMinimumWidth(), onDrawable.getMinimumHeight());
		
		thumbDrawable = getResources().getDrawable(R.drawable.setting_sliper_btn);
		thumbDrawable.setBounds(0, 0, thumbDrawable.getMinimumWidth(), thumbDrawable.getMinimumHeight());
		
		setMinimumHeight(onDrawable.getMinimumHeight());
		setMinimumWidth(onDrawable.getMinimumWidth());
		
		maxThumbX = onDrawable.getMinimumWidth()-thumbDrawable.getMinimumWidth();
		touchSlop = thumbDrawable.getMinimumWidth() / 3;
		
		if(maxThumbX <= 0)	{
			maxThumbX =  1;
		}
		
		if(checked) {
			thumbX = maxThumbX;
		}
		
		setOnTouchListener(this);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		boolean isNeedReDraw = false;
		if(!dragging) {
			if(checked) {
				// With no drag, the thumb moves a fifth of the track per frame. For example,
				// maxThumbX=50 moves it 10 px per frame and takes five frames to cross.
				thumbX += (maxThumbX / 5);
				if(thumbX < maxThumbX) {
					isNeedReDraw = true;
				}
			} else {
				thumbX -= (maxThumbX / 5);
				if(thumbX > 0) {
					isNeedReDraw = true;
				}
			}
			
		} else {
			// During a drag, the thumb follows the finger from where it started, then is clamped
			// to 0..maxThumbX below.
			thumbX = downThumbX + deltaX;
		}
		
		if(thumbX < 0) 		{
			thumbX = 0;
		}
		if(thumbX > maxThumbX) {
			thumbX = maxThumbX;
		}
		if((offDrawable != null) && (onDrawable != null)) 	{
			offDrawable.draw(canvas);
			// The on background's opacity follows the thumb position. For example, thumbX=25 of 50
			// gives 255*25/50=127, about half opaque.
			int alpha = 0xFF * thumbX/maxThumbX;
			onDrawable.setAlpha(alpha);
			onDrawable.draw(canvas);
			}
		if(thumbDrawable != null) {
			// This translates the canvas itself, so it must stay the last drawing step in onDraw.
			canvas.translate(thumbX, 0);
			thumbDrawable.draw(canvas);
		}
		if(isNeedReDraw) {
			invalidate();
		}
		
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		final int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			downThumbX = thumbX;
			dragging = true;
			totalMovement = 0;
			downTime = SystemClock.elapsedRealtime();
			invalidate();
		} else if(action == MotionEvent.ACTION_MOVE) {
			int nowX = (int) event.getX();
			deltaX = nowX - downX;
			// deltaX is measured from the down point, so the largest offset seen is kept.
			totalMovement = Math.max(totalMovement, Math.abs(deltaX));
			invalidate();
		} else if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)	{
			final boolean oldCheck = checked;
			final long eventTime = SystemClock.elapsedRealtime() - downTime;
			
			// Past the slop, the nearer end decides the state. A shorter movement ending in a
			// release counts as a tap and toggles.
			if(totalMovement > touchSlop) {
				// Example: maxThumbX=50. A drag released with the thumb at 20 sets unchecked, and
				// one released at 30 sets checked.
				if (thumbX < maxThumbX / 2) {
					checked = false;
				} else {
					checked = true;
				}
			} else if(action == MotionEvent.ACTION_UP) {
				checked = !checked;
			}
			// Clearing deltaX and dragging hands the thumb back to the stepping animation in
			// onDraw.
			deltaX = 0;
			downX = -1;
			dragging = false;
			invalidate();
			
			// For gestures under 100 ms, the callback runs 100 ms later. It compares the old state
			// with checked as it is at that moment.
			if(eventTime < 100)		{
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if(oldCheck != checked && listener != null) {
							listener.onItemChecked(SliperButton.this, checked);
						}
					}
				}, 100);
			} else {
				if(oldCheck != checked && listener != null) {
					listener.onItemChecked(SliperButton.this, checked);
				}
			}
		}
		// Returning false lets the view's own onTouchEvent also see each event.
		return false;
	}

}

/*
 * Runs a vertical slider whose only child is a TextView bubble showing a formatted time. A drag
 * that starts on the bubble turns the finger's Y coordinate into progress, moves the bubble
 * through updateThumb and reports the value to the SliderListener. setProgress moves the bubble
 * from outside. Both paths restart the animHandler cycle, which holds the bubble fully visible and
 * then fades it out, and a faded bubble ignores presses. setRange must first supply positive
 * heights; otherwise updateThumb throws, each caller swallows the exception, and the bubble stays
 * where it was.
 */
package com.iflytek.recinbox.ui.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import unnamed.TimeFormat;

/**
 * @Function 可拖动的时间气泡滑块
 */
public class SliderBarView extends ViewGroup {
	
	private final String logTag = "SliderBarView";
	
	public interface SliderListener {
	    void onPress();
	    void onProgress(int progress);
    }
	
	private int screenHeight = 0;
	private int totalHeight = 0;
	private TextView valueLabel = null;
	protected int progress = 0;
	private Bitmap sliderBitmap = null;
	private int thumbHeight = 0;
	private int thumbWidth = 0;
	private int maxProgress = 0;
	private int maxTime = 0;
	private int thumbTop = 0;
	/**
	 * Starts at 0, so the bubble is invisible until something shows it. onTouchEvent treats any
	 * value under 0.001 as hidden.
	 */
	private float thumbAlpha = 0.0f;
	private int animStep = 0;
	private int backgroundResId = 0;
	private float touchStartY = 0;
	private float percent = 0.0f;
	/**
	 * Holds -1 before any touch, 0 during a drag that began on the bubble, and 1 after release.
	 * Only 0 lets ACTION_MOVE change progress.
	 */
	private int pressState;
	private String timeText = "";
	private SliderListener listener = new SliderListener() {
		public void onPress() {
		}
		public void onProgress(int progress) {
		}
	};
	private Context viewContext = null;

	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;

	/* 松手后先停留约2秒，再用约1秒淡出气泡 */
	private Handler animHandler 
		= new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            case 0:
                // Each message 0 advances animStep and reposts after 20 ms. Steps 1 to 100 (about
                // 2 s) leave alpha at 1. Steps 101 to 151 lower it by 0.02 each: 0.98 at 101, and
                // 0 from 150 on. The message after 151 resets animStep and ends the chain.
                if(animStep < 100) {
                	animStep++;
                	animHandler.sendEmptyMessageDelayed(0, 20);
                } else {
                	if(animStep > 150) {
                		animStep = 0;
        				// Clearing pending messages stops the cycle until setProgress or a release
        				// starts it again.
        				animHandler.removeCallbacksAndMessages(null);
        				thumbAlpha = 0.0f;
        			} else {
        				animStep++;
        				thumbAlpha = 1.0f - (animStep - 100) * 0.02f;
        				if(thumbAlpha < 0.0f) thumbAlpha = 0.0f;
        				animHandler.sendEmptyMessageDelayed(0, 20);
        				try {
        					// Only fade steps call updateThumb, and that is where thumbAlpha
        					// reaches the label.
        					updateThumb();
        				} catch (Exception e) {
        				}
        			}
                }
                break;
            }
        }
    };

	public SliderBarView(Context context) {
		super(context);
	}

	public SliderBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		
		viewContext = context;
		// The bitmap supplies only the bubble's size. thumbHeight is its height less 5 dp and
		// thumbWidth its full width; both feed hitsThumb and the progress mapping.
		sliderBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.playback_slider);
		thumbHeight = sliderBitmap.getHeight() - dpToPx(5);
		thumbWidth = sliderBitmap.getWidth();
		backgroundResId = R.drawable.playback_slider;
		pressState = -1;
		
		valueLabel = new TextView(viewContext);
		valueLabel.setPadding(dpToPx(7), dpToPx(4.5), 0, valueLabel.getPaddingBottom());
		valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.slider_text_size));
		valueLabel.setTextColor(Color.parseColor("#ffffff"));
		
		// thumbTop is still 0 here, so the bubble starts at the top of the track.
		SliderLayoutParams lp = new SliderLayoutParams(0, thumbTop, 
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    valueLabel.setBackgroundResource(backgroundResId);
		valueLabel.setText(TimeFormat.formatDuration(0));
		// setAlpha exists from API 11 on. With thumbAlpha still 0, the bubble is added invisible.
		if(android.os.Build.VERSION.SDK_INT >= 11) valueLabel.setAlpha(thumbAlpha);
	    addView(valueLabel, lp);
	}

	public SliderBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new SliderLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        
        int measuredWidth = 0;
        int measuredHeight = 0;
        
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        
        // Same sizing rule as PlayPointerView: the farthest offset plus measured size of any
        // visible child, then padding and minimum size.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                SliderLayoutParams lp = (SliderLayoutParams) child.getLayoutParams();
                int childRight = lp.leftOffset + child.getMeasuredWidth();
                int childBottom = lp.topOffset + child.getMeasuredHeight();
                measuredWidth = Math.max(measuredWidth, childRight);
                measuredHeight = Math.max(measuredHeight, childBottom);
            }
        }
        
        // Account for padding
        measuredWidth  += paddingLeft + paddingRight;
        measuredHeight += paddingTop + paddingBottom;
        
        // Check against our minimum height and width
        measuredHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());
        measuredWidth  = Math.max(measuredWidth, getSuggestedMinimumWidth());
        
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec));
    }
    
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                SliderLayoutParams st = (SliderLayoutParams) child.getLayoutParams();
                int childLeft = paddingLeft + st.leftOffset;
                int childTop = paddingTop + st.topOffset;
                
                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(),
                        (childTop + child.getMeasuredHeight()));
            }
        }
    }

	@Override
	protected boolean checkLayoutParams(
			ViewGroup.LayoutParams p) {
		return p instanceof SliderLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams
    generateLayoutParams(ViewGroup.LayoutParams p) {
        return new SliderLayoutParams(p);
    }

    /**
     * Pixel offsets of a child inside this view, read by onMeasure and onLayout and moved by
     * updateThumb.
     */
    public static class SliderLayoutParams extends ViewGroup.LayoutParams {
    	
    	public int leftOffset; // 在坐标系上的偏移，左端距离窗口左端的距离
        public int topOffset; // 在坐标系上的偏移，顶端距离窗口上端的距离
        public int boxWidth; // 表示文字框的宽
        public int boxHeight; // 表示文字框的高

        public SliderLayoutParams(int x, int y, int width, int height) {
            super(width, height);

            leftOffset = x;
            topOffset = y;
            boxWidth = width;
            boxHeight = height;
        }
        
        public SliderLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	int action = ev.getAction();
        // Claiming every event keeps touches away from the bubble TextView, so all handling
        // happens in this view's onTouchEvent.
        return true;
    }
    
    public boolean onTouchEvent(MotionEvent event) {
    	int action = event.getAction();
    	int actionEvent = action & MotionEvent.ACTION_MASK;

    	switch (actionEvent) {
        case MotionEvent.ACTION_DOWN:
        	// Only a single-pointer press inside the bubble's current box starts a drag. Returning
        	// false for a miss means this view gets no further events of that gesture.
        	if(hitsThumb(event.getX(), event.getY()) && event.getPointerCount() == 1) {
        		
        		// A fully faded bubble is treated as absent, so the press falls through to return
        		// false.
        		if(thumbAlpha < 0.001) break;
        		listener.onPress();
        		pressState = 0;
        		backgroundResId = R.drawable.playback_slider_press;
        		thumbAlpha = 1.0f;
				((TextView)getChildAt(0)).setBackgroundResource(backgroundResId);
        		// Resetting the step and clearing messages halts any hold or fade while the finger
        		// is down.
        		animStep = 0;
        		animHandler.removeCallbacksAndMessages(null);
        		touchStartY = event.getY();
        		return true;
        	}
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
           // Only a release that ends a bubble drag swaps the normal background back and restarts
           // the hold-then-fade cycle.
           if(pressState == 0) {
        	   pressState = 1;
        	   backgroundResId = R.drawable.playback_slider;
			   ((TextView)getChildAt(0)).setBackgroundResource(backgroundResId);
        	   animHandler.removeCallbacksAndMessages(null);
        	   animHandler.sendEmptyMessageDelayed(0, 20);
        	   return true;
           }
           break;
        case MotionEvent.ACTION_MOVE:
           if(pressState != 0) break;
           float nowPosY = event.getY();
           float deltaY = nowPosY - touchStartY;
           // The start point moves only when the threshold is passed, so the 2 px threshold applies
           // to the distance since the last update.
           if(Math.abs(deltaY) > 2) {
        	   touchStartY = nowPosY;
        	   // Keeps the bubble centre under the finger, with thumbHeight / 2 as integer
        	   // division. With screenHeight 1000, thumbHeight 100 and maxProgress 900, Y 550
        	   // gives (550 - 50) / 900 × 900 = 500. Y below 50 or above 950 yields progress
        	   // outside 0..900. updateThumb clamps only the bubble position, so the listener gets
        	   // the unclamped value.
        	   progress = Math.round(((nowPosY - thumbHeight / 2) / (screenHeight - thumbHeight)) * maxProgress);
        	   try {
        		   updateThumb();
        	   } catch (Exception e) {
        	   }
        	   listener.onProgress(progress);
           }
           // Every move during a drag is consumed, including ones under the threshold.
           return true;
        default:
           break;
        }
    	return false;
    }

    /**
     * Sizes the slider: the travel height and the whole height in px, the progress at the bottom
     * and the time it stands for in ms.
     */
    public void setRange(int screenHeight, int totalHeight, int maxProgress, int maxTime) {
    	this.screenHeight = screenHeight;
    	this.totalHeight = totalHeight;
    	this.maxProgress = maxProgress;
    	this.maxTime = maxTime;
    }

    public void setSliderListener(SliderListener listener) {
    	this.listener = listener;
    }

    /** Moves the bubble to progress and shows it; it stays about 2 s, then fades. */
    public void setProgress(int progress) {
    	// Stored as given. Clamping happens only to the percent that updateThumb derives from it.
    	this.progress = progress;
    	thumbAlpha = 1.0f;
    	animStep = 0;
    	animHandler.removeCallbacksAndMessages(null);
    	animHandler.sendEmptyMessageDelayed(0, 20);
    	try {
    		updateThumb();
    	} catch (Exception e) {
    	}
    }

    private void updateThumb() throws Exception {
    	// Both heights must be positive. The exception skips the whole update, and every caller
    	// here catches and ignores it.
    	if(totalHeight <= 0) throw new Exception("please set total height of this slider");
    	if(screenHeight <= 0) throw new Exception("please set screen height of this slider");
    	// With maxProgress 0 or below nothing changes, which also avoids dividing by zero.
    	if(maxProgress > 0) {
    		percent = progress * 1.0f / maxProgress;
    		if(percent > 1.0f) percent = 1.0f;
    		else if(percent < 0.0f) percent = 0.0f;
    		// Example: progress 450 of 900 gives percent 0.5. With screenHeight 1000 and
    		// thumbHeight 100, the bubble top is round(0.5 × 900) = 450 px.
    		thumbTop = Math.round(percent * (screenHeight - thumbHeight));
    		// The label shows the time for the clamped percent, not for the raw progress.
    		timeText = TimeFormat.formatDuration(percentToTime(percent));
    		SliderLayoutParams lp = (SliderLayoutParams) getChildAt(0).getLayoutParams();
			lp.leftOffset = 0;
			// The params object is changed in place; onLayout reads the new offset on the next
			// layout pass.
			lp.topOffset = thumbTop;
			((TextView)getChildAt(0)).setText(timeText);
			if(android.os.Build.VERSION.SDK_INT >= 11) ((TextView)getChildAt(0)).setAlpha(thumbAlpha);
    	}
    }

    /**
	 * 将指定的dp单位转换为px单位。
	 */
    private int dpToPx(double dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5); /* 四舍五入 */
	}
    
    private int percentToTime(double percent) {
    	// Rounds to nearest and caps at maxTime. For example, maxTime 60000 at percent 0.5 gives
    	// 30000.
    	int ret = (int) (maxTime * percent + 0.5);
    	if(ret > maxTime) ret = maxTime;
    	return ret;
    }
    
    private boolean hitsThumb(float x, float y) {
    	// Bounds are exclusive and leave out the view's padding. With thumbTop 450 and thumbHeight
    	// 100, only Y strictly between 450 and 550 counts.
    	return x > 0 && x < thumbWidth && y > thumbTop && y < thumbTop + thumbHeight;
    }
}

/*
 * A vertical index bar that draws "#" and A–Z in equal slots from top to bottom and highlights the
 * letter under the finger. Each touch's y position is mapped to a letter slot. When that slot
 * changes, the listener is told and an optional TextView shows the letter. When the finger lifts
 * or the touch is cancelled, the highlight and the TextView are cleared. The letter size comes
 * from a fixed table keyed by screen resolution.
 */
package com.iflytek.recinbox.view.setting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
    private OnLetterSelectedListener listener;
    protected String[] letters = {"#", "A","B","C","D","E","F","G","H","I",
        "J","K","L","M","N","O","P","Q","R","S","T", "U", "V", "W", "X", "Y", "Z" };
    /**
     * -1 means no letter is highlighted; otherwise this is an index into letters.
     */
    private int choosenIndex = -1;	//选中
    private Paint paint = new Paint();
    private TextView textDialog;
    /**
     * The letter size in pixels given to the Paint. It stays 0 until setTextSize or adaptTextSize
     * is called.
     */
    private int textSize = 0;
    
    public void setTextView(TextView mTextDialog) {
    	this.textDialog = mTextDialog;
	}
    
    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	adaptTextSize(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight()	;
        int w = getWidth();
        // Integer division splits the height into 27 equal slots. For example, 540 px gives 20 px
        // per letter.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#636363"));	//未选中字体为灰色
            paint.setAntiAlias(true);
            paint.setTextSize(getTextSize());
            // 选中的状态
            if (i == choosenIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
             // x坐标等于中间-字符串宽度的一半.
            float xPos = w / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i. With 20 px slots, "A" (i=1) is drawn at
            // y=40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting the paint clears the highlight colour and fake bold, so only the chosen
            // letter is drawn that way.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choosenIndex;
        final OnLetterSelectedListener listener = this.listener;
        // The y position is scaled to a slot index. For example, y=100 on a 540 px bar gives
        // 100/540*27=5, which is "E". A touch above the bar or at or below its bottom gives an
        // index outside 0..26, and that index is ignored below.
        final int c = (int) (y / getHeight() * letters.length);	//根据y坐标，判断点击字符
        switch (action) {
	        case MotionEvent.ACTION_UP:		//手指弹起事件	
	            choosenIndex = -1;
	            invalidate();
	            if (textDialog != null){
	            	textDialog.setVisibility(View.GONE);
	            }
	            break;
	        case MotionEvent.ACTION_CANCEL:	//取消点击事件	
	            choosenIndex = -1;
	            invalidate();
	            if (textDialog != null) {
	            	textDialog.setVisibility(View.GONE);
	            }
	            break;
	        default:	//按下及滑动时的点击字符事件	
	            // Events only fire when the slot changes, so sliding within one letter does not
	            // repeat the callback.
	            if (oldChoose != c) {
	                if (c >= 0 && c < letters.length) {
	                    if (listener != null) {
	                        listener.onLetterSelected(letters[c]);
	                    }
	                    if (textDialog != null) {
	                        textDialog.setText(letters[c]);
	                        textDialog.setVisibility(View.VISIBLE);
	                    }
	                    choosenIndex = c;	//点击索引
	                    invalidate();
	                }
	                
	            }
        }
        // Every event is consumed, so the bar keeps getting the move and up events of a gesture.
        return true;
    }

    public void setOnLetterSelectedListener(
            OnLetterSelectedListener onLetterSelectedListener) {
        this.listener = onLetterSelectedListener;
    }

    public interface OnLetterSelectedListener {
        public void onLetterSelected(String s);
    }
    
	/**
	 * The context must be an Activity, because it is cast to one to read the display size. The
	 * "width*height" string is matched exactly. For example, 1080x1920 gives 20 and any size not
	 * listed gives 18.
	 */
	public void adaptTextSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics(); 
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String resoution = width+"*"+height;
		System.out.println(resoution+"------------------------- phone");
		if(resoution.equals("1080*1920")){
			System.out.println("1080*1920");
			setTextSize(20);
		}else if(resoution.equals("1200*1800")){
			System.out.println("1200*1800");
			setTextSize(20);
		}else if(resoution.equals("720*1280")){
			System.out.println("720*1280");
			setTextSize(20);
		}else if(resoution.equals("640*960")){
			System.out.println("640*960");
			setTextSize(16);
		}else if(resoution.equals("540*960")){
			System.out.println("540*960");
			setTextSize(16);
		}else if(resoution.equals("480*800")){
			System.out.println("480*800");
			setTextSize(16);
		}else if(resoution.equals("320*480")){
			System.out.println("320*480");
			setTextSize(20);
		}else if(resoution.equals("480*854")){
			System.out.println("480*854");
			setTextSize(15);
		}else{
			System.out.println("默认");
			setTextSize(18);
		}
	}
	
	public int getTextSize() {
		return textSize;
	}
	public void setTextSize(int value) {
		this.textSize = value;
	}
}

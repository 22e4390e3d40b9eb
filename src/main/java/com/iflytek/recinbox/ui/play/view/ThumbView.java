/*
 * Draws a time bubble in place of normal TextView text: a small time icon, then the text one
 * character at a time, with '\n' starting a new line, then an axis bitmap under the last line.
 * onDraw never calls the superclass, so the text appears only as drawn here, in the paint colour
 * from init and at the view's text size.
 */
package com.iflytek.recinbox.ui.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.recinbox.R;

/**
 * @Function 显示时间文字的指针气泡。
 */
public class ThumbView
	extends TextView {
	
	private Bitmap timeBitmap = null;
	private Bitmap axisBitmap = null;
	private Paint paint = null;
	private int textOffset = 0;

	public ThumbView(Context context) {
		super(context);
		init();
	}

	public ThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThumbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		timeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_playback_axis_time);
		axisBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_playback_axis);
		paint = new Paint();
		paint.setColor(0xffff874c);
		paint.setAntiAlias(true);
		textOffset = dpToPx(7);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		int height = 0;
		int paddingLeft = getPaddingLeft();
		String text = getText().toString();

		// Empty text draws nothing, not even the axis. Whitespace-only text, such as a single
		// space, still reaches the axis.
		if (text == null || "".equals(text))
			return;
		
		float textSize = getTextSize();
		paint.setTextSize(textSize);
		
		if (text == null || "".equals(text)) {
			height = ((int)textSize) + 5;
		} else {
			int lineCount = 0;
			char[] textCharArray = text.toCharArray();
			float drawedWidth = 0;
			
			/* draw a small bitmap */
			if(!"".equals(text.trim())) {
				// The icon is skipped for whitespace-only text.
				canvas.drawBitmap(timeBitmap, textOffset - 5, 10, paint);
			}

			// Each baseline is 5 px plus one text size per line, so at size 30 the first line sits
			// at 35 and the second at 65. A newline resets the x advance and is not drawn.
			for (int i = 0; i < textCharArray.length; i++) {
				float charWidth = paint.measureText(textCharArray, i, 1);

				if (textCharArray[i] == '\n') {
					lineCount++;
					drawedWidth = 0;
				} else {
					
					/* draw the current character */
					canvas.drawText(textCharArray, i, 1, textOffset + paddingLeft + drawedWidth, 5 + (lineCount + 1) * textSize, paint);
					
					// add the size of the char just drawed
					drawedWidth += charWidth;
				}
			}
			// Covers all lines plus 5 px, so two lines at size 30 give 65; the axis bitmap is
			// drawn starting at that y.
			height = (lineCount + 1) * ((int)textSize) + 5;
		}
		
		setHeight(height);
		canvas.drawBitmap(axisBitmap, 0, height, paint);
	}
	
	/**
	 * 将指定的dp单位转换为px单位。
	 */
	private int dpToPx(double dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5); /* 四舍五入 */
	}
}

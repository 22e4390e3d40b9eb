/*
 * Draws the text as a bulleted list instead of using TextView's own rendering: each line ended by
 * '\n' starts a new row, and each row gets a filled dot at bulletX, with its characters laid out
 * one by one from textStartX. Rows are spaced by text size plus lineSpacing, and the view height
 * is set once in the constructor from the number of newlines in the initial text. Long rows are
 * not wrapped.
 */
package com.iflytek.recinbox.ui.record.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.StyleResources;

public class ContentTextView extends TextView {
	private Paint textPaint;// 绘制文本画笔
	private int bulletX = 0;// 实心圆圈点的X轴坐标
	private int textStartX = 0;// 绘制文本起始x轴
	private int lineSpacing = 0;// 行距
	private int textPadding = 0;// 点与文本之间的距离
	private int bulletRadius = 0;// 点的半径
	private int textColor = 0xFF666666;// 文本颜色
	private int bulletColor = 0xFF999999;// 点颜色

	public ContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
		updateHeight();
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		textPaint = new Paint();
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		// Attribute indices 0 to 3 are read from the styleable array; the dp defaults apply when
		// an attribute is missing.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleResources.styleable.ContentTextView);
		bulletX = ta.getDimensionPixelSize(
				1,
				dpToPx(93));
		textColor = ta.getColor(
				2,
				0xFF666666);
		bulletColor = ta.getColor(
				3,
				0xFF999999);
		textPadding = ta.getDimensionPixelSize(
				0,
				dpToPx(8));
		ta.recycle();

		lineSpacing = dpToPx(6);
		bulletRadius = dpToPx(2);
		// bulletX is the dot's center, so the text starts one diameter plus the padding to its
		// right; e.g. at density 2: 186 + 8 + 16 = 210 px.
		textStartX = bulletX + 2 * bulletRadius + textPadding;
	}

	@Override
	public void setTextColor(int color) {
		textColor = color;
		textPaint.setColor(color);
		invalidate();
	}

	/**
	 * Height is one font height plus one (spacing + font height) per newline; e.g. text size 30
	 * px, spacing 12 px and two newlines give 30 + 2 * 42 = 114 px. Empty text leaves the height
	 * unchanged.
	 */
	private void updateHeight() {
		String text = getText().toString();
		if (text == null || "".equals(text)) {
			return;
		}

		float fontHeight = getTextSize();
		int lines = 0;
		int height = 0;
		textPaint.setTextSize(fontHeight);

		if (text != null && !"".equals(text)) {
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				textPaint.setColor(textColor);
				char c = chars[i];
				if (c == '\n') {
					lines++;
				}
			}
			height = (int) (fontHeight + lines * (lineSpacing + fontHeight));
		}
		setHeight(height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText().toString();
		if (text == null || "".equals(text)) {
			return;
		}

		float fontHeight = getTextSize();
		int lines = 0;
		textPaint.setTextSize(fontHeight);

		if (text != null && !"".equals(text)) {
			char[] chars = text.toCharArray();
			float totalWidth = 0;
			boolean needPoint = true;
			for (int i = 0; i < chars.length; i++) {
				// Measured for every character, but only non-newline characters move the x
				// position.
				float charWidth = textPaint.measureText(chars, i, 1);
				// needPoint is true at the start and after each newline, so a row's dot is drawn
				// when that row's first character is processed; a trailing newline with nothing
				// after it gets no dot.
				if (needPoint) {
					textPaint.setColor(bulletColor);
					// 画实心点
					canvas.drawCircle(bulletX, fontHeight / 2f + lines
							* (lineSpacing + fontHeight), bulletRadius,
							textPaint);
					needPoint = false;
				}

				// Color is switched back after the dot because both share one Paint.
				textPaint.setColor(textColor);
				char c = chars[i];
				if (c == '\n') {
					lines++;
					needPoint = true;
					totalWidth = 0;
				} else {
					// 最后为底部修整
					canvas.drawText(chars, i, 1, textStartX + totalWidth, fontHeight
							+ lines * (lineSpacing + fontHeight) - 5, textPaint);
					totalWidth += charWidth;
				}
			}
		}
	}

	/**
	 * Rounds half up; e.g. 93 dp at density 1.5 gives (int)(139.5 + 0.5) = 140 px.
	 */
	private int dpToPx(double dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5);
	}
}

/*
 * Draws a volume meter as a column of identical horizontal strips that fill the view's height,
 * with an optional foreground bitmap (chosen by the current level) laid over each strip and one or
 * two vertical highlight bars on top. The first layout with a non-zero width fixes the view size,
 * works out how many strips fit and stretches the background bitmap horizontally to the view
 * width; every later onDraw tiles that prepared bitmap. onLayout and onDraw are both synchronized
 * on the view, so drawing never sees the bitmap while it is half replaced.
 */
package com.iflytek.recinbox.ui.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.iflytek.recinbox.R;

import unnamed.ErrorLogger;

public class VisualizerViewV3 extends View
{
	/**
	 * Index into volumeBitmaps for the overlay; a negative value turns off both the overlay and
	 * the first highlight bar.
	 */
	private short volumeLevel = 0;
	/**
	 * Height of one strip, taken from the background bitmap; horizontal-only scaling in onLayout
	 * keeps it valid.
	 */
	private int lineHeight;
	/**
	 * Number of whole strips that fit; e.g. a 300 px tall view with 40 px strips gives 7, and the
	 * last 20 px stay blank.
	 */
	private int lineCount;
    private short highlightIndex = 0;
	private float columnWidth;
	private int columnCount;
	private int viewWidth, viewHeight;
	private Bitmap backgroundBitmap = null;
	private double amplitudeScale;
	private short levelIndex = 0;
	private Paint paint;

	private Bitmap[] volumeBitmaps = null;
	private Rect dstRect = new Rect();
	private Rect srcRect = new Rect();
	private Matrix matrix = null;
	
	public VisualizerViewV3(Context context)
	{
		super(context);
		// Decoded here so lineHeight is known before the first layout; onLayout may swap this
		// bitmap for a stretched copy.
		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.normal_record_wav_bg);
		lineHeight = backgroundBitmap.getHeight();
		
		this.amplitudeScale = Math.pow(0x7FFF, 0.3448275862068966);
	
		this.paint = new Paint();
		paint.setColor(0xFF85AEFC);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Only the first layout with a width does the work, so the already stretched bitmap is
		// never scaled a second time and later size changes keep the first measurements.
		if(viewWidth > 0) return;
		
		viewWidth = right - left;
		viewHeight = bottom - top;
		
		// With a zero-height bitmap lineCount stays 0, which avoids dividing by zero and makes
		// onDraw draw no strips.
		if(lineHeight > 0){
			this.lineCount = viewHeight/lineHeight;
		}
		
		ErrorLogger.debug("VisualizerViewV3", "onLayout h:" + viewHeight + 
				" w:" + viewWidth  + " mLinePx=" + lineHeight + " mLineCount=" + lineCount + " lineW=" + backgroundBitmap.getWidth());
		
		
		try {
			// 背景图宽度与控件不一致时，横向缩放到控件宽度
			if((viewWidth != backgroundBitmap.getWidth()) && (backgroundBitmap.getWidth() > 0)){
				// Horizontal factor only; e.g. a 720 px view and a 360 px bitmap give 2.0, while
				// the vertical factor stays 1.0.
				float xMatrix = (float)viewWidth/backgroundBitmap.getWidth();
				ErrorLogger.debug("VisualizerViewV3", "onLayout xMatrix="+xMatrix);
				matrix = new Matrix();
				matrix.postScale(xMatrix,1.0f);
				Bitmap tmp_backgroundBitmap = backgroundBitmap;
                int orginal_width = tmp_backgroundBitmap.getWidth();
                int origenal_height = tmp_backgroundBitmap.getHeight();
				if(orginal_width > 0 && origenal_height > 0){
					// The original bitmap is recycled only after the stretched copy has replaced
					// it, so drawLine never reads a recycled bitmap.
					backgroundBitmap = 	Bitmap.createBitmap(tmp_backgroundBitmap, 0, 0,
							orginal_width, origenal_height, matrix, true);
					tmp_backgroundBitmap.recycle();
				}

				ErrorLogger.debug("VisualizerViewV3", "onLayout ==>new Width:" + backgroundBitmap.getWidth());
			}
		} catch (Exception e) {
			// If scaling fails, the error is logged and the unscaled bitmap is kept; drawLine then
			// draws it at its own width.
			ErrorLogger.error("VisualizerViewV3", "", e);
		}
	}


	@Override
	protected synchronized void onDraw(Canvas canvas) 
	{
		// Strips go first so the highlight bars paint over them.
		for(int i=0; i<this.lineCount; i++)
			drawLine(canvas, i);

		if(this.volumeLevel >= 0 && this.highlightIndex >= 0)
		{
			// The bar covers the first two thirds of column highlightIndex, across every strip;
			// e.g. columnWidth 30 and index 4 give x from 120 to 140.
			float x0 = this.highlightIndex * this.columnWidth;
			float x1 = x0 + this.columnWidth*2/3;
			this.paint.setColor( 0xFF85AEFC);
			canvas.drawRect(x0, 0, x1, this.lineCount * this.lineHeight, this.paint);

		}
		
		// When the index has reached columnCount, a second bar in another color marks the last
		// column.
		if(this.highlightIndex == this.columnCount)
		{
			float x0 = (this.columnCount - 1) * this.columnWidth;
			float x1 = x0 + this.columnWidth*2/3;
			this.paint.setColor(0xFFFF8F87);
			canvas.drawRect(x0, 0, x1, this.lineCount * this.lineHeight, this.paint);
		}
	}
	
	private void drawLine(Canvas canvas, int line)
	{
		int left   = 0;
		// Strip n starts n * lineHeight from the top, so the strips stack with no gaps.
		int top    = line * this.lineHeight;
		int right  = left + this.backgroundBitmap.getWidth();
		int bottom = top + this.lineHeight;
		
		this.dstRect.set(left, top, right, bottom);
		// Source and destination have the same size, so the background is copied without scaling.
		this.srcRect.set(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
		canvas.drawBitmap(this.backgroundBitmap, this.srcRect, this.dstRect, null);

		// The bounds check means any out-of-range level shows only the background.
		if(this.volumeLevel >= 0 && this.volumeBitmaps != null && this.volumeLevel < this.volumeBitmaps.length)
		{
			Bitmap fgBmp = this.volumeBitmaps[this.volumeLevel];
			
			// The overlay keeps its own width but is forced to the strip's height through the
			// destination rect.
			right = left + fgBmp.getWidth();

			this.dstRect.set(left, top, right, bottom);
			this.srcRect.set(0, 0, fgBmp.getWidth(), fgBmp.getHeight());
			canvas.drawBitmap(fgBmp, this.srcRect, this.dstRect, null);
		}
	}

}

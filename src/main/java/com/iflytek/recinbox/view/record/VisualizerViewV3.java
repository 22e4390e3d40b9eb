/*
 * Draws a recording level display: lineCount rows of a background bitmap stacked from the top,
 * each optionally overlaid by one frame from bitmapFrames, plus a bar at barIndex and a
 * second-colored bar when barIndex equals highlightIndex. onLayout measures only once, on the
 * first layout that sets viewWidth. It works out how many bitmap-height rows fit and stretches the
 * bitmap horizontally to the view width. onDraw paints from those values, and both methods are
 * synchronized on the view.
 */
package com.iflytek.recinbox.view.record;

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

import unnamed.Logger2;

public class VisualizerViewV3 extends View {
    private int viewWidth, viewHeight;
    private Paint paint;
    /**
     * Computed once in the constructor as 32767 raised to 1/2.9, which is about 36.1.
     */
    private double logScale;

    /**
     * Height of the row bitmap and the vertical pitch of each row.
     */
    private int lineHeight;
    private int lineCount;
    /**
     * Horizontal pitch of the bars; each bar covers the left two-thirds of its column.
     */
    private float columnWidth;
    /**
     * Picks the overlay frame for every row; a negative value or an index past the array draws no
     * overlay.
     */
    private short frameIndex = 0;
    private short barIndex = 0;
    private short pendingIndex = 0;
    private Bitmap lineBitmap = null;
    private Bitmap[] bitmapFrames = null;
    private Rect destRect = new Rect();
    private Rect srcRect = new Rect();
    private Matrix scaleMatrix = null;
    private int highlightIndex;


    public VisualizerViewV3(Context context) {
        super(context);
        lineBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.normal_record_wav_bg);
        lineHeight = lineBitmap.getHeight();
        // Example: ln 32767 is about 10.40, divided by 2.9 gives 3.585, and e raised to that is
        // about 36.1.
        logScale = Math.pow(32767, 1.0 / 2.9);
        paint = new Paint();
        paint.setColor(0xFF85AEFC);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Once a width is recorded, later layouts, such as after a size change, keep the first
        // measurements.
        if (viewWidth > 0)
            return;
        viewWidth = right - left;
        viewHeight = bottom - top;
        if (lineHeight > 0) {
            // Integer division drops any partial row: a 300 px view with 40 px rows gives 7 rows,
            // leaving 20 px empty.
            lineCount = viewHeight / lineHeight;
        }
        Logger2.debug("VisualizerViewV3", "onLayout h:" + viewHeight + " w:" + viewWidth + " mLinePx=" + lineHeight + " mLineCount=" + lineCount + " lineW=" + lineBitmap.getWidth());
        try {
            //重新设置各个图条的宽度
            if (viewWidth != lineBitmap.getWidth() && lineBitmap.getWidth() > 0) {
                // Only x is scaled: a 1080 px view and a 540 px bitmap give 2.0, and the height
                // stays the same.
                float xMatrix = (float) viewWidth / (float) (lineBitmap.getWidth());
                Logger2.debug("VisualizerViewV3", "onLayout xMatrix=" + xMatrix);
                scaleMatrix = new Matrix();
                scaleMatrix.postScale(xMatrix, 1f);

                Bitmap srcBitmap = lineBitmap;
                int width = srcBitmap.getWidth();
                int height = srcBitmap.getHeight();
                if (width > 0 && height > 0) {
                    lineBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, scaleMatrix, true);
                    // The source bitmap is recycled only after the scaled copy exists. If
                    // createBitmap throws, the catch below keeps the unscaled bitmap.
                    srcBitmap.recycle();
                }
                Logger2.debug("VisualizerViewV3", "onLayout ==>new Width:" + lineBitmap.getWidth());
            }

        } catch (Exception e) {
            Logger2.debug("VisualizerViewV3", "", e);
        }

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rows are drawn first, so the bars paint over them.
        for (int i = 0; i < lineCount; i++) {
            drawLine(canvas, i);
        }
        if (frameIndex >= 0 && barIndex >= 0) {
            // Example: columnWidth 30 and barIndex 4 give a bar from 120 to 140, as tall as all
            // the rows together.
            float left = barIndex * columnWidth;
            float right = left + 2f * columnWidth / 3f;
            paint.setColor(0xFF85AEFC);
            canvas.drawRect(left, 0, right, lineCount * lineHeight, paint);
        }

        if (barIndex == highlightIndex) {
            // The highlight is placed one column to the left of highlightIndex: with index 4 and
            // width 30 it covers 90 to 110.
            float left = (highlightIndex - 1) * columnWidth;
            float right = left + 2f * columnWidth / 3f;
            paint.setColor(0xFFFF8F87);
            canvas.drawRect(left, 0, right, lineCount * lineHeight, paint);
        }

    }

    private void drawLine(Canvas canvas, int id) {
        int canvasLeft = 0;
        int canvasTop = id * lineHeight;
        // The destination is as wide as the scaled bitmap and one row high, so each row stacks
        // directly below the one before.
        destRect.set(canvasLeft, canvasTop, canvasLeft + lineBitmap.getWidth(), canvasTop + lineHeight);
        srcRect.set(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
        canvas.drawBitmap(lineBitmap, srcRect, destRect, null);
        //补充绘制当前区间的波形

        if (frameIndex >= 0 && bitmapFrames != null && frameIndex < bitmapFrames.length) {
            // The overlay keeps its own width but is fitted to the row height.
            Bitmap frame = bitmapFrames[frameIndex];
            destRect.set(canvasLeft, canvasTop, canvasLeft + frame.getWidth(), canvasTop + lineHeight);
            srcRect.set(0, 0, frame.getWidth(), frame.getHeight());
            canvas.drawBitmap(frame, srcRect, destRect, null);
        }


    }
}

/*
 * Draws a circular progress pie: a full background disc, a wedge growing clockwise from the top
 * and a thin outline, all painted into an off-screen bitmap that onDraw centers in the view.
 * onSizeChanged sizes the rectangles 2 dp inside the view and calls rebuildBitmap, which
 * setProgress and setBackgroundColor also call. Before the first size change the pie rectangle is
 * empty, so rebuildBitmap returns at once and the stored sweep is drawn once a size is known.
 */
package com.iflytek.recinbox.ui.play.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import unnamed.StyleResources;

public class PieProgress extends View {

    private static final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private final RectF pieRect = new RectF();
    // the arc rect is the pies rect scaled by 84%
    private final RectF arcRect = new RectF();
    private final RectF strokeRect = new RectF();

    // paints for drawing
    private final Paint progressPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint clearPaint = new Paint();
    private final Paint borderPaint = new Paint();
    
    // colors, progress and background ones read from xml
    private int progressColor = 0xffffffff;
    private int backgroundColor = 0xff000000;
    private int strokeColor = 0xffffffff;
   
    // calculated values
    private int sweepAngle;
    
    // graphics
    private Bitmap bitmap;

    private float padding;

    public PieProgress(Context context) {
        this(context, null);
    }

    public PieProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Progress and background colors come from indices 0 and 1 of the styled attributes,
        // falling back to white and black; the stroke color is not read from XML.
        loadAttributes(context.obtainStyledAttributes(attrs, StyleResources.StyleableIds.PieProgress));
        
        Resources r = context.getResources();
        final float scale = r.getDisplayMetrics().density;
        padding = 2 * scale;
        
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        clearPaint.setXfermode(clearMode);
        clearPaint.setAntiAlias(true);
        
        borderPaint.setColor(strokeColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void loadAttributes(TypedArray a) {
        progressColor = a.getColor(0, progressColor);
        backgroundColor = a.getColor(1, backgroundColor);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // center w-h
        canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth() / 2,
                getHeight() / 2 - bitmap.getHeight() / 2, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For w = h = 100 at density 2, padding is 4, w2 = 96, and the radius of 48 is scaled to
        // 40.32 for arcRect.
        float w2 = w-padding*2;
        float h2 = h-padding*2;
        float radius = Math.min(w2 / 2.0f, h2 / 2.0f);

        pieRect.set(0, 0, w2, h2);
        strokeRect.set(0, 0, w2, h2);

        radius *= 0.84f;
        arcRect.set(w2/2.0f-radius, h2/2.0f-radius, w2/2.0f+radius, h2/2.0f+radius);

        // create bitmap that contains the pie
        rebuildBitmap();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        rebuildBitmap();
        invalidate();
    }

    /** Shows progress in percent: 25 grows the wedge to 90 degrees. */
    public void setProgress(int percent) {
        // Integer math, so 1 percent gives 3 degrees and 0 gives 0.
        sweepAngle = percent * 360 / 100;
        rebuildBitmap();
    }

    private void rebuildBitmap() {
        if (pieRect == null || pieRect.width() == 0.0) return;
        
        // Moving left and top to 2 leaves right and bottom in place, so a 96 px rect becomes 94 px
        // wide and the bitmap 98 px; later calls keep the same values.
        pieRect.left = 2;
        pieRect.top = 2;
        
        strokeRect.left = 2;
        strokeRect.top = 2;
        
        bitmap = Bitmap.createBitmap((int) pieRect.width()+4, (int) pieRect.height()+4, Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(bitmap);

        canvas.drawArc(pieRect, -90, 360, true, backgroundPaint);
        
        //双缓冲开始画线
        if(sweepAngle < 3)
        {
        	canvas.drawLine(pieRect.width()/2+2, pieRect.height()/2+2, pieRect.width()/2+2, 2, progressPaint);
        }
        
        canvas.drawArc(pieRect, -90, sweepAngle, true, progressPaint);
        canvas.drawArc(strokeRect, -90, 360, false, borderPaint);
        
        // postInvalidate schedules the redraw, so setProgress needs no separate invalidate call.
        postInvalidate();
    }


}

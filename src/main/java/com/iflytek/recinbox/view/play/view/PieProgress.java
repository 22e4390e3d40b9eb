/*
 * Draws a pie-style progress indicator: a filled background circle, a clockwise wedge from twelve
 * o'clock for the current angle, and a thin outline, all rendered into a cached bitmap.
 * onSizeChanged sets the drawing rectangles and builds the bitmap, and setProgressAngle and
 * setBackgroundColor rebuild it. onDraw only copies that bitmap centered in the view, so it needs
 * onSizeChanged to have run with a nonzero size first.
 */
package com.iflytek.recinbox.view.play.view;

import android.content.Context;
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

import com.iflytek.recinbox.R;

/**
 * 扇形view
 */
public class PieProgress extends View {
    private final RectF outerRect = new RectF();
    private final RectF innerRect = new RectF();
    private final RectF strokeRect = new RectF();
    private final Paint progressPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint clearPaint = new Paint();
    private final Paint strokePaint = new Paint();
    private static final Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Bitmap cacheBitmap;
    private int progressColor = 0xFFFFFFFF;
    private int backgroundColor = 0xFF000000;
    private int borderColor = 0xFFFFFFFF;
    private int progressAngle;
    /**
     * Two density-independent pixels converted to pixels in the constructor, then taken off each
     * side of the view in onSizeChanged.
     */
    private float padding;

    public PieProgress(Context context) {
        this(context, null);
    }

    public PieProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bb);
        readAttributes(a);
        padding = context.getResources().getDisplayMetrics().density * 2;
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        clearPaint.setXfermode(clearXfermode);
        clearPaint.setAntiAlias(true);
        strokePaint.setColor(borderColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Index 1 of the styleable gives the progress color and index 0 the background color, and each
     * falls back to the field's default. The array is recycled here, so the caller must not read
     * it afterwards.
     */
    private void readAttributes(TypedArray a) {
        progressColor = a.getColor(1, progressColor);
        backgroundColor = a.getColor(0, backgroundColor);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(cacheBitmap, (getWidth() / 2) - (cacheBitmap.getWidth() / 2), (getHeight() / 2) - (cacheBitmap.getHeight() / 2), null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Example: a 100 px view at density 2 has padding 4, so the drawing square is 92 by 92.
        float width = w - 2 * padding;
        float height = h - 2 * padding;
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(cx, cy);

        outerRect.set(0, 0, width, height);
        strokeRect.set(0, 0, width, height);
        radius *= 0.84f;
        cx = width / 2f;
        cy = height / 2f;
        innerRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        buildBitmap();
    }

    private void buildBitmap() {
        if (outerRect == null || outerRect.width() == 0) {
            return;
        }
        // Moving only left and top to 2 shrinks the rectangles: the 92-wide square spans 2 to 92,
        // width 90, inside a 94-wide bitmap, leaving 2 px on each side. Repeated calls set the
        // same values, so a rebuild does not shrink it further.
        outerRect.left = 2;
        outerRect.top = 2;
        strokeRect.left = 2;
        strokeRect.top = 2;
        cacheBitmap = Bitmap.createBitmap((int) outerRect.width() + 4, (int) outerRect.height() + 4, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(cacheBitmap);
        c.drawArc(outerRect, -90, 360, true, backgroundPaint);
        // Below 3 degrees, a radius line from the center to the top is drawn so the starting edge
        // still shows when the wedge is nearly empty.
        if(progressAngle < 3) {
            c.drawLine(outerRect.width() / 2 + 2, outerRect.height() / 2 + 2, outerRect.width() / 2 + 2, 2, progressPaint);
        }
        c.drawArc(outerRect, -90, progressAngle, true, progressPaint);
        c.drawArc(strokeRect, -90, 360, false, strokePaint);
        postInvalidate();
    }

    /**
     * Sets the sweep in degrees and rebuilds the cached bitmap: 90 fills the top-right quarter.
     */
    public void setProgressAngle(int angle) {
        progressAngle = angle;
        buildBitmap();
    }

    /**
     * The View implementation is not called, so the view's own background stays as it was and only
     * the pie's background circle changes.
     */
    @Override
    public void setBackgroundColor(int color) {
        // The paint changes and the cached bitmap is rebuilt with the new color.
        backgroundColor = color;
        backgroundPaint.setColor(color);
        buildBitmap();
    }

}

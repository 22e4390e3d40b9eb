/*
 * Stand-in for the binioter GuideView library's MaskView (com.binioter:guideview is not served):
 * a full-size translucent layer with a hole over the target rect; children are placed next to the
 * target by their LayoutParams (anchorGravity 1 left, 2 above, 3 right, 4 below, 5 over; margins
 * in dp; above, below and over the target a child is centred on it).
 */
package com.iflytek.recinbox.view.binioter.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fills the whole view with the mask colour at maskAlpha, and, unless overlayTarget is set or the
 * highlight rect is empty, clears a hole in an offscreen layer: a circle when highlightShape is 1,
 * otherwise a rounded rect with cornerRadius. The highlight rect is the target rect grown by
 * highlightPadding on every side and moved down by highlightOffset; updateHighlight recomputes it
 * whenever the target, padding or offset changes and requests a new layout. Each child is measured
 * at its fixed size or at most the mask size, then placed by anchorGravity with dp margins. Above,
 * below or over the highlight, a child is centred on it and clamped to the mask width; left and
 * right placements skip that clamp.
 */
public class MaskView extends ViewGroup {
    public static final int ANCHOR_LEFT = 1;
    public static final int ANCHOR_TOP = 2;
    public static final int ANCHOR_RIGHT = 3;
    public static final int ANCHOR_BOTTOM = 4;
    public static final int ANCHOR_OVER = 5;

    private final RectF targetRect = new RectF();
    private final RectF highlightRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskColor = Color.BLACK;
    private int maskAlpha = 255;
    private int cornerRadius = 0;
    private int highlightShape = 0;
    private int highlightSize = 0;
    private int highlightCenterX = 0;
    private int highlightCenterY = 0;
    private int highlightPadding = 0;
    private int highlightOffset = 0;
    private boolean overlayTarget = false;

    public MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setMaskColor(int color) {
        maskColor = color;
        invalidate();
    }

    public void setMaskAlpha(int alpha) {
        maskAlpha = alpha;
        invalidate();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setHighlightShape(int shape) {
        highlightShape = shape;
        invalidate();
    }

    public void setHighlightSize(int size) {
        highlightSize = size;
        invalidate();
    }

    public void setHighlightCenterX(int x) {
        highlightCenterX = x;
        invalidate();
    }

    public void setHighlightCenterY(int y) {
        highlightCenterY = y;
        invalidate();
    }

    public void setHighlightPadding(int padding) {
        highlightPadding = padding;
        updateHighlight();
    }

    public void setHighlightOffset(int offset) {
        highlightOffset = offset;
        updateHighlight();
    }

    public void setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        invalidate();
    }

    public void setTargetRect(Rect rect) {
        targetRect.set(rect);
        updateHighlight();
    }

    private void updateHighlight() {
        highlightRect.set(targetRect);
        highlightRect.inset(-highlightPadding, -highlightPadding);
        highlightRect.offset(0, highlightOffset);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int cw = lp != null && lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
            int ch = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
            child.measure(cw, ch);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) child.getLayoutParams() : new LayoutParams(cw, ch);
            int offsetX = (int) (lp.marginLeft * density);
            // Above, below and over the target the child is centred on it, kept inside the mask.
            int left = (int) highlightRect.centerX() - cw / 2 + offsetX;
            left = Math.max(0, Math.min(left, getWidth() - cw));
            int top;
            switch (lp.anchorGravity) {
                case ANCHOR_LEFT:
                    left = (int) highlightRect.left - cw + offsetX;
                    top = (int) highlightRect.top + (int) (lp.marginTop * density);
                    break;
                case ANCHOR_TOP:
                    top = (int) highlightRect.top - ch - (int) (lp.marginBottom * density);
                    break;
                case ANCHOR_RIGHT:
                    left = (int) highlightRect.right + offsetX;
                    top = (int) highlightRect.top + (int) (lp.marginTop * density);
                    break;
                case ANCHOR_OVER:
                    top = (int) highlightRect.top + (int) (lp.marginTop * density);
                    break;
                case ANCHOR_BOTTOM:
                default:
                    top = (int) highlightRect.bottom + (int) (lp.marginTop * density);
                    break;
            }
            child.layout(left, top, left + cw, top + ch);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPaint.setColor(maskColor);
        maskPaint.setAlpha(maskAlpha);
        if (overlayTarget || highlightRect.isEmpty()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            return;
        }
        // The hole is cleared in an offscreen layer, so only the mask is cut, not what lies below.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (highlightShape == 1) {
            float cx = highlightCenterX > 0 ? highlightCenterX : highlightRect.centerX();
            float cy = highlightCenterY > 0 ? highlightCenterY : highlightRect.centerY();
            float radius = highlightSize > 0 ? highlightSize
                    : Math.max(highlightRect.width(), highlightRect.height()) / 2f;
            canvas.drawCircle(cx, cy, radius, holePaint);
        } else {
            canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, holePaint);
        }
        canvas.restoreToCount(save);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int anchorGravity = ANCHOR_BOTTOM;
        public int marginLeft = 0;
        public int marginTop = 0;
        public int marginBottom = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

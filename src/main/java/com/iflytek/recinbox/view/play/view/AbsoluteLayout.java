/*
 * Places each visible child at a fixed pixel offset taken from its own LayoutParams, shifted by
 * the container's padding, with no flow or wrapping between children. onMeasure first measures
 * every child with the parent's specs. It then sizes the container to the farthest right and
 * bottom edge any child reaches, plus padding. onLayout places each child at its offset using the
 * sizes from that pass. Children whose visibility is GONE are skipped in both passes, so they take
 * no space and are not positioned.
 */
package com.iflytek.recinbox.view.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AbsoluteLayout extends ViewGroup {
    /**
     * Padding is copied once at construction and used by both passes. Only the two-argument
     * constructor copies it, so with the other two constructors these stay 0, and later setPadding
     * calls are not seen here.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public AbsoluteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    public AbsoluteLayout(Context context) {
        super(context);
    }


    /**
     * Offsets are pixels from the padded top-left corner. spanWidth and spanHeight also become the
     * base width and height, so WRAP_CONTENT or MATCH_PARENT work there. The copy and attribute
     * constructors leave both offsets at 0.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public int offsetX;
        public int offsetY;
        public int spanWidth;
        public int spanHeight;

        public LayoutParams(int offsetX, int offsetY, int spanWidth, int spanHeight) {
            super(spanWidth, spanHeight);
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.spanWidth = spanWidth;
            this.spanHeight = spanHeight;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int count = getChildCount();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams param = (LayoutParams) child.getLayoutParams();

                int widthSpace = child.getMeasuredWidth();
                int heightSpace = child.getMeasuredHeight();

                // Example: offsetX 10 with a measured width of 50 reaches x 60, and with padding 4
                // on each side and no wider child the width becomes 68 before the minimum and
                // resolveSize steps.
                int childRight = param.offsetX + widthSpace;
                int childBottom = param.offsetY + heightSpace;
                maxWidth = Math.max(maxWidth, childRight);
                maxHeight = Math.max(maxHeight, childBottom);
            }
        }

        int width = maxWidth + (paddingLeft + paddingRight);
        int height = maxHeight + (paddingTop + paddingBottom);

        width = Math.max(width, getSuggestedMinimumWidth());

        // Max / Min Height
        height = Math.max(height, getSuggestedMinimumHeight());

        // validate size
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension( width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams param = (LayoutParams) child.getLayoutParams();
                int childLeft = param.offsetX + paddingLeft;
                int childTop = param.offsetY + paddingTop;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        }
    }


    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

}

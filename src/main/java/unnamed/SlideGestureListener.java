/*
 * Turns vertical drags from a GestureDetector into slide-up and slide-down callbacks. onDown
 * records the starting Y, and onScroll compares each later position with it against a 40dp
 * threshold computed once in the constructor. Every handler returns false, so the listener never
 * claims the gesture.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Static, so the start point is shared by all instances; a down event on one listener moves
     * the origin for all of them.
     */
    private static int lastTouchY;
    private int scrollThreshold = 0;
    private Context context;
    private DisplayMetrics displayMetrics;

    private SlideCallback listener;

    public SlideGestureListener(Context context) {
        this.context = context;
        //根据上下滑动的最小阈值进行初始化
        scrollThreshold = dpToPx(40);
    }

    public void setListener(SlideCallback listener) {
        this.listener = listener;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 != null) {
            // The framework's incremental distanceY is replaced by the total distance from the
            // down point. At density 2 the threshold is 80px, so a press at y=500 scrolled to
            // y=410 gives 90 and reports up. Each further scroll event past the threshold reports
            // again.
            distanceY = lastTouchY - e2.getY();
        }
        if (distanceY >= scrollThreshold) {
            //上滑
            if (listener !=null) {
                listener.onSlideUp();
            }
        } else if (distanceY <= -scrollThreshold) {
            //下滑
            if (listener != null) {
                listener.onSlideDown();
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (e!=null) {
            lastTouchY = (int) e.getY();
        }
        return false;
    }


    private int dpToPx(int dp) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}

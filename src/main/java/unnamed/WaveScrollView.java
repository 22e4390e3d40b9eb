package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scrolling area of the older play screen's wave (ui/play/view/WaveView, one pixel per
 * millisecond). Dragging it is the user's scan of the record, told to the listener.
 */
public class WaveScrollView extends ScrollView {
    private boolean scrollEnabled = false;
    private ControlListener.Callback listener;

    public WaveScrollView(Context context) {
        super(context);
    }

    public WaveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setListener(ControlListener.Callback listener) {
        this.listener = listener;
    }

    /** Stops a running fling where it is. */
    public void stopScroll() {
        smoothScrollBy(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        if (listener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onScanChanged(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onScanChanged(false);
            }
        }
        return super.onTouchEvent(ev);
    }
}

/*
 * Detects the soft keyboard from changes in the visible window height of an activity's decor view.
 * A global-layout listener compares each visible-frame height with the last accepted height. It
 * reports a shrink of more than 200 px as the keyboard shown, and a growth of more than 200 px as
 * the keyboard hidden.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardObserver {

    private KeyboardListener listener;

    private View decorView;
    /**
     * Last accepted visible height in pixels. The value 0 means no layout has been observed yet.
     */
    int lastHeight;

    /**
     * The layout listener is registered here and is never removed, so it stays active for the
     * lifetime of the view tree.
     */
    public SoftKeyboardObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                decorView.getWindowVisibleDisplayFrame(r);
                int h = r.height();

                // The first layout only records a baseline and reports nothing.
                if (lastHeight == 0) {
                    lastHeight = h;
                    return;
                }

                if (lastHeight == h) {
                    return;
                }

                // For example, going from 1800 to 1100 px reports onKeyboardShown(700). Changes of
                // 200 px or less leave lastHeight unchanged, so small shifts accumulate against
                // the old baseline.
                if (lastHeight - h > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - h);
                    }
                    lastHeight = h;
                } else if (h - lastHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(h - lastHeight);
                    }

                    lastHeight = h;
                }
            }
        });
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    /**
     * The created observer stays reachable only through the layout listener it registered.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new SoftKeyboardObserver(activity).setListener(listener);
    }

}

/*
 * Shows a tip in a given TextView and hides it after SHOW_MS (3 seconds) through a Runnable posted
 * on the view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/** A one-line tip over the play screen; it hides itself after a few seconds. */
public class TipsWindow {
    private static final long SHOW_MS = 3000;

    private final TextView view;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TipsWindow(TextView view) {
        this.view = view;
    }

    public void show(String tip) {
        // Removing the pending hide first restarts the timer on each show, so an earlier tip's
        // timer can't hide a newer tip.
        view.removeCallbacks(hideRunnable);
        view.setText(tip);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(hideRunnable, SHOW_MS);
    }

    public void hide() {
        view.removeCallbacks(hideRunnable);
        view.setVisibility(View.GONE);
    }
}

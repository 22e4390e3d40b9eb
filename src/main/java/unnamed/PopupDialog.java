/*
 * Builds a full-screen popup from the meeting download layout and switches it between three forms:
 * showProgress first, then updateProgress and setTotalSize while downloading, then showDone or
 * showFailed. Each show method records the form in type, sets the title, hides or shows the
 * progress row, and labels only the buttons that form uses. It then shows the window if it is not
 * up yet. Clicks reach the listener with the type current at the moment of the click, so one
 * button means different things in different forms.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.recinbox.R;

/**
 * The meeting-archive download popup, shown over the anchor's window in one of three forms; the
 * listener hears which button was pressed and the form it was pressed in:
 * {@link #TYPE_PROGRESS} (negative: cancel), {@link #TYPE_FAILED} (positive: retry, neutral: close),
 * {@link #TYPE_DONE} (positive: later, neutral: open the record).
 */
public class PopupDialog implements View.OnClickListener {

    public interface DialogListener {
        void onPositive(int dialogType);

        void onNegative(int dialogType);

        void onNeutral(int dialogType);
    }

    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_DONE = 2;

    private final View anchor;
    private final DialogListener listener;
    private final PopupWindow window;
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView percentView;
    private final TextView sizeView;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private final TextView neutralButton;
    /**
     * The form last shown; onClick passes it on, so each show method sets it before the buttons of
     * the new form can be pressed.
     */
    private int type = TYPE_PROGRESS;

    public PopupDialog(View anchor, Context context, DialogListener listener) {
        this.anchor = anchor;
        this.listener = listener;
        View content = LayoutInflater.from(context).inflate(R.layout.popup_meeting_download, null);
        titleView = (TextView) content.findViewById(R.id.meeting_download_title);
        progressBar = (ProgressBar) content.findViewById(R.id.meeting_download_progress);
        percentView = (TextView) content.findViewById(R.id.meeting_download_percent);
        sizeView = (TextView) content.findViewById(R.id.meeting_download_size);
        positiveButton = (TextView) content.findViewById(R.id.meeting_download_positive);
        negativeButton = (TextView) content.findViewById(R.id.meeting_download_negative);
        neutralButton = (TextView) content.findViewById(R.id.meeting_download_neutral);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
        // MATCH_PARENT in both directions covers the anchor's window, and the true flag makes the
        // popup focusable so it takes input while shown.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /** Shows the progress form at 0 %; the total size comes with the first progress. */
    public void showProgress() {
        type = TYPE_PROGRESS;
        titleView.setText(R.string.meeting_download_running);
        progressBar.setVisibility(View.VISIBLE);
        percentView.setVisibility(View.VISIBLE);
        sizeView.setVisibility(View.VISIBLE);
        // Resets the bar and the percent text to "0%", since the same popup can be shown again
        // after an earlier download.
        updateProgress(0);
        sizeView.setText("");
        // Only the negative (cancel) button stays visible; label hides the positive and neutral
        // ones for null.
        buttons(null, R.string.meeting_download_cancel, null);
        // If the popup is already up in another form, show does nothing and the form changes in
        // place.
        show();
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The value is taken as a percentage, so 42 shows "42%".
        percentView.setText(progress + "%");
    }

    public void setTotalSize(String size) {
        sizeView.setText(size);
    }

    public void showDone() {
        type = TYPE_DONE;
        result(R.string.meeting_download_done);
        buttons(R.string.meeting_download_later, null, R.string.meeting_download_open);
        show();
    }

    public void showFailed() {
        type = TYPE_FAILED;
        // result hides the bar, percent and size views, so only the title and buttons remain.
        result(R.string.meeting_download_failed);
        buttons(R.string.meeting_download_retry, null, R.string.meeting_download_close);
        show();
    }

    public void dismiss() {
        // Guarded so that calling it when nothing is showing does nothing.
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the three views this class listens on; any other
        // view is ignored.
        if (v == positiveButton) {
            listener.onPositive(type);
        } else if (v == negativeButton) {
            listener.onNegative(type);
        } else if (v == neutralButton) {
            listener.onNeutral(type);
        }
    }

    private void result(int title) {
        titleView.setText(title);
        progressBar.setVisibility(View.GONE);
        percentView.setVisibility(View.GONE);
        sizeView.setVisibility(View.GONE);
    }

    /**
     * Integer rather than int so that null can mean hide this button.
     */
    private void buttons(Integer positive, Integer negative, Integer neutral) {
        label(positiveButton, positive);
        label(negativeButton, negative);
        label(neutralButton, neutral);
    }

    private static void label(TextView button, Integer text) {
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            // setText with an int reads it as a string resource id.
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
    }

    private void show() {
        // A null window token means the anchor is not attached to a window yet, so the popup
        // cannot be placed on it; the call is skipped and the popup stays hidden until a later
        // show call.
        if (!window.isShowing() && anchor.getWindowToken() != null) {
            window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}

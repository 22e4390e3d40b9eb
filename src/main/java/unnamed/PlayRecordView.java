package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

/**
 * The header and status line of the older play screen: the record's title and length, the
 * recognition state (idle, queued, recognizing with its progress, finished, failed), the transfer
 * (order) state and the buttons back, recognize/cancel, delete and order.
 */
public class PlayRecordView implements View.OnClickListener {

    /** The screen's actions, and what the view asks of the play area. */
    public interface Listener extends ActionListener {
        /** The play area stops reacting (a popup or dialog is over it). */
        void suspendView();

        void resumeView();

        void refreshView();
    }

    private final Activity activity;
    private final RecordInfo recordInfo;
    private final Listener listener;
    private final TextView statusView;
    private final TextView recognizeButton;
    private final TextView orderButton;
    private boolean recognizing = false;
    private boolean editMode = false;

    public PlayRecordView(Activity activity, View root, RecordInfo recordInfo, Listener listener) {
        this.activity = activity;
        this.recordInfo = recordInfo;
        this.listener = listener;
        ((TextView) root.findViewById(R.id.play_record_title)).setText(recordInfo.getTitle());
        ((TextView) root.findViewById(R.id.play_record_duration)).setText(
                TimeFormat.formatDuration(recordInfo.getDuration()));
        statusView = (TextView) root.findViewById(R.id.play_record_status);
        recognizeButton = (TextView) root.findViewById(R.id.play_record_recognize);
        orderButton = (TextView) root.findViewById(R.id.play_record_order);
        root.findViewById(R.id.play_record_back).setOnClickListener(this);
        root.findViewById(R.id.play_record_delete).setOnClickListener(this);
        recognizeButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        showIdle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_record_back) {
            listener.onBack();
        } else if (id == R.id.play_record_recognize) {
            if (recognizing) {
                listener.cancelRecognize();
                listener.onRecognizeStop();
            } else {
                listener.startRecognize();
            }
        } else if (id == R.id.play_record_delete) {
            listener.suspendView();
            listener.showDeleteDialog();
        } else if (id == R.id.play_record_order) {
            listener.launch();
        }
    }

    /** The view opens no popup of its own. */
    public boolean isPopupShowing() {
        return false;
    }

    public void dismissPopup() {
    }

    /** The text is edited on its own screen, so this view is never in edit mode. */
    public boolean isEditMode() {
        return editMode;
    }

    public void onResume() {
        listener.refreshView();
    }

    public void onPause() {
    }

    /** Back to the state before any recognition event. */
    public void resetState() {
        recognizing = false;
        recognizeButton.setText(R.string.play_record_recognize);
    }

    public void showIdle() {
        resetState();
        statusView.setText(R.string.play_record_state_idle);
    }

    public void showRecognizing() {
        recognizing = true;
        recognizeButton.setText(R.string.play_record_cancel_recognize);
        statusView.setText(R.string.play_record_state_recognizing);
    }

    public void showQueue() {
        statusView.setText(R.string.play_record_state_queue);
    }

    public void showFinished() {
        resetState();
        statusView.setText(R.string.play_record_state_finished);
    }

    public void showFailed() {
        resetState();
        statusView.setText(R.string.play_record_state_failed);
    }

    public void showError(int code) {
        resetState();
        statusView.setText(activity.getString(R.string.play_record_state_error, code));
    }

    public void showLoadError() {
        statusView.setText(R.string.play_error_audio_file);
    }

    /** Progress of the recognition of this record. */
    public void updateStatus(RecordItem item) {
        if (item != null && item.getFileId().equals(recordInfo.getFileId())) {
            statusView.setText(activity.getString(R.string.play_record_state_progress, item.getProgress()));
        }
    }

    /** The recognition moved on (another record's progress): the play area is redrawn. */
    public void updateProgress() {
        listener.refreshView();
    }

    /**
     * @param percent how much of the record's wave and text is loaded
     * @param loading whether this record is being recognized now
     */
    public void setLoadProgress(int percent, boolean loading) {
        if (loading) {
            showRecognizing();
        } else if (percent < 100) {
            statusView.setText(activity.getString(R.string.play_record_state_loading, percent));
        }
    }

    /** The transfer (order) state: "0" none, "1" pending price, "2" to be paid, "3" transcribing, "4" checking, "-1" invalid. */
    public void setState(String state) {
        int resid;
        if ("1".equals(state)) {
            resid = R.string.transfer_pending_price;
        } else if ("2".equals(state)) {
            resid = R.string.transfer_tobe_paid;
        } else if ("3".equals(state)) {
            resid = R.string.transfer_text_doing;
        } else if ("4".equals(state)) {
            resid = R.string.transfer_text_scanning;
        } else if ("-1".equals(state)) {
            resid = R.string.transfer_order_invalid;
        } else {
            resid = R.string.transfer_start;
        }
        orderButton.setText(resid);
    }

    /** Deletes the record, its files and its rows. */
    public boolean deleteRecord(RecordInfo record) {
        RecordFileDeleter.deleteRecordFiles(record);
        return RecordInfoAdapter.getInstance(activity).removeRecord(record.getFileId());
    }
}

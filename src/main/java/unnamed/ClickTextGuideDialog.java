package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * One-time guide on the result page: tapping a sentence of the text plays the recording from
 * there.
 */
public class ClickTextGuideDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("点击文字，可从该句开始播放录音")
                .setPositiveButton("知道了", null)
                .create();
    }
}

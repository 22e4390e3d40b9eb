package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ShareModel;

/**
 * The older share panel's (ui/history/share/ShareAndExportActivity) copy-link and "more" buttons,
 * which upload nothing: the text is the summary the panel passes, followed by the link message
 * (activity_share_link_prefix and the play page, as the main platform screen's link share writes
 * it) once the record has a stored link.
 */
public class ShareIntentLauncher {
    private static final String TAG = "ShareIntentLauncher";

    /** Copies the text to the clipboard. */
    public static void shareLink(ShareModel model, String summary, Activity activity) {
        TextHelper.copyToClipboard(shareText(activity, model, summary), activity);
    }

    /** Offers the text, with the record's title as subject, to every app that takes plain text. */
    public static void shareMore(ShareModel model, String summary, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, model.getmTitle());
        send.putExtra(Intent.EXTRA_TEXT, shareText(activity, model, summary));
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            Logger2.error(TAG, "no app to share with", e);
        }
    }

    static String shareText(Context context, ShareModel model, String summary) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(summary)) {
            text.append(summary);
        }
        if (!TextUtils.isEmpty(model.getOutUrl())) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(context.getString(R.string.activity_share_link_prefix)).append(model.getOutUrl());
        }
        return text.toString();
    }
}

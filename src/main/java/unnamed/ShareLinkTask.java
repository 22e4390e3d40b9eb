/*
 * Shares a record's link to one chosen target in two steps. ShareLinkHelper is asked to make the
 * link and calls back onExportResult on this object. On success, the link message is then built
 * from the stored share record and sent to the target through ShareResolver. The task's own
 * listener is told when the task ends.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;

/**
 * The older platform screen's link share to a chosen target (ui/history/share/SharePlatformActivity):
 * ShareLinkHelper makes the record's link, then the link text goes to the target as the main
 * platform screen sends it (view/history/share/ShareChosePlatformActivity.shareLink).
 */
public class ShareLinkTask implements ExportResultListener {
    private final Context context;
    private final ExportData exportData;
    private final ShareTarget target;
    private ShareTaskListener listener;

    public ShareLinkTask(Context context, ExportData exportData, ShareTarget target) {
        this.context = context;
        this.exportData = exportData;
        this.target = target;
    }

    public void setListener(ShareTaskListener listener) {
        this.listener = listener;
    }

    public void execute() {
        ShareLinkHelper helper = new ShareLinkHelper(context, exportData);
        helper.setListener(this);
        // Because setListener(this) was called, the helper's result arrives in onExportResult
        // below.
        helper.share();
    }

    @Override
    public void onExportResult(ExportData data, boolean isSucceed) {
        ShareModel shareModel = data == null ? null : data.getShareModel();
        // The text is sent only when the export succeeded and carries a share model; otherwise the
        // task only notifies its listener.
        if (isSucceed && shareModel != null) {
            ShareRecord record = ShareInfoAdapter.getInstance(context.getApplicationContext())
                    .loadByKey(shareModel.getmFileId());
            String content = context.getString(R.string.activity_share_link_prefix);
            if (record != null) {
                // With no stored record for the file id, the message is just the prefix string,
                // without a link.
                content += record.getOutUrl();
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getmTitle());
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            target.setIntent(intent);
            // The target now carries the send intent, which ShareResolver starts.
            new ShareResolver(context.getApplicationContext()).startSendActivity(target);
        }
        if (listener != null) {
            // Runs on success and failure alike, always passing false as the second argument.
            listener.onExportFinished(target, false);
        }
    }
}

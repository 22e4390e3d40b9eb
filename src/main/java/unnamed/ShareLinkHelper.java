/*
 * Uploads the audio files of one recording one after another, then tags the upload on the server
 * to obtain an outer link and an audio link, showing a progress dialog meanwhile. share first uses
 * a stored share record, re-tagging by the file name of its out URL. Without a stored record it
 * checks the network and either uploads at once or asks for confirmation. Server callbacks post
 * numbered messages to handler, which updates the dialog, cancels the task on error or cancel, and
 * reports the result through the listener. fileIndex, uploadedSize and uploadRetries carry the
 * state of the running upload across callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.service.RecinboxManager;
import com.iflytek.recinbox.service.ServerCallBack;
import com.iflytek.recinbox.service.domain.RecResponse;
import com.iflytek.recinbox.service.hc.ProgressCallback;
import com.iflytek.recinbox.view.history.share.ShareTypeChoiceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传录音，生成外部分享链接
 */
public class ShareLinkHelper {
    private Context context;
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private ShareModel shareModel;
    private ExportData exportData;
    private ShareRecord cachedShare;
    /**
     * Each map carries a "filePath" and an Integer "fileSize", and the list order is the upload
     * order.
     */
    private ArrayList<HashMap<String, Object>> shareFileMaps;
    private ExportResultListener listener;
    /**
     * Holds the id returned by the upload call; resetUpload passes it to
     * RecinboxManager.cancelTask.
     */
    private String uploadTaskId = ""; //上传文件任务的ID
    private int fileIndex = 0;//文件序号
    /**
     * Sum of the bytes of files whose upload has finished; progress callbacks add the current
     * file's bytes on top of it.
     */
    private int uploadedSize = 0; //已分享的文件总大小
    private int uploadRetries = 0;
    private int totalFileSize = 0;

    /**
     * Built with the no-argument constructor, the handler is bound to the looper of the thread
     * that constructs the helper. Callbacks from upload threads therefore reach the views through
     * postMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1111: // 上传进度
                    // Upload progress is shown only when shareModel.isPicecShare() is true.
                    if (shareModel.isPicecShare()) {
                        if (msg.obj != null && progressText != null && progressBar != null) {
                            // Upload progress fills at most 95 percent, and the 2222 message
                            // supplies 100. For example, 3000 of 12000 bytes gives 23 (23.75
                            // truncated). A value above 95 leaves the views unchanged.
                            double percent = ((double) ((Integer) msg.obj) * 1.0) / ((double) totalFileSize) * 95;
                            int progress = (int) percent;
                            if (progress > 95) {
                                break;
                            }
                            progressText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    }
                    break;

                // Sets the views to 100 percent; the dialog stays open until message 4 dismisses
                // it.
                case 2222: // 链接已生成
                    if (progressText != null && progressBar != null) {
                        progressText.setText("100%");
                        progressBar.setProgress(100);
                    }
                    break;

                // Cancels the running upload, broadcasts fail type 3 and reports failure.
                case -1: // 分享出错
                    Logger2.infoWithThread("ShareLinkHelper", "音频分享出错");
                    resetUpload();
                    Intent intent = new Intent("POP_TIPS_ERROR_FILE");
                    intent.putExtra("AUDIO_FAIL_TYPE", 3);
                    context.sendOrderedBroadcast(intent, null);
                    if (listener != null)
                        listener.onExportResult(exportData, false);

                    break;

                // Sent by the dialog's cancel button; it stops the upload and reports failure
                // without the broadcast.
                case -2: // 取消分享
                    resetUpload();
                    if (listener != null)
                        listener.onExportResult(exportData, false);

                    break;

                // Dismisses the dialog and reports success; this message is sent only after both
                // URLs are known.
                case 4: // 可以分享
                    dismissProgressDialog();
                    if (listener != null)
                        listener.onExportResult(exportData, true);
                    break;

                default:
                    break;

            }
        }
    };

    public ShareLinkHelper(final Context context, ExportData exportData) {
        this.context = context;
        this.exportData = exportData;
        this.shareModel = exportData.getShareModel();
        this.shareFileMaps = shareModel.getmShareFileMaps();
        for (int i = 0; i < shareFileMaps.size(); i++) {
            HashMap<String, Object> map = shareFileMaps.get(i);
            // Each fileSize must be an Integer, otherwise the cast throws. Their sum is the
            // 100-percent basis for progress.
            totalFileSize += (Integer) map.get("fileSize");
        }

        // A stored record for this file id copies both URLs into the model.
        cachedShare = ShareInfoAdapter.getInstance(context).loadByKey(shareModel.getmFileId());
        if (cachedShare != null) {
            shareModel.setOutUrl(cachedShare.getOutUrl());
            shareModel.setAudioUrl(cachedShare.getAudioUrl());
        }
    }

    public void setListener(ExportResultListener listener) {
        this.listener = listener;
    }

    public void share() {
        try {
            if (cachedShare != null) { //本地有数据,直接去服务器获取
                // A stored record with an empty out URL does nothing here. Exceptions are only
                // logged and the listener is not called.
                if (!TextUtils.isEmpty(cachedShare.getOutUrl()))
                    resendEssence(cachedShare.getOutUrl(), true);
            } else { //本地没有数据,需去分享
                checkNetworkAndShare();
            }
        } catch (Exception e) {
            Logger2.error("ShareLinkHelper", "sendShare erroe");
        }
    }

    private void checkNetworkAndShare() {
        if (NetworkUtil2.isNetworkAvailable(context)) {
            // Connection type 1 uploads without asking, but only when one of the two URLs is still
            // missing. Any other connected type asks first through showDataWarning.
            if (NetworkUtil2.getConnectionType(context) == 1) {
                if (shareModel.getOutUrl() == null || shareModel.getAudioUrl() == null) {
                    showProgressDialog(false);
                    uploadNextFile();
                }
            } else {
                showDataWarning();
            }
        } else {
            ToastHelper.makeCustomToast(context, context.getString(R.string.share_network_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void resendEssence(String url, boolean isRecognized) throws JSONException {
        Logger2.infoWithThread("ShareLinkHelper", "repeatSendEssenceData:" + url);
        showProgressDialog(isRecognized);
        // The file name taken from the out URL is sent as the repeat id, with a null storage path.
        tagShare(TextHelper.getFileName(url), null);
    }

    /**
     * 上传单个文件
     */
    private void uploadNextFile() {
        // Past the last file nothing happens; the last upload's callback moves on to tagShare
        // instead.
        if (fileIndex >= shareFileMaps.size()) {
            return;
        }

        String path = shareFileMaps.get(fileIndex).get("filePath").toString();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Logger2.infoWithThread("ShareLinkHelper", "开始上传音频~");
            uploadTaskId = RecinboxManager.getFileManager().upload(
                    shareModel.getmFileId(),
                    shareFileMaps.get(fileIndex).get("filePath").toString(), new ServerCallBack() {
                        @Override
                        public void onResult(RecResponse recResponse) {
                            Logger2.infoWithThread("ShareLinkHelper", "server call back");
                            if (recResponse != null) {//上传成功
                                // After the last file, the response data must hold storagePath.
                                // getString throws when the key is missing, which ends in the
                                // catch and the -1 message.
                                if (fileIndex + 1 == shareFileMaps.size()) {//判断是否上传完
                                    try {
                                        JSONObject object = new JSONObject(recResponse.getData());
                                        String storagePath = object.getString("storagePath");
                                        if (storagePath != null) {
                                            tagShare(null, storagePath);
                                        } else {
                                            postMessage(-1, null);
                                        }
                                    } catch (Exception e) {
                                        Logger2.error("ShareLinkHelper", "sharePostData Error");
                                        postMessage(-1, null);
                                    }
                                } else {
                                    // The next file starts from inside the callback, so files
                                    // upload one at a time in list order.
                                    fileIndex++;
                                    uploadNextFile();
                                }
                            } else {//上传失败 重新上传（最多3次）
                                // A failure restarts from the first file with the byte count
                                // cleared. uploadRetries climbs from 0 to 3, so up to three
                                // restarts run before -1 is posted.
                                if (uploadRetries < 3) {
                                    uploadedSize = 0;
                                    fileIndex = 0;
                                    uploadNextFile();
                                    uploadRetries++;
                                } else {
                                    postMessage(-1, null);
                                }
                            }
                        }
                    }, new ProgressCallback() {
                        @Override
                        public void onProgress(long bytesWritten, long totalSize) { //进度
                            Logger2.infoWithThread("ShareLinkHelper", "progress call back");
                            int currentSize = (int) bytesWritten;
                            //判断当前是否上传完成,完成则包含uploadedSize
                            if (currentSize == (Integer) shareFileMaps.get(fileIndex).get("fileSize")) {
                                uploadedSize += (int) totalSize;
                                postMessage(1111, uploadedSize);
                            } else {
                                postMessage(1111, uploadedSize + currentSize);
                            }
                        }
                    }
            );
        } else {
            // A missing or empty path aborts the whole share with a broadcast, a reset and a
            // failed result.
            Logger2.infoWithThread("ShareLinkHelper", "lyb文件不存在");
            Intent intent = new Intent("POP_TIPS_ERROR_FILE");
            context.sendOrderedBroadcast(intent, null);
            resetUpload();
            if (listener != null) listener.onExportResult(exportData, false);
        }
    }

    /**
     * Exactly one of the arguments is set by the callers: repeatId when resending a stored share,
     * storage after a fresh upload.
     */
    private void tagShare(String repeatId, String storage) throws JSONException {
        Logger2.infoWithThread("ShareLinkHelper", "sendEssecceData,shareId:" + repeatId + ",path:" + storage);
        String meta = shareModel.getmMetadata();
        RecinboxManager.getOutShareManager().tag(repeatId, storage, meta, new ServerCallBack() {
            @Override
            public void onResult(RecResponse recResponse) {
                try {
                    ShareRecord record = new ShareRecord();
                    if (recResponse != null) {
                        JSONObject object = new JSONObject(recResponse.getData());
                        record.setFileId(shareModel.getmFileId());
                        shareModel.setOutUrl(object.getString("outurl"));
                        shareModel.setAudioUrl(object.getString("audiourl"));
                        // The 100 percent message goes out before the record is saved, so the
                        // dialog reaches 100 even if saving throws and -1 follows.
                        handler.sendEmptyMessage(2222);
                        // An existing row for the file id gets insertShare with the current time
                        // and both URLs; otherwise addShare stores the whole model.
                        if (ShareInfoAdapter.getInstance(context).exists(shareModel.getmFileId())) {
                            ShareInfoAdapter.getInstance(context).insertShare(shareModel.getmFileId(),
                                    String.valueOf(TimeFormat.currentTimeMillis()),
                                    shareModel.getOutUrl(),
                                    shareModel.getAudioUrl());
                        } else {
                            ShareInfoAdapter.getInstance(context).addShare(shareModel);
                        }
                        // Success is reported only when both URLs are set.
                        if (shareModel.getOutUrl() != null && shareModel.getAudioUrl() != null) {
                            postMessage(4, null);
                        }
                    } else {
                        postMessage(-1, null);
                    }
                } catch (Exception e) {
                    postMessage(-1, null);
                    Logger2.error("ShareLinkHelper", "sendEssecceData erroe");
                }
            }
        });
    }

    public void showProgressDialog(final boolean isRecognized) {

        // Each call builds a new dialog and replaces the progressDialog, progressBar and
        // progressText references. The dialog ignores back and outside touches, so only the cancel
        // button closes it by posting -2.
        progressDialog = new Dialog(context, R.style.dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.share_progress_dialog, null);
        TextView titleText = (TextView) view.findViewById(R.id.titleText); // 提示语
        view.findViewById(R.id.file_too_large_tips).setVisibility(View.GONE);
        titleText.setText(context.getString(R.string.share_upload_hit));
        LinearLayout cancleBtn = (LinearLayout) view.findViewById(R.id.cancleShareBtn);
        // The context must be an Activity, otherwise the cast throws. The content is 100 pixels
        // narrower than the default display.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setContentView(view, lp);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (isRecognized) {
            Random ran = new Random();
            // nextInt(99) yields 0 to 98, and % 10 + 90 maps that to 90 through 99; for example,
            // 57 gives 97.
            int progress = (ran.nextInt(99) % 10) + 90;
            progressText = (TextView) view.findViewById(R.id.progressTextView);
            progressText.setText(progress + "%");
            progressBar.setProgress(progress);
        } else {
            progressText = (TextView) view.findViewById(R.id.progressTextView);
            progressText.setText("0%");
        }
        cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postMessage(-2, null);
            }
        });

    }

    private void resetUpload() {
        // The dialog is dismissed and the text reset only when both the dialog and its text view
        // exist.
        if (progressDialog != null && progressText != null) {
            progressDialog.dismiss();
            progressText.setText("0%");
        }
        uploadedSize = 0;

        // Cancels the upload task by the id stored at the last upload call.
        if (uploadTaskId != null) {
            RecinboxManager.cancelTask(uploadTaskId);
        }
    }

    public void showDataWarning() {
        // Reloads the stored record so that shareAfterConfirm sees the current one.
        cachedShare = ShareInfoAdapter.getInstance(context).loadByKey(shareModel.getmFileId());
        BaseDialog.ButtonListener click = new BaseDialog.ButtonListener() {

            @Override
            public void onConfirm() {
                try {
                    shareAfterConfirm(shareModel);
                } catch (JSONException e) {
                    Logger2.error("", "", e);
                }
            }

            @Override
            public void onCancel() {
            }
        };
        BaseDialog multDialog = new BaseDialog((Activity) context, click);
        // The warning text names the mobile generation returned by getNetworkType.
        String netType = getNetworkType();
        multDialog.show("您当前网络环境为" + netType + "，发送会消耗一定的流量，确定发送？",
                context.getString(R.string.dialog_btn_cancel),
                context.getString(R.string.dialog_btn_ok));
    }


    private void shareAfterConfirm(ShareModel shareModel) throws JSONException {
        // Both URLs known means the earlier share is tagged again through the stored record's out
        // URL, or the model's out URL when no record is stored.
        if (shareModel.getOutUrl() != null && shareModel.getAudioUrl() != null) {
            resendEssence(cachedShare != null ? cachedShare.getOutUrl() : shareModel.getOutUrl(), true);
        } else {
            // Without both URLs a fresh dialog opens and uploading continues from the current
            // fileIndex.
            showProgressDialog(false);
            uploadNextFile();
        }
    }


    /**
     * Sending through the handler moves delivery to the handler's thread, where handleMessage runs
     * the messages in the order they were posted.
     */
    private void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void dismissProgressDialog() {
        if (context == null) {
            return;
        }
        // The context must be a ShareTypeChoiceActivity, otherwise the cast throws. The dialog is
        // left open while that activity is finishing.
        ShareTypeChoiceActivity activity = (ShareTypeChoiceActivity) context;
        if (progressDialog != null && activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private String getNetworkType() {
        String networkType = "2G/3G/4G";
        if (context == null) {
            return networkType;
        }
        int generation = NetworkUtil2.getMobileNetworkType(context);
        // Generations 2, 3 and 4 get their own label; 0 or any other value keeps "2G/3G/4G".
        if (generation != 0) {
            switch (generation) {
                case 2:
                    networkType = "2G";
                    break;
                case 3:
                    networkType = "3G";
                    break;
                case 4:
                    networkType = "4G";
                    break;
                default:
                    break;
            }
        }

        return networkType;
    }

}

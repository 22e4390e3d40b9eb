/*
 * Shows a narrowed share and export panel and, for a chosen target, uploads recording data to get
 * share URLs before handing off to that app, a link or an export screen. onCreate builds the rows
 * first, then InitShareDataTask reads ExportData and ShareModel on a worker thread, and clicks
 * stay ignored until its onPostExecute sets shareDataLoaded. An app click goes through shareToApp
 * and checkNetworkAndShare, or confirmFlowShare on mobile data, into shareByType or shareWithUrl.
 * These either reuse a stored outurl or first upload the files (uploadShareFiles for piece shares,
 * uploadCutoutFile otherwise), then call tag or bubble on the out-share manager. Every server
 * callback reports back by posting a code to messageHandler, which moves the progress dialog,
 * reports the result for the chosen app and finishes the activity. Upload state (task id, file
 * index, bytes sent, retry count) lives in fields shared by these callbacks.
 */
package com.iflytek.recinbox.ui.history.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.DeviceStateUtil;
import unnamed.DialogFactory;
import unnamed.FileUtils;
import unnamed.NetworkUtil2;
import unnamed.ShareAppChecker;
import unnamed.ShareInfoAdapter;
import unnamed.ShareIntentLauncher;
import unnamed.ShareRecord;
import unnamed.ShareResultReporter;
import unnamed.ShareStatisticsHelper;
import unnamed.SdCardHelper;
import unnamed.StoragePaths;
import unnamed.TextHelper;
import unnamed.TimeFormat;
import unnamed.ToastUtil;

/**
 * The activity is both the click and the touch listener for every share row. onClick routes by
 * view id, while onTouch only toggles the pressed overlay images and lets the click through.
 */
public class ShareAndExportActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private final String logTag = "ShareActivity";
    private LinearLayout emailShareLayout;
    private LinearLayout qqShareLayout;
    private LinearLayout weixinShareLayout;
    private LinearLayout friendShareLayout;
    private LinearLayout exitButton;
    private LinearLayout moreShareLayout;
    private LinearLayout linkShareLayout;
    private TextView weixinText;
    private TextView pengyouText;
    private TextView qqText;
    private TextView sinaText;
    private LinearLayout sinaShareLayout;
    /**
     * Set only for a single export in loadShareData and stays null otherwise. Whether its outurl
     * and audiourl are both non-null decides whether an upload is needed.
     */
    private ShareModel shareModel;
    private ShareStatisticsHelper shareHelper;
    private ProgressBar progressBar;
    private TextView progressText;
    private Dialog progressDialog;
    private ImageView weixinImage;
    private ImageView friendImage;
    private ImageView emailImage;
    private ImageView qqImage;
    private ImageView linkImage;
    private ImageView sinaImage;
    /**
     * Id returned by the file manager's upload call and passed to RecinboxManager.cancelTask in
     * cancelShare. It is reassigned on every file and every retry, so it names the most recent
     * upload.
     */
    private String uploadTaskId = "";
    /**
     * Sum of the "fileSize" entries of shareFileMaps, filled in loadShareData and used as the
     * denominator of piece-share progress.
     */
    private long totalFileSize = 0;
    /**
     * Bytes of the piece-share files already finished; it is reset to 0 on a retry and on cancel.
     */
    private long uploadedBytes;
    /**
     * Index into shareFileMaps of the file being uploaded; files go one at a time in list order.
     */
    private int currentFileIndex;
    /**
     * Failed-upload counter shared by both upload paths and never reset, so at most three retries
     * happen over the activity's life.
     */
    private int retryCount;
    /**
     * One map per file of a piece share, read by the "filePath" and "fileSize" keys, with fileSize
     * cast to Long.
     */
    private ArrayList<HashMap<String, Object>> shareFileMaps;
    private ExportData exportData;
    /**
     * Set when the user goes on to the export choice screen. Each closing path then sets
     * RESULT_CHANGED once and clears the flag.
     */
    private boolean resultPending = false;
    /**
     * Set in InitShareDataTask.onPostExecute. Until then onClick ignores every button except exit
     * and cancel, so no share runs before loadShareData has filled the fields.
     */
    private boolean shareDataLoaded = false;
    private LinearLayout sendLinkShareLayout;
    /**
     * Stored share info for this file id. A non-null record means an earlier share produced URLs,
     * so shareToApp re-tags instead of uploading.
     */
    ShareRecord shareRecord;
    /**
     * Overlay images shown while a row is pressed; initViews hides them and setPressedImage
     * toggles them.
     */
    private ImageView weixinImagePress;
    private ImageView friendImagePress;
    private ImageView qqImagePress;
    private ImageView emailImagePress;
    private ImageView linkImagePress;
    private ImageView moreImagePress;
    private ImageView sendLinkImagePress;
    private ImageView sinaImagePress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are built before the load task starts, so the panel appears at once while the
        // clicks stay gated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initViews();

        // Runs loadShareData off the UI thread; shareDataLoaded turns true only after it returns.
        new InitShareDataTask().execute();
    }

    /**
     * Converts dp to pixels using the default display's metrics; at density 3.0, 60 dp gives 180
     * px.
     */
    int dpToPx(int dps) {
        DisplayMetrics mMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetric);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, mMetric);
        return px;
    }

    private void initViews() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is the screen width minus 60 dp, with its height wrapping the content; a 1080
        // px screen at density 3.0 gives 1080 - 180 = 900 px.
        lp.width = display.getWidth() - dpToPx(60);
        getWindow().setAttributes(lp);

        shareHelper = new ShareStatisticsHelper(this);
        sinaImagePress = (ImageView) findViewById(R.id.sina_press);
        weixinImagePress = (ImageView) findViewById(R.id.WXimage_press);
        friendImagePress = (ImageView) findViewById(R.id.PYimage_press);
        qqImagePress = (ImageView) findViewById(R.id.QQimage_press);
        emailImagePress = (ImageView) findViewById(R.id.EMimage_press);
        linkImagePress = (ImageView) findViewById(R.id.LKimage_press);
        moreImagePress = (ImageView) findViewById(R.id.moreImage_press);
        sendLinkImagePress = (ImageView) findViewById(R.id.sendLinkImage_press);
        // All pressed overlays start hidden and appear only during a touch.
        sinaImagePress.setVisibility(View.GONE);
        weixinImagePress.setVisibility(View.GONE);
        friendImagePress.setVisibility(View.GONE);
        qqImagePress.setVisibility(View.GONE);
        emailImagePress.setVisibility(View.GONE);
        linkImagePress.setVisibility(View.GONE);
        moreImagePress.setVisibility(View.GONE);
        sendLinkImagePress.setVisibility(View.GONE);
        sendLinkShareLayout = (LinearLayout) findViewById(R.id.sendLinkShare);
        sendLinkShareLayout.setOnClickListener(this);
        sendLinkShareLayout.setOnTouchListener(this);

        sinaShareLayout = (LinearLayout) findViewById(R.id.sinaShare);
        sinaImage = (ImageView) findViewById(R.id.sinaimage);
        sinaText = (TextView) findViewById(R.id.sinaText);
        sinaShareLayout.setOnClickListener(this);
        sinaShareLayout.setOnTouchListener(this);

        weixinShareLayout = (LinearLayout) findViewById(R.id.weixinShare);
        weixinImage = (ImageView) findViewById(R.id.WXimage);
        weixinText = (TextView) findViewById(R.id.weixinText);
        weixinShareLayout.setOnClickListener(this);
        weixinShareLayout.setOnTouchListener(this);

        friendShareLayout = (LinearLayout) findViewById(R.id.friendShare);
        pengyouText = (TextView) findViewById(R.id.pengyouText);
        friendImage = (ImageView) findViewById(R.id.PYimage);
        friendShareLayout.setOnClickListener(this);
        friendShareLayout.setOnTouchListener(this);

        qqShareLayout = (LinearLayout) findViewById(R.id.QQShare);
        qqImage = (ImageView) findViewById(R.id.QQimage);
        qqText = (TextView) findViewById(R.id.qqText);
        qqShareLayout.setOnClickListener(this);
        qqShareLayout.setOnTouchListener(this);

        emailShareLayout = (LinearLayout) findViewById(R.id.emailShare);
        emailImage = (ImageView) findViewById(R.id.EMimage);
        emailShareLayout.setOnClickListener(this);
        emailShareLayout.setOnTouchListener(this);

        linkShareLayout = (LinearLayout) findViewById(R.id.linkShare);
        linkImage = (ImageView) findViewById(R.id.LKimage);
        linkShareLayout.setOnClickListener(this);
        linkShareLayout.setOnTouchListener(this);

        moreShareLayout = (LinearLayout) findViewById(R.id.moreShare);
        moreShareLayout.setOnClickListener(this);
        moreShareLayout.setOnTouchListener(this);
        exitButton = (LinearLayout) findViewById(R.id.exitBtn);
        exitButton.setOnClickListener(this);
        // Greys out the rows whose target app is missing, before the link row's own check below.
        updateShareButtons();
        // When DeviceStateUtil.isLimited returns true, the link row is disabled and its icon
        // dimmed to alpha 40 out of 255.
        if (DeviceStateUtil.isLimited()) {
            linkShareLayout.setEnabled(false);
            linkImage.setEnabled(false);
            linkImage.setAlpha(40);
        }
    }


    /**
     * Touch events that no child view consumed arrive here. Any such event closes the panel with
     * the slide-down animation, first setting RESULT_CHANGED if an export was started.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultPending) {
            Intent intent = new Intent();
            setResult(StoragePaths.RESULT_CHANGED, intent);
            resultPending = false;
        }
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        return true;

    }

    /**
     * Runs on the AsyncTask worker thread and reads the serialized ExportData from the
     * "EXPORT_DATA" extra. For a piece share it also sums the file sizes. For both kinds it copies
     * the stored outurl and audiourl from ShareInfoAdapter into the model, so a repeat share can
     * skip the upload.
     */
    private void loadShareData() {
        exportData = (ExportData) getIntent().getSerializableExtra("EXPORT_DATA");
        if (exportData != null && exportData.isSingleExport()) {
            shareModel = exportData.getShareModel();
        }

        if (shareModel != null) {
            if (shareModel.isPicecShare()) {
                shareFileMaps = shareModel.getmShareFileMaps();
                for (int i = 0; i < shareFileMaps.size(); i++) {
                    // Two maps with fileSize 1000 and 3000 give a totalFileSize of 4000. The cast
                    // requires each value to be a Long.
                    totalFileSize = totalFileSize + (Long) shareFileMaps.get(i).get("fileSize");
                }
                // Looks up the record by file id; a null result leaves the model's URLs untouched.
                shareRecord = ShareInfoAdapter.getInstance(this).loadByKey(shareModel.getmFileId());
                if (shareRecord != null) {
                    shareModel.setOutUrl(shareRecord.getOutUrl());
                    shareModel.setAudioUrl(shareRecord.getAudioUrl());
                }
            } else {
                shareRecord = ShareInfoAdapter.getInstance(this).loadByKey(shareModel.getmFileId());
                if (shareRecord != null) {
                    shareModel.setOutUrl(shareRecord.getOutUrl());
                    shareModel.setAudioUrl(shareRecord.getAudioUrl());
                }
            }
        }
    }

    /**
     * Uploads shareFileMaps one by one from currentFileIndex; each success advances the index and
     * calls this method again. The last success parses storagePath from its response and passes it
     * to sendTagShare. A null response restarts from the first file, up to the shared retry limit,
     * and then posts -1. An index already past the end does nothing.
     */
    private void uploadShareFiles(final int typeIndex) {
        if (currentFileIndex < shareFileMaps.size()) {
            uploadTaskId = RecinboxManager.getFileManager().upload(shareModel.getmFileId(),
                    shareFileMaps.get(currentFileIndex).get("filePath").toString(),
                    new ServerCallBack() {
                        @Override
                        public void onResult(RecResponse response) {
                            if (response != null) {
                                // Only the last response's storagePath is passed to the tag call.
                                if (currentFileIndex + 1 == shareFileMaps.size()) { //全部上传完成
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getData());
                                        String storagePath = jsonObject.getString("storagePath");
                                        if (storagePath != null) {
                                            sendTagShare(null, storagePath, typeIndex);
                                        } else {
                                            // Code -1 makes messageHandler run cancelShare and
                                            // show the error toast.
                                            sendHandlerMessage(-1, null);
                                        }
                                    } catch (Exception e) {
                                        AppLogger.error(logTag, "sharePostData Error");
                                        sendHandlerMessage(-1, null);
                                    }
                                } else {//接着上传下一个文件
                                    currentFileIndex++;
                                    uploadShareFiles(typeIndex);
                                }
                            } else {
                                // A retry resets the index and byte count and posts progress 0
                                // before starting over. retryCount grows only after the new upload
                                // has been started.
                                if (retryCount < 3) {
                                    currentFileIndex = 0;
                                    uploadedBytes = 0;
                                    sendHandlerMessage(1111, 0L);
                                    uploadShareFiles(typeIndex);
                                    retryCount++;
                                } else {
                                    sendHandlerMessage(-1, null);
                                }
                            }
                        }

                    }, new ProgressCallback() {
                        @Override
                        public void onProgress(long totalLength, long currentLength) {
                            // When the reported total equals this file's size, currentLength is
                            // added to uploadedBytes and that running sum is posted. Otherwise the
                            // posted value is uploadedBytes plus totalLength, and uploadedBytes is
                            // left unchanged. These values feed the 1111 branch of messageHandler.
                            if (totalLength == (Long) shareFileMaps.get(currentFileIndex).get("fileSize")) { //文件上传完成
                                uploadedBytes = uploadedBytes + currentLength;
                                sendHandlerMessage(1111, uploadedBytes);
                            } else {
                                sendHandlerMessage(1111, uploadedBytes + totalLength);
                            }
                        }
                    });
        }


    }

    /**
     * Asks the out-share manager to tag either an existing share (id given, null path) or a
     * freshly uploaded file (path given, null id), sending the model's metadata. On a response it
     * stores outurl and audiourl in the model and posts 2222 for 100%. It then saves the record
     * and posts the type code, so messageHandler hands off to the chosen app.
     */
    private void sendTagShare(String id, String path, final int typeIndex) throws JSONException {
        String metaDataStr = shareModel.getmMetadata();
        RecinboxManager.getOutShareManager().tag(id, path, metaDataStr, new ServerCallBack() {
            @Override
            public void onResult(RecResponse response) {
                try {
                    ShareRecord shareInfo = new ShareRecord();
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        shareInfo.setFileId(shareModel.getmFileId());
                        shareModel.setOutUrl(jsonObject.getString("outurl"));
                        shareModel.setAudioUrl(jsonObject.getString("audiourl"));
                        // 100% is shown before the record is saved and before the type code is
                        // posted.
                        messageHandler.sendEmptyMessage(2222);
                        // exists chooses between updating the stored row with a fresh timestamp
                        // and adding a new row from the model, so the file id keeps one record.
                        if (ShareInfoAdapter.getInstance(ShareAndExportActivity.this).exists(shareModel.getmFileId())) {
                            ShareInfoAdapter.getInstance(ShareAndExportActivity.this).insertShare(shareModel.getmFileId(), String.valueOf(TimeFormat.currentTimeMillis()), shareModel.getOutUrl(), shareModel.getAudioUrl());
                        } else {
                            ShareInfoAdapter.getInstance(ShareAndExportActivity.this).addShare(shareModel);
                        }
                        // The type codes match onClick: 1 QQ, 2 weixin, 3 friend, 4 sendLink, 7
                        // sina. Any other value posts nothing, and the dialog stays open.
                        if (shareModel.getOutUrl() != null && shareModel.getAudioUrl() != null) {
                            switch (typeIndex) {
                                case 1:
                                    sendHandlerMessage(1, null);
                                    break;
                                case 2:
                                    sendHandlerMessage(2, null);
                                    break;
                                case 3:
                                    sendHandlerMessage(3, null);
                                    break;
                                case 4:
                                    sendHandlerMessage(4, null);
                                    break;
                                case 7:
                                    sendHandlerMessage(7, null);
                                    break;
                                default:
                                    break;

                            }
                        }
                    } else {
                        sendHandlerMessage(-1, null);
                    }

                } catch (Exception o) {
                    sendHandlerMessage(-1, null);
                    AppLogger.error(logTag, "sendEssecceData erroe");
                }
            }
        });
    }

    /**
     * Follows the same steps as sendTagShare but calls bubble. It is used for non-piece shares,
     * after a cutout upload or with an existing URL.
     */
    private void sendBubbleShare(String id, String path, final int typeIndex) throws JSONException {
        if (shareModel.isPicecShare()) {
        }
        String metaDataStr = shareModel.getmMetadata();
        RecinboxManager.getOutShareManager().bubble(id, path, metaDataStr, new ServerCallBack() {
            @Override
            public void onResult(RecResponse response) {
                try {
                    ShareRecord shareInfo = new ShareRecord();
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        shareInfo.setFileId(shareModel.getmFileId());
                        shareModel.setOutUrl(jsonObject.getString("outurl"));
                        shareModel.setAudioUrl(jsonObject.getString("audiourl"));
                        messageHandler.sendEmptyMessage(2222);
                        if (ShareInfoAdapter.getInstance(ShareAndExportActivity.this).exists(shareModel.getmFileId())) {
                            ShareInfoAdapter.getInstance(ShareAndExportActivity.this).insertShare(shareModel.getmFileId(), String.valueOf(TimeFormat.currentTimeMillis()), shareModel.getOutUrl(), shareModel.getAudioUrl());
                        } else {
                            ShareInfoAdapter.getInstance(ShareAndExportActivity.this).addShare(shareModel);
                        }
                        if (shareModel.getOutUrl() != null && shareModel.getAudioUrl() != null) {
                            switch (typeIndex) {
                                case 1:
                                    sendHandlerMessage(1, null);
                                    break;
                                case 2:
                                    sendHandlerMessage(2, null);
                                    break;
                                case 3:
                                    sendHandlerMessage(3, null);
                                    break;
                                case 4:
                                    sendHandlerMessage(4, null);
                                    break;
                                case 7:
                                    sendHandlerMessage(7, null);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        sendHandlerMessage(-1, null);
                    }

                } catch (Exception o) {
                    sendHandlerMessage(-1, null);
                    AppLogger.error(logTag, "sendEssecceData erroe");
                }
            }
        });
    }

    /**
     * Uploads the model's cutout byte array in a single call, giving its length and the arguments
     * 1, 1. On success it posts a progress message, parses storagePath and calls sendBubbleShare.
     * A null response retries up to the shared limit of three, then posts -1.
     */
    private void uploadCutoutFile(final int typeIndex) {
        uploadTaskId = RecinboxManager.getFileManager().upload(shareModel.getmFileId(),
                shareModel.getmFilePath(),
                shareModel.getmAudioCutout(),
                shareModel.getmAudioCutout().length, 1, 1,
                new ServerCallBack() {
                    @Override
                    public void onResult(RecResponse response) {
                        try {
                            if (response != null) {
                                // The progress message carries a random Integer from 1 to 15 in
                                // obj.
                                sendHandlerMessage(1111, new Random().nextInt(15) + 1);
                                JSONObject jsonObject = new JSONObject(response.getData());
                                String storagePath = jsonObject.getString("storagePath");
                                if (storagePath != null) {
                                    sendBubbleShare(null, storagePath, typeIndex);
                                } else {
                                    sendHandlerMessage(-1, null);
                                }
                            } else {
                                if (retryCount < 3) {
                                    sendHandlerMessage(1111, 0L);
                                    uploadCutoutFile(typeIndex);
                                    retryCount++;
                                } else {
                                    sendHandlerMessage(-1, null);
                                }
                            }
                        } catch (Exception o) {
                            AppLogger.error(logTag, "shareFragmentData error");
                            sendHandlerMessage(-1, null);
                        }
                    }
                });
    }

    /**
     * Routes each row to its share path. App rows call shareToApp with the type code that
     * messageHandler later dispatches on. Link and more hand off to ShareIntentLauncher and close,
     * and email opens the export choice screen. Exceptions are logged and dropped, so a failed
     * click leaves the panel open.
     */
    @Override
    public void onClick(View view) {
        try {
            // Before the data task finishes, only the panel's exit row and the progress dialog's
            // cancel row respond.
            if (!shareDataLoaded && view.getId() != R.id.exitBtn && view.getId() != R.id.cancleShareBtn) {
                return;
            }
            switch (view.getId()) {
                case R.id.weixinShare:
                    openShareApp("mm");
                    shareToApp(2);
                    break;
                case R.id.friendShare:
                    openShareApp("friend");
                    shareToApp(3);
                    break;
                case R.id.QQShare:
                    openShareApp("qq");
                    shareToApp(1);
                    break;
                case R.id.sinaShare:
                    openShareApp("sinaweibo");
                    shareToApp(7);
                    break;
                case R.id.emailShare:
                    exportToShareChoice();
                    break;
                case R.id.linkShare:
                    // Link and more read shareModel directly and do not use the upload path.
                    ShareIntentLauncher.shareLink(shareModel, shareModel.getmSummaryText(), ShareAndExportActivity.this);
                    finish();
                    break;
                case R.id.moreShare:
                    ShareIntentLauncher.shareMore(shareModel, shareModel.getmSummaryText(), ShareAndExportActivity.this);
                    finish();
                    break;
                case R.id.sendLinkShare:
                    openShareApp("sendurl");
                    shareToApp(4);
                    break;
                case R.id.exitBtn:
                    cancelShare();
                    break;
                case R.id.cancleShareBtn:
                    cancelShare();
                    break;
                default:
                    break;
            }
        } catch (Exception o) {
            AppLogger.warn(logTag, "OnClick error");
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * With a stored record, a non-empty outurl is re-tagged through shareWithUrl, and an empty one
     * leads to no action. Without a record it checks the network and uploads. Both branches here
     * run the same steps; piece and non-piece shares split later in shareWithUrl and shareByType.
     */
    private void shareToApp(int shareTypeIndex) {
        try {
            if (shareModel.isPicecShare()) {
                if (shareRecord != null) {
                    if (!TextUtils.isEmpty(shareRecord.getOutUrl())) {
                        shareWithUrl(shareRecord.getOutUrl(), shareTypeIndex, true);
                    }
                } else {
                    checkNetworkAndShare(shareTypeIndex);
                }
            } else {
                if (shareRecord != null) {
                    if (!TextUtils.isEmpty(shareRecord.getOutUrl())) {
                        shareWithUrl(shareRecord.getOutUrl(), shareTypeIndex, true);
                    }
                } else {
                    checkNetworkAndShare(shareTypeIndex);
                }
            }
        } catch (Exception e) {
            AppLogger.error(logTag, "sendShare erroe");
        }
    }

    /**
     * Builds a new dialog on every call that neither the back key nor an outside tap can close.
     * Its cancel row is wired to onClick, which leads to cancelShare. With isConfirmShare true the
     * bar starts at a random 90 to 99 percent, otherwise at 0%.
     */
    public void showProgressDialog(boolean isConfirmShare) {
        progressDialog = new Dialog(this, R.style.dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.share_progress_dialog, null);
        TextView textView = (TextView) viewDialog.findViewById(R.id.titleText);
        textView.setText(getString(R.string.share_upload_hit));
        LinearLayout button = (LinearLayout) viewDialog.findViewById(R.id.cancleShareBtn);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // The dialog content is the screen width minus 100 px wide.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setContentView(viewDialog, layoutParams);
        progressBar = (ProgressBar) viewDialog.findViewById(R.id.progressBar);
        if (isConfirmShare) {
            // nextInt(99) yields 0 to 98, and % 10 maps that to 0 to 9, so the progress is 90 to
            // 99; for example 57 gives 7, shown as 97%.
            int progress = new Random().nextInt(99) % 10 + 90;
            progressText = (TextView) viewDialog.findViewById(R.id.progressTextView);
            progressText.setText(String.valueOf(progress) + "%");
            progressBar.setProgress(progress);
        } else {
            progressText = (TextView) viewDialog.findViewById(R.id.progressTextView);
            progressText.setText("0%");
        }
        button.setOnClickListener(this);
    }

    /**
     * For each app that ShareAppChecker reports missing, disables its row, dims the icon to alpha
     * 40 and greys the text to rgb(202,202,202). One Weixin check covers both the weixin and the
     * friend rows.
     */
    private void updateShareButtons() {
        if (!ShareAppChecker.isEmailInstalled(this)) {
            emailShareLayout.setEnabled(false);
            emailImage.setAlpha(40);
        }
        if (!ShareAppChecker.isQqInstalled(this)) {
            qqShareLayout.setEnabled(false);
            qqImage.setAlpha(40);
            qqText.setTextColor(Color.rgb(202, 202, 202));
        }
        if (!ShareAppChecker.isWeixinInstalled(this)) {
            weixinShareLayout.setEnabled(false);
            friendShareLayout.setEnabled(false);
            friendImage.setAlpha(40);
            weixinImage.setAlpha(40);
            weixinText.setTextColor(Color.rgb(202, 202, 202));
            pengyouText.setTextColor(Color.rgb(202, 202, 202));
        }
        if (!ShareAppChecker.isSinaInstalled(this)) {
            sinaShareLayout.setEnabled(false);
            sinaImage.setAlpha(40);
            sinaText.setTextColor(Color.rgb(202, 202, 202));
        }
    }

    /**
     * The shared exit path for the exit row, the dialog's cancel row and failure code -1. It
     * dismisses the dialog, zeroes the byte count, cancels the last upload task, sets
     * RESULT_CHANGED once if pending and finishes with the slide-down animation.
     */
    private void cancelShare() {
        if (progressDialog != null && progressText != null) {
            progressDialog.dismiss();
            progressText.setText("0%");
        }

        uploadedBytes = 0;
        // uploadTaskId starts as "", so cancelTask is called even when no upload ever ran.
        if (uploadTaskId != null) {
            RecinboxManager.cancelTask(uploadTaskId);
        }
        if (resultPending) {
            Intent intent = new Intent();
            setResult(StoragePaths.RESULT_CHANGED, intent);
            resultPending = false;
        }
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Opens ShareTypeChoiceActivity with the same ExportData. A multi-item export goes straight
     * through, while a single export must first pass checkSdcardFull. A null exportData does
     * nothing.
     */
    private void exportToShareChoice() {
        if (exportData != null && (!exportData.isSingleExport() || !checkSdcardFull())) {
            resultPending = true;
            Intent intent = new Intent(this, ShareTypeChoiceActivity.class);
            intent.putExtra("EXPORT_DATA", exportData);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Used on non-Wi-Fi connections. It reloads shareRecord, asks the user to confirm using
     * sumLogSize of data, and on confirm runs shareByType for types 1, 2, 3, 4 and 7. Other types
     * and the cancel button do nothing.
     */
    public void confirmFlowShare(final int shareType, String sumLogSize) {
        shareRecord = ShareInfoAdapter.getInstance(this).loadByKey(shareModel.getmFileId());
        BaseDialog.ButtonListener listener = new BaseDialog.ButtonListener() {

            @Override
            public void onConfirm() {
                try {
                    switch (shareType) {
                        case 2:
                            shareByType(shareModel, 2);
                            break;
                        case 3:
                            shareByType(shareModel, 3);
                            break;
                        case 1:
                            shareByType(shareModel, 1);
                            break;
                        case 4:
                            shareByType(shareModel, 4);
                            break;
                        case 7:
                            shareByType(shareModel, 7);
                            break;
                        default:
                            break;
                    }
                } catch (Exception o) {
                    AppLogger.error(logTag, "showDialogFlow error");
                }
            }

            @Override
            public void onCancel() {
            }
        };
        BaseDialog dialog = new BaseDialog(this, listener);
        // The hint says sharing on 2G/3G/4G uses sumLogSize of mobile data and asks whether to
        // share.
        String flowHint = "在2G/3G/4G下需消耗流量" + sumLogSize + "，是否要分享？";
        dialog.show(flowHint, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_ok));
    }


    /**
     * If the model already holds both URLs, it re-tags using shareRecord's outurl. Otherwise it
     * shows a 0% dialog and starts the upload that fits the share kind. The code reads the
     * shareModel field, not the model parameter.
     */
    private void shareByType(ShareModel model, int type) throws JSONException {
        if (shareModel.getOutUrl() != null && shareModel.getAudioUrl() != null) {
            shareWithUrl(shareRecord.getOutUrl(), type, true);
        } else {
            if (shareModel.isPicecShare()) {
                showProgressDialog(false);
                uploadShareFiles(type);
            } else {
                showProgressDialog(false);
                uploadCutoutFile(type);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back press closes with the slide-down animation and any pending result. Other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (resultPending) {
                Intent intent = new Intent();
                setResult(StoragePaths.RESULT_CHANGED, intent);
                resultPending = false;
            }
            finish();
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Created while the activity is built, so callbacks from the upload and share managers become
     * UI work on that thread. It handles -1 for failure, 1/2/3/4/7 for a finished share per app, 6
     * for a plain close, 1111 for progress and 2222 for completion.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case -1:
                    cancelShare();
                    ToastUtil.makeText(ShareAndExportActivity.this, getString(R.string.share_error), Toast.LENGTH_SHORT).show();
                    break;
                // Each app code dismisses the dialog, reports through ShareResultReporter or sends
                // the link text, then finishes.
                case 1:
                    dismissProgressDialog();
                    ShareResultReporter.create(ShareAndExportActivity.this, shareModel)
                            .report(33);
                    finish();
                    break;
                case 2:
                    dismissProgressDialog();
                    ShareResultReporter.create(ShareAndExportActivity.this, shareModel)
                            .report(2, 33);
                    finish();
                    break;
                case 3:
                    dismissProgressDialog();
                    ShareResultReporter.create(ShareAndExportActivity.this, shareModel)
                            .report(3, 33);
                    finish();
                    break;
                case 4:
                    dismissProgressDialog();
                    // Code 4 sends the share_send_link_hit text with outurl appended.
                    ShareAppChecker.sendLinkText(getString(R.string.share_send_link_hit)
                            + shareModel.getOutUrl(), ShareAndExportActivity.this);
                    finish();
                    break;
                case 6:
                    if (resultPending) {
                        Intent intent = new Intent();
                        setResult(StoragePaths.RESULT_CHANGED, intent);
                        resultPending = false;
                    }
                    finish();
                    break;
                case 7:
                    dismissProgressDialog();
                    ShareResultReporter.create(ShareAndExportActivity.this, shareModel)
                            .reportFailure(55);
                    ShareAndExportActivity.this.finish();
                    break;
                case 1111:
                    if (shareModel.isPicecShare()) {
                        if (message.obj != null && progressText != null && progressBar != null) {
                            // Progress is bytes divided by totalFileSize, times 95; 1000 of 4000
                            // bytes gives 23.75, truncated to 23. Values above 95 are not shown,
                            // so 100 comes only from 2222. The branch is skipped when obj is null
                            // or the views were cleared in onDestroy.
                            int currentProg = (int) ((Long) message.obj * 1.0 / totalFileSize * 95);
                            if (currentProg <= 95) {
                                progressText.setText(currentProg + "%");
                                progressBar.setProgress(currentProg);
                            }
                        }
                    } else {
                        // Computes 70 + arg1 - 20. sendHandlerMessage leaves arg1 at 0, so this
                        // gives 50%.
                        int progress = 70 + message.arg1 - 20;
                        if (progressText != null && progressBar != null) {
                            progressText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    }
                    break;
                case 2222:
                    if (progressText != null && progressBar != null) {
                        progressText.setText("100%");
                        progressBar.setProgress(100);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Puts the code in what and the payload in obj, leaving arg1 and arg2 at 0. Posting from any
     * callback thread lands on messageHandler's thread.
     */
    private void sendHandlerMessage(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        messageHandler.sendMessage(message);
    }

    /**
     * On Wi-Fi it uploads at once without a prompt, and only while a URL is still missing. On
     * other connections it formats the total upload size and asks through confirmFlowShare. With
     * no network it only shows a toast.
     */
    private void checkNetworkAndShare(int type) {
        if (NetworkUtil2.isNetworkAvailable(ShareAndExportActivity.this)) {
            if (NetworkUtil2.getConnectionType(ShareAndExportActivity.this) == NetworkUtil2.TYPE_WIFI) { //wifi状态暂不提示
                if (shareModel.getOutUrl() == null || shareModel.getAudioUrl() == null) {
                    if (shareModel.isPicecShare()) {
                        showProgressDialog(false);
                        uploadShareFiles(type);
                    } else {
                        showProgressDialog(false);
                        uploadCutoutFile(type);
                    }
                }

            } else {
                if (shareModel.isPicecShare()) {
                    String sumLogSize = ShareModel.sumShareFileSize(ShareAndExportActivity.this, shareFileMaps);
                    confirmFlowShare(type, sumLogSize);
                } else {
                    String sumLogSize = ShareModel.sumShareCutoutFileSize(ShareAndExportActivity.this, shareModel.getmAudioCutout());
                    confirmFlowShare(type, sumLogSize);
                }

            }
        } else {
            ToastUtil.makeText(ShareAndExportActivity.this, getString(R.string.share_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.weixinShare:
                setPressedImage(event, weixinImagePress);
                break;
            case R.id.friendShare:
                setPressedImage(event, friendImagePress);
                break;
            case R.id.QQShare:
                setPressedImage(event, qqImagePress);
                break;
            case R.id.sinaShare:
                setPressedImage(event, sinaImagePress);
                break;
            case R.id.emailShare:
                setPressedImage(event, emailImagePress);
                break;
            case R.id.linkShare:
                setPressedImage(event, linkImagePress);
                break;
            case R.id.moreShare:
                setPressedImage(event, moreImagePress);
                break;
            case R.id.sendLinkShare:
                setPressedImage(event, sendLinkImagePress);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP change the overlay; other actions leave it as it is.
     */
    private void setPressedImage(MotionEvent event, View view) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setVisibility(View.VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the file id from outurl through TextHelper.getFileName and sends it with a null path,
     * so no upload happens. Piece shares use tag and others use bubble.
     */
    private void shareWithUrl(String outUrl, int type, boolean isNetWorkEnable) throws JSONException {
        showProgressDialog(isNetWorkEnable);
        String fileId = TextHelper.getFileName(outUrl);
        if (shareModel.isPicecShare()) {
            sendTagShare(fileId, null, type);
        } else {
            sendBubbleShare(fileId, null, type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressText != null) {
            progressText = null;
        }
        if (progressBar != null) {
            progressBar = null;
        }

    }

    private void openShareApp(String openShareAppWay) {
        ShareStatisticsHelper helper = new ShareStatisticsHelper(this);
    }

    /**
     * Requires free external storage of at least 22 times the recording size (size times 11, times
     * 2); a 10 MB file needs 220 MB. When space is short it shows a dialog and returns true. A
     * null model returns false.
     */
    private boolean checkSdcardFull() {
        if (shareModel != null) {
            long availableMemory = SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath());
            long minMenory = FileUtils.getFileSize(shareModel.getmFilePath()) * 11;
            if (availableMemory < minMenory * 2) {
                DialogFactory.showSingleButtonDialog(this, null, getString(R.string.dialog_content_sdcard_full));
                return true;
            }

        }
        return false;
    }

    /**
     * Wraps loadShareData and logs any exception. The flag is set either way, in onPostExecute on
     * the UI thread after the worker has finished writing the fields.
     */
    class InitShareDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                loadShareData();
            } catch (Exception e) {
                AppLogger.error(logTag, "InitShareDataTask reeor");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            shareDataLoaded = true;
        }
    }


}

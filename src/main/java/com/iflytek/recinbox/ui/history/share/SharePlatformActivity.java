/*
 * Lists in a grid the apps that can receive an export of the chosen type, and runs the export to
 * whichever one the user taps. onCreate reads the ExportData, ShareType and size extras before
 * building views, because target lookup needs them; batch exports are always matched as zip. A tap
 * either starts a link task (for a single export with network) or a ShareTask, and both report
 * back through the listener methods here. The choice is also recorded through
 * ShareStatisticsHelper. Progress callbacks drive a ShareProgressDialog whose cancel reaches
 * onCancel, and the finish callbacks close the screen, showing a path hint after a zip goes to the
 * local-save target.
 */
package com.iflytek.recinbox.ui.history.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.view.history.share.ShareType;

import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.ToastHelper;
import unnamed.Logger2;
import unnamed.NetworkUtil2;
import unnamed.ProgressCancelListener;
import unnamed.ShareResolver;
import unnamed.ShareLinkTask;
import unnamed.ShareProgressDialog;
import unnamed.ShareStatisticsHelper;
import unnamed.ShareTargetAdapter;
import unnamed.ShareTarget;
import unnamed.ShareTask;
import unnamed.ShareTaskListener;

public class SharePlatformActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ShareTaskListener, ProgressCancelListener {

    // 分享目标  大图标+列表文字显示
    private GridView platformGrid;
    // 取消按钮
    private TextView cancelTextView;

    // 准备分享的数据
    private ExportData mExportData;
    //当前选中的分享类型
    private ShareType shareType;
    private ShareTask mShareTask;

    // 支持的平台以及信息  用于可用平台选择适配
    private ArrayList<ShareTarget> resolves;
    private ShareProgressDialog dialog;
    /**
     * Holds the highest progress value shown so far, so that lower values arriving later are
     * ignored. startShare resets it for each task.
     */
    private int mCountTime = 0;  //上次的进度
    /**
     * The byte size chosen on the previous screen, or 0 if it is missing. It is used only to label
     * batch shares in the statistics.
     */
    private double exportFilesSize; //要导出的文件的大小


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_platform);
        // The extras are read first because loadShareTargets, called from initViews, needs
        // shareType and mExportData.
        readIntentExtras();
        initWindow();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog = null;
        }

        super.onDestroy();
    }

    private void initWindow() {
        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Uses the same 300dp width as the format screen, and no gravity is set here.
        lp.width = dpToPx(300);
        this.getWindow().setAttributes(lp);
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    private void initViews() {
        platformGrid = (GridView) findViewById(R.id.activity_share_platform_grideview);

        // load share target
        resolves = loadShareTargets();
        // The list is null when no share type was passed or the resolver built no template intent,
        // and the screen then closes.
        if (resolves == null) {
            finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        ShareTargetAdapter adapter = new ShareTargetAdapter(this, resolves);
        platformGrid.setAdapter(adapter);
        platformGrid.setOnItemClickListener(this);

        cancelTextView = (TextView) findViewById(R.id.activity_share_platform_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SharePlatformActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    // 获取可用平台
    private ArrayList<ShareTarget> loadShareTargets() {
        ArrayList<ShareTarget> resolvesList = null;
        if (shareType != null) {
            ShareResolver intentHelper = new ShareResolver(this);
            Intent templateIntent = null;
            // A batch is sent as one zip, so targets are matched against the zip intent whatever
            // format was picked.
            if (mExportData != null && !mExportData.isSingleExport()) {
                //批量选择导出使用ZIP格式
                templateIntent = intentHelper.createShareIntent(ShareType.SHARE_TYPE_ZIP);
            } else {
                templateIntent = intentHelper.createShareIntent(shareType);
            }

            if (templateIntent != null) {
                resolvesList = intentHelper.queryShareTargets(templateIntent);
            }
        }
        return resolvesList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (resolves != null && !resolves.isEmpty()) {
            // Guards against a tap position beyond the loaded target list.
            if (position < resolves.size()) {
                ShareTarget item = resolves.get(position);
                if (item != null) {
                    // A link share needs network access. Without it, a toast is shown and nothing
                    // starts.
                    if (shareType == ShareType.SHARE_TYPE_LINK) {
                        //分享链接需要网络连接
                        boolean status = NetworkUtil2.isNetworkAvailable(this);
                        if (!status) {
                            ToastHelper.makeCustomToast(this, "网络未连接", 1).show();
                            return;
                        }

                        // The link task runs only for a single export that has a model. Otherwise
                        // the code falls through to the normal share, still using the link type.
                        if (mExportData != null && mExportData.getShareModel() != null) {
                            ShareLinkTask mShareLinkTask = new ShareLinkTask(this, mExportData, item);
                            mShareLinkTask.setListener(this);
                            mShareLinkTask.execute();
                            logShare(item);
                            return;
                        }
                    }

                    startShare(item);
                    logShare(item);
                }
            }
        }
    }

    //读取参数信息 包括要分享的项目
    private void readIntentExtras() {
        Intent intent = getIntent();
        mExportData = (ExportData) intent.getSerializableExtra("EXPORT_DATA");
        shareType = (ShareType) intent.getSerializableExtra("SHARE_TYPE");
        // Defaults to 0 when the previous screen supplied no size.
        exportFilesSize = intent.getDoubleExtra("mExportFilesSize", 0);
    }

    @Override
    public void onClick(View v) {
    }

    //分享到平台
    private void startShare(ShareTarget item) {
        if (mExportData != null && shareType != null) {
            // Progress is reset before the dialog opens, so a value from an earlier task cannot
            // hold back the new one.
            mCountTime = 0;
            initProgressDialog();
            //创建分享任务
            mShareTask = new ShareTask(item);
            // This activity is passed as the task listener, so progress and completion come back
            // to onProgress and the finish callbacks.
            mShareTask.start(this, mExportData, this, shareType);
        }
    }

    @Override
    public void onSuccessExportPlatform(ShareTarget item, boolean isZip) {
        // When a zip was written and the target's label equals the local-save string, a toast
        // shows where the file was saved.
        if (isZip) {
            String saveLocal = getString(R.string.share_send_local);
            if (item != null) {
                String name = item.getLabel().toString();
                if (saveLocal.equalsIgnoreCase(name)) {
                    ToastHelper.makeCustomToast(SharePlatformActivity.this, getString(R.string
                                    .activity_share_platform_sdcard_path_tips),
                            1).show();
                }
            }
        }
        Logger2.debug("000", "onSuccessExportPlatform");
        finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //获取任务执行进度 回调
    @Override
    public void onProgress(int taskID) {
        // A negative value means the task was cancelled and only closes the dialog. Values above
        // 100 are shown as 100, values below the last shown are skipped, and reaching 100 closes
        // the dialog. For example, 30, 20, 120 shows 30, skips 20, then shows 100 and closes.
        if (taskID <= -1) {
            //取消
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            if (dialog != null) {
                if (taskID > 100) {
                    dialog.updateProgress(100);
                } else if (taskID >= mCountTime) {
                    dialog.updateProgress(taskID);
                    mCountTime = taskID;
                }
            }

            if (!(taskID < 100)) {
                //100%关闭动画对话框
                dialog.dismiss();
            }
        }
    }

    //取消任务 点击对话框取消按钮
    @Override
    public void onCancel() {
        if (mShareTask != null) {
            // Cancels with interruption allowed. It is reached from the dialog's cancel button,
            // because the dialog was shown with this activity as its cancel listener.
            mShareTask.cancel(true);
        }
    }

    //启动进度条显示
    private void initProgressDialog() {
        dialog = new ShareProgressDialog();
        dialog.show(this, this);
    }

    @Override
    public void onExportFinished(ShareTarget item, boolean isZip) {
        if (isZip) {
            String saveLocal = getString(R.string.share_send_local);
            if (item != null) {
                String name = item.getLabel().toString();
                if (saveLocal.equalsIgnoreCase(name)) {
                    ToastHelper.makeCustomToast(SharePlatformActivity.this, getString(R.string
                                    .activity_share_platform_sdcard_path_tips),
                            1).show();
                }
            }
        }
        finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 统计点击的哪种分享项
     *
     */
    private void logShare(ShareTarget item) {
        // The target's package name is logged with the type key. A single export also logs the
        // file id, and a batch logs the formatted size label.
        ResolveInfo info = item.getResolveInfo();
        if (info != null) {
            ActivityInfo aInfo = info.activityInfo;
            String pkg = aInfo.packageName;
            ShareStatisticsHelper sLog  = new ShareStatisticsHelper(this);
            if (mExportData != null) {
                if (mExportData.isSingleExport()) {
                    //单文件导出
                    ShareModel mImp = mExportData.getShareModel();
                    if (mImp != null) {
                        String uuid = mImp.getmFileId();
                        sLog.record(uuid, "singletype", null,
                                shareTypeKey(), pkg);

                    }
                } else {
                    //批量导出
                    sLog.record(null, "batchtype", formatExportSize(), shareTypeKey(),
                            pkg);
                }
            }
        }
    }

    /**
     * Other types, such as zip, give null. shareType is non-null here, because targets only load
     * when it was set.
     */
    private String shareTypeKey() {
        String actionKey = null;
        switch (shareType) {
            case SHARE_TYPE_WAV:
                actionKey =  "exportwav";
                break;
            case SHARE_TYPE_MP4:
                actionKey =  "exportmp4";
                break;
            case SHARE_TYPE_TEXT:
                actionKey =  "exporttxt";
                break;
            case SHARE_TYPE_LINK:
                actionKey =  "exportlink";
                break;
            case SHARE_TYPE_AMR:
                actionKey =  "exportamr";
                break;
            default:
                break;
        }
        return actionKey;
    }

    private String formatExportSize() {
        DecimalFormat format1 = new DecimalFormat("#0.0");
        // Scales the size by 10.5 like the batch wav estimate. For example, 102400 bytes gives 100
        // K, then 1050 K, which shows as "约1.0M".
        double size_k = exportFilesSize / 1024;
        size_k = size_k * 10.5;

        String result;
        if (size_k > 1024) {
            size_k = size_k / 1024;
            String sizeString = format1.format(size_k);
            result = "约" + sizeString + "M";
        } else {
            String sizeString = format1.format(size_k);
            result = "约" + sizeString + "K";
        }

        return result;
    }
}

/*
 * Shows a centered, dialog-sized screen where the user picks how to share one recording or a
 * batch: amr, wav, mp4, text or link. onCreate sizes the window, reads the ExportData passed under
 * "EXPORT_DATA", then fills each option with an estimated size and hides options that do not
 * apply. A click stores that option's size in exportFilesSize and calls startShare. startShare
 * checks free space, then reuses a file already in the share cache directory or starts a
 * FileExportTask or LinkShareTask. Those tasks report back through onProgressUpdate,
 * onExportFinished and onLinkGenerated, which forward to ShareChosePlatformActivity and close this
 * screen.
 */
package com.iflytek.recinbox.ui.history.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AppLogger;
import unnamed.FileUtils;
import unnamed.StorageSpaceUtil;
import unnamed.DialogUtil;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.StoragePaths;
import unnamed.LinkShareTask;
import unnamed.StatisticsAgent;
import unnamed.ShareProgressDialog;
import unnamed.ExportListener;
import unnamed.ProgressListener;
import unnamed.FileExportTask;

/**
 * 分享格式选择界面，包括amr、wav、mp4、文本格式和链接的选择项
 */
public class ShareTypeChoiceActivity extends Activity implements View.OnClickListener,ExportListener,ProgressListener{

    /**
     * Set only in single-export mode, from exportData; it stays null in batch mode, and the
     * single-mode size logic is skipped when it is null.
     */
    private ShareModel shareModel;
    private ShareType selectedType;
    //要分享的wav文件的大小
    private double wavFileSize = 0;
    //要分享的mp4文件的大小
    private double mp4FileSize = 0;
    //要分享的文本的大小
    private double textFileSize = 0;
    //要分享的amr文件的大小
    private double amrFileSize = 0;
    //要分享的文件的总大小
    private double exportFilesSize;
    //选项卡标题布局
    private TextView titleView;
    /**
     * Shows the single recording's duration and is hidden in batch mode.
     */
    private TextView timeView;
    private TextView wavSizeView;
    private TextView mp4SizeView;
    private TextView textSizeView;
    private TextView amrSizeView;
    /**
     * Made visible when the estimated wav size reaches 25600 K; showPreparingDialog later reads
     * this visibility to decide whether the progress dialog shows its tip.
     */
    private LinearLayout wavTooLargeTips;
    private LinearLayout mp4TooLargeTips;
    //mp4与文本选项之间的分隔布局
    private LinearLayout secondThirdGap;
    //取消布局
    private LinearLayout cancelLayout;
    //准备分享文件的进度条
    private ShareProgressDialog progressDialog;
    /**
     * Kept so onCancelRequested can flag the running export as canceled.
     */
    private FileExportTask fileExportTask;
    private LinkShareTask linkShareTask;
    /**
     * Null when the launching intent has no "EXPORT_DATA" extra, in which case initViews leaves
     * the layout's default titles and sizes in place.
     */
    private ExportData exportData;
    /**
     * Highest progress shown so far; onProgressUpdate ignores smaller values so the bar never
     * moves backwards.
     */
    private int lastPercent = 0;

    /**
     * loadExportData must run before initViews, because initViews reads exportData and shareModel
     * to hide options and fill the size labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_wav_or_text);
        setupWindow();
        loadExportData();
        initViews();
        // Records the screen-open event with the same start and end timestamp.
        StatisticsAgent.recordEvent(this, "FT99002", System.currentTimeMillis(), System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Drops the references to the export task and the progress dialog before the superclass
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if (fileExportTask != null) {
            fileExportTask = null;
        }
        if (progressDialog != null) {
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 设置窗口
     */
    private void setupWindow() {
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        /** 设置窗口大小*/
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is fixed at 300 dp converted to pixels and height wraps the content, so the
        // activity shows as a dialog-sized window.
        lp.width = dpToPx(300);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    private  int dpToPx(int dp) {
        // TypedValue.applyDimension multiplies dp by the display density: 300 dp at density 3.0
        // gives 900 px. The int cast drops any fraction.
        DisplayMetrics mMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetric);
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mMetric);
        return px;
    }
    
    private void loadExportData(){
        // The same key is used again in goToSharePlatform to pass the object on to the platform
        // screen.
        exportData = (ExportData) getIntent().getSerializableExtra("EXPORT_DATA");
        // A batch export leaves shareModel null, and the batch views read exportData directly.
        if (exportData != null && exportData.isSingleExport()) {
            shareModel = exportData.getShareModel();
        }
    }

    /**
     * 初始化分享格式布局
     */
    private void initViews() {
        // Registers this activity as click listener for every option and for cancel, then hides
        // options that cannot apply to the current export.
        titleView = (TextView) findViewById(R.id.choice_activity_title);
        timeView = (TextView) findViewById(R.id.choice_activity_title_time);

        findViewById(R.id.choice_activity_amr_item).setOnClickListener(this);
        amrSizeView = (TextView) findViewById(R.id.choice_activity_amr_item_size);

        findViewById(R.id.choice_activity_first_item).setOnClickListener(this);
        wavSizeView = (TextView) findViewById(R.id.choice_activity_first_item_size);
        wavTooLargeTips = (LinearLayout) findViewById(R.id.wav_choice_file_too_large_tips);
        findViewById(R.id.choice_activity_second_item).setOnClickListener(this);
        mp4SizeView = (TextView) findViewById(R.id.choice_activity_second_item_size);
        mp4TooLargeTips = (LinearLayout) findViewById(R.id.mp4_choice_file_too_large_tips);
        //mp4与文本选项之间的分隔布局
        secondThirdGap = (LinearLayout) findViewById(R.id.choice_activity_second_third_gap);
        //文本格式分享选项
        LinearLayout thirdItemLayout = (LinearLayout) findViewById(R.id.choice_activity_third_item);
        thirdItemLayout.setOnClickListener(this);
        // Single export: text option and its gap are hidden when the model says no text should be
        // offered.
        if (exportData!=null&&exportData.isSingleExport()&&shareModel != null && !shareModel.isShowText()) {
            secondThirdGap.setVisibility(View.GONE);
            thirdItemLayout.setVisibility(View.GONE);
        }
        // Batch export: the same text option is hidden based on exportData's own text flag instead
        // of a model's.
        if (exportData!=null&&!exportData.isSingleExport() && !exportData.isShowText()) {
            secondThirdGap.setVisibility(View.GONE);
            thirdItemLayout.setVisibility(View.GONE);
        }
        textSizeView = (TextView) findViewById(R.id.choice_activity_third_item_size);

        LinearLayout fourthItemLayout = (LinearLayout) findViewById(R.id.choice_activity_fourth_item);
        fourthItemLayout.setOnClickListener(this);
        // Link sharing is offered only for a single export; in batch mode the option is removed.
        if (exportData!=null&&!exportData.isSingleExport()){
            fourthItemLayout.setVisibility(View.GONE);
        }

        cancelLayout = (LinearLayout) findViewById(R.id.choice_activity_cancel);
        cancelLayout.setOnClickListener(this);
        // Fills the title and size labels only when export data was received.
        if (exportData!=null) {
            updateByExportMode(exportData.isSingleExport());
        }
    }

    private void updateByExportMode(boolean isSingleExport){
        if (isSingleExport) {
            updateSingleExportView();
        } else {
            updateBatchExportView();
        }
    }

    /**
     * Title and duration are filled whenever shareModel exists, but every size label needs a
     * non-empty file path as well.
     */
    private void updateSingleExportView() {
        // 校验 shareModel
        if (shareModel != null) {
            // 单文件分享界面时长、标题、大小 填充
            titleView.setText(shareModel.getmTitle());
            // The duration value is treated as milliseconds by formatDuration.
            String time = formatDuration(shareModel.getmDuration().intValue());
            timeView.setText(time);

            String path = shareModel.getmFilePath();
            if (!TextUtils.isEmpty(path)) {
                // 单文件分享amr文件大小显示
                DecimalFormat df = new DecimalFormat("#0.0");
                // The raw size is kept for the storage check in checkStorageFull, while the label
                // uses it divided by 1024.
                amrFileSize = FileUtils.getFileSize(path);
                // Integer division truncates to whole K. For example 2,000,000 gives 1953, which
                // is over 1024, so the label shows 1953 / 1024.0 as "约1.9M".
                long originalAmrSize = FileUtils.getFileSize(path)/1024;
                if (originalAmrSize > 1024) {
                    String armItemResult = df.format(originalAmrSize / 1024.0);
                    amrSizeView.setText("约" + armItemResult + "M");
                } else {
                    String armItemResult = df.format(originalAmrSize);
                    amrSizeView.setText("约" + armItemResult + "K");
                }
                // 单文件分享wav文件大小显示
                wavFileSize = FileUtils.getFileSize(path);
                long originalSize = FileUtils.getFileSize(path) / 1024;
                long oneItemSize;
                // Estimates the wav size in K from the source size in K. The factor is 10.5 when
                // getmType() equals the char '0' and 8 otherwise: a 300 K source of type '0' gives
                // 3150 K, shown as about 3.1M.
                if (shareModel.getmType() == '0') {
                    oneItemSize = (long) (originalSize * 10.5);
                } else {
                    oneItemSize = originalSize * 8;
                }
                /*超过25M的wav文件显示提示*/
                if (oneItemSize >= 25600) {
                    wavTooLargeTips.setVisibility(View.VISIBLE);
                } else {
                    wavTooLargeTips.setVisibility(View.GONE);
                }
                if (oneItemSize > 1024) {
                    String oneItemResult = df.format(oneItemSize / 1024.0);
                    wavSizeView.setText("约" + oneItemResult + "M");
                } else {
                    String oneItemResult = df.format(oneItemSize);
                    wavSizeView.setText("约" + oneItemResult + "K");
                }
                /*单文件分享mp4文件大小显示
                * mp4文件大小根据录音文件时长估算，这是一个大概估计范围*/
                double mp4TempSize = shareModel.getmDuration().intValue() * 4.01;//mp4文件大小与时长的估算系数
                // mp4 size is estimated from duration alone. A duration of 60000 gives 240600,
                // which is 234.96 K after dividing by 1024 and shows as "约235.0K".
                mp4FileSize = mp4TempSize;
                double secondItemSize = mp4TempSize / 1024;
                if (secondItemSize >= 25600) {
                    mp4TooLargeTips.setVisibility(View.VISIBLE);
                } else {
                    mp4TooLargeTips.setVisibility(View.GONE);
                }
                if (secondItemSize > 1024) {
                    secondItemSize = secondItemSize / 1024;
                    String secondItemResult = df.format(secondItemSize);
                    mp4SizeView.setText("约" + secondItemResult + "M");
                } else {
                    String secondItemResult = df.format(secondItemSize);
                    mp4SizeView.setText("约" + secondItemResult + "K");
                }

                /*单文件分享txt文件大小显示*/
                if (shareModel.isShowText() && !TextUtils.isEmpty(shareModel.getmSummaryText())) {
                    // Text size is estimated as 2.5 per character of the summary: 2000 characters
                    // give 5000, which is over 1024, becomes 4.88 and shows as "约4.9K".
                    double threeItemSize = shareModel.getmSummaryText().length() * 2.5;
                    textFileSize = threeItemSize;
                    if (threeItemSize > 1024) {
                        threeItemSize = threeItemSize / 1024;
                        if (threeItemSize > 1024) {
                            threeItemSize = threeItemSize / 1024;
                            String threeItemResult = df.format(threeItemSize);
                            textSizeView.setText("约" + threeItemResult + "M");
                        } else {
                            String threeItemResult = df.format(threeItemSize);
                            textSizeView.setText("约" + threeItemResult + "K");
                        }
                    } else {
                        threeItemSize = threeItemSize * 0.001;
                        String threeItemResult = df.format(threeItemSize);
                        textSizeView.setText("约" + threeItemResult + "K");
                    }
                }

            }
        }
    }

    /**
     * Batch title is a fixed prefix, the current time formatted by the pattern, and ".zip"; the
     * date part changes on each open.
     */
    private void updateBatchExportView() {
        // 多文件分享界面标题填充
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH点mm分ss秒");
        String date = sdf.format(new Date(System.currentTimeMillis()));

        StringBuilder sb = new StringBuilder();
        sb.append("录音宝");
        sb.append(date);
        sb.append(".zip");
        titleView.setText(sb.toString());
        timeView.setVisibility(View.GONE);
        if (exportData != null) {
            // The title shown on screen is stored as the batch export name.
            exportData.setExportName(sb.toString().replace("(压缩包)", ""));
            DecimalFormat df = new DecimalFormat("#0.0");
            // 分享所有选中的amr文件大小显示
            long amrTempSize = exportData.getExportFilesSize();
            amrFileSize = amrTempSize;
            double amrSize = amrTempSize / 1024;
            if (amrSize > 1024) {
                amrSize = amrSize / 1024;
                String armItemResult = df.format(amrSize);
                amrSizeView.setText("约" + armItemResult + "M");
            } else {
                String armItemResult = df.format(amrSize);
                amrSizeView.setText("约" + armItemResult + "K");
            }
            // 分享所有选中的wav文件大小显示
            long waveTempSize = exportData.getExportFilesSize();
            wavFileSize = waveTempSize;
            double originalSize = waveTempSize / 1024;
            // Batch wav estimate always uses the 10.5 factor; the per-type choice made in single
            // mode is not applied here.
            double oneItemSize = originalSize * 10.5;
            /* 超过25M的wav文件显示提示*/
            if (oneItemSize >= 25600) {
                wavTooLargeTips.setVisibility(View.VISIBLE);
            } else {
                wavTooLargeTips.setVisibility(View.GONE);
            }
            if (oneItemSize > 1024) {
                oneItemSize = oneItemSize / 1024;
                String oneItemResult = df.format(oneItemSize);
                wavSizeView.setText("约" + oneItemResult + "M");
            } else {
                String oneItemResult = df.format(oneItemSize);
                wavSizeView.setText("约" + oneItemResult + "K");
            }
            /*分享所有选中的mp4文件大小显示
             * mp4文件大小根据录音文件时长估算，这是一个大概估计范围*/
            double secondItemSize = 0;
            // mp4 and text sizes are summed per recording from this list; null entries are skipped
            // and a null list leaves both totals at zero.
            ArrayList<ShareModel> list = exportData.getShareModelList();
            if (list != null) {
                for (ShareModel model:list){
                    if (model != null) {
                        double mp4TempSize = model.getmDuration().intValue() * 4.01;//mp4文件大小与时长的估算系数
                        secondItemSize += (mp4TempSize / 1024);
                        // mp4FileSize collects the raw products, while secondItemSize collects the
                        // same amounts already divided into K for the label and the 25600 K tip
                        // check.
                        mp4FileSize += mp4TempSize;
                    }
                }
            }

            if (secondItemSize >= 25600) {
                mp4TooLargeTips.setVisibility(View.VISIBLE);
            } else {
                mp4TooLargeTips.setVisibility(View.GONE);
            }
            if (secondItemSize > 1024) {
                secondItemSize = secondItemSize / 1024;
                String secondItemResult = df.format(secondItemSize);
                mp4SizeView.setText("约" + secondItemResult + "M");
            } else {
                String secondItemResult = df.format(secondItemSize);
                mp4SizeView.setText("约" + secondItemResult + "K");
            }
            // 分享所有选中文件的txt大小显示
            if (exportData.isShowText()) {
                double threeItemSize = 0;
                if (list!=null) {
                    for (ShareModel model:list){
                        if (model!=null){
                            String content = model.getmSummaryText();
                            if (!TextUtils.isEmpty(content)){
                                threeItemSize += content.length() * 2.5;
                            }
                        }
                    }
                }
                textFileSize = threeItemSize;
                if (threeItemSize > 1024) {
                    threeItemSize = threeItemSize / 1024;
                    if (threeItemSize > 1024) {
                        threeItemSize = threeItemSize / 1024;
                        String threeItemResult = df.format(threeItemSize);
                        textSizeView.setText("约" + threeItemResult + "M");
                    } else {
                        String threeItemResult = df.format(threeItemSize);
                        textSizeView.setText("约" + threeItemResult + "K");
                    }
                } else {
                    threeItemSize = threeItemSize * 0.001;
                    String threeItemResult = df.format(threeItemSize);
                    textSizeView.setText("约" + threeItemResult + "K");
                }
            }
        }
    }


    /**
     * Each format option stores its estimated size in exportFilesSize before startShare, because
     * checkStorageFull reads that field. Link leaves exportFilesSize at its last value, which is 0
     * if nothing was clicked before.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choice_activity_amr_item:
                exportFilesSize = amrFileSize;
                selectedType = ShareType.SHARE_TYPE_AMR;
                startShare(ShareType.SHARE_TYPE_AMR);
                break;
            case R.id.choice_activity_first_item:
                exportFilesSize = wavFileSize;
                selectedType = ShareType.SHARE_TYPE_WAV;
                startShare(ShareType.SHARE_TYPE_WAV);
                reportShareType("wav");
                break;
            case R.id.choice_activity_second_item:
                exportFilesSize = mp4FileSize;
                selectedType =  ShareType.SHARE_TYPE_MP4;
                startShare(ShareType.SHARE_TYPE_MP4);
                reportShareType("mp4");
                break;
            case R.id.choice_activity_third_item:
                exportFilesSize = textFileSize;
                selectedType =  ShareType.SHARE_TYPE_TEXT;
                startShare(ShareType.SHARE_TYPE_TEXT);
                reportShareType("txt");
                break;
            case R.id.choice_activity_fourth_item:
                selectedType = ShareType.SHARE_TYPE_LINK;
                startShare(ShareType.SHARE_TYPE_LINK);
                reportShareType("link");
                break;
            // Cancel closes the screen with a fade instead of the default transition.
            case R.id.choice_activity_cancel:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the chosen format as the "d_type" parameter of the share-type event.
     */
    private void reportShareType(String type){
        StatisticsAgent.recordEventWithParam(this,"FT99003",System.currentTimeMillis(),System.currentTimeMillis(),"d_type",type);
    }

    /**
     *  开始分享，  首先判断缓存目录是否有已生成的分享文件，
     *  如果没有，生成
     */
    private void startShare(ShareType type){
       
        // Free space is checked first; when it is too low a dialog is shown and nothing else
        // happens.
        if (checkStorageFull()){
            return;
        }
        // 文本格式和链接分享无需检查已生成的分享文件
        if (type != ShareType.SHARE_TYPE_TEXT && type != ShareType.SHARE_TYPE_LINK) {
            // 分享存在的文件
            String resultFilePath = buildResultFilePath(type);
            AppLogger.log("ShareTypeChoiceActivity", "resultFilePath = " + buildResultFilePath(type));

            // A cached file at the expected path is reused without a new export, and the platform
            // screen opens at once.
            if (resultFilePath != null && FileUtils.isFileExists(resultFilePath)) {
                AppLogger.log("ShareTypeChoiceActivity", "已有分享文件，直接跳转到选择平台页面");
                goToSharePlatform(type,resultFilePath);
                return;
            }
            // 分享不存在的文件
        }
        // Link sharing needs a network; without one only a toast is shown and the screen stays
        // open.
        if (type == ShareType.SHARE_TYPE_LINK) {
            AppLogger.log("ShareTypeChoiceActivity","分享链接");
            if (NetworkUtils.isNetworkAvailable(this)) {
                linkShareTask = new LinkShareTask(this, exportData);
                linkShareTask.setListener(this);
                linkShareTask.start();
            } else {
                 ToastUtil.makeToast(this, getString(R.string.share_network_error), Toast.LENGTH_LONG).show();
            }
        } else {
            AppLogger.log("ShareTypeChoiceActivity","分享文件");
            // The dialog is created before the export starts, so progress callbacks have a dialog
            // to update.
            showPreparingDialog(type);
            fileExportTask = new FileExportTask(exportData);
            // This activity is passed as the listener, so the result arrives in onExportFinished.
            fileExportTask.export(getApplicationContext(), exportData, this, type);
        }
    }

    /**
     * Path is the share cache directory, "/", the sanitized export title, "." and the format
     * suffix. It is null when exportData has no share model, which turns off the cache lookup in
     * startShare.
     */
    private String buildResultFilePath(ShareType type) {
        ShareModel shareModel = exportData.getShareModel();
        String resultFilePath = null;
        if (shareModel != null) {
            String title = buildExportTitle(shareModel);
            
            String suffix = getSuffix(type);
            
            resultFilePath = StoragePaths.getShareCacheDir(getApplicationContext()) + "/"
                    + title + "." + suffix;
            
        }
        return resultFilePath;
    }

    /**
     * Slashes become "-" and colons become "点", so an export name "rec/1:2" gives the title
     * "rec-1点2". An empty name falls back to "未知".
     */
    private String buildExportTitle(ShareModel shareModel) {
        String title = "未知";
        String tempString = shareModel.getmExportFileName();
        
        if (!TextUtils.isEmpty(tempString)) {
            title = tempString.replace("/", "-").replace(":", "点");
        }
        
        return title;
    }
    
    /**
     * 返回缓存文件夹中生成最早的文件的路径
     */
    private String findOldestFile(final ShareType type) {
        final String suffix = getSuffix(type);

        File dir = new File(StoragePaths.getShareCacheDir(getApplicationContext()));
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    if (!TextUtils.isEmpty(filename) && filename.endsWith(suffix)) {
                        return true;
                    }
                    return false;
                }
            });
            if (files != null && files.length >= 5) {
                long minTime = files[0].lastModified();
                String absolutePath = files[0].getAbsolutePath();
                for (File file : files) {
                    if (file.lastModified() < minTime) {
                        minTime = file.lastModified();
                        absolutePath = file.getAbsolutePath();
                    }
                }
                AppLogger.log("ShareTypeChoiceActivity", "最早生成的文件名：" + absolutePath);
                return absolutePath;
            }
        }
        return null;
    }

    /**
     * Maps each share type to the file extension used for cached files; any other value yields
     * null.
     */
    private String getSuffix(ShareType type) {
        String suffix = null;
        switch (type) {
        case SHARE_TYPE_AMR:
            suffix = "amr";
            break;
        case SHARE_TYPE_MP4:
            suffix = "mp4";
            break;
        case SHARE_TYPE_WAV:
            suffix = "wav";
            break;
        case SHARE_TYPE_ZIP:
            suffix = "zip";
            break;
        case SHARE_TYPE_TEXT:
            suffix = "txt";
            break;
        case SHARE_TYPE_LINK:
            suffix = "link";
            break;
        default:
            break;
        }
        return suffix;
    }
    
    /**
     * Counts cached files whose names end with the type's suffix; returns 0 when the directory is
     * missing or cannot be listed.
     */
    private int countFilesOfType(final ShareType type) {
        final String suffix = getSuffix(type);

        File dir = new File(StoragePaths.getShareCacheDir(getApplicationContext()));
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    if (!TextUtils.isEmpty(filename) && filename.endsWith(suffix)) {
                        return true;
                    }
                    return false;
                }
            });
            if (files != null) {
                AppLogger.log("ShareTypeChoiceActivity", "该类型的文件数量：" + files.length);
                return files.length;
            }
        }
        return 0;
    }
    
    /**
     * 判断sd卡空间是否充足
     */
    private boolean checkStorageFull(){
        // With no export data there is nothing to size, so the check passes.
        if (exportData!=null) {
            //批量模式分享时生成的是压缩包，需要两倍于文件的大小空间存储
            double fileSize = exportFilesSize;
            if (!exportData.isSingleExport()) {
                fileSize = exportFilesSize * 2;
            }
            //获取sd卡空闲空间
            long availableSpare = StorageSpaceUtil.getAvailableSize(StorageSpaceUtil.getSdcardPath());
            // The share is blocked when free space is at most the needed amount. For example a
            // batch of 100 needs 200, and exactly 200 available still blocks.
            if (availableSpare <= fileSize) {
                DialogUtil.showDialog(ShareTypeChoiceActivity.this, null, getString(R.string.dialog_content_sdcard_full));
                return true;
            }
        }
        return false;
    }

    /**
     * On success with a path it opens the platform screen, then deletes the oldest cached file of
     * that type once more than five exist. On failure it deletes any partial file at the cache
     * path. A success with an empty path does neither, and the screen closes in every case.
     */
    @Override
    public void onExportFinished(ExportData exportData, ShareType shareType, String resultPath, boolean success) {
        AppLogger.log("ShareTypeChoiceActivity", "onFileProcessResult,resultPath:" + resultPath + ",isSuccess:" + success);
        if (success && !TextUtils.isEmpty(resultPath)) {
            goToSharePlatform(shareType,resultPath);

            // 检查缓存目录的文件数量
            if (countFilesOfType(shareType) > 5) {
                AppLogger.log("ShareTypeChoiceActivity", "缓存的分享文件已有5个，需要删除一个");
                // 需要删除一个文件
                FileUtils.deleteFile(findOldestFile(shareType));
            }

        } else if (!success) {
            // The cache path is rebuilt from the export name, so this cleanup only finds a file
            // when exportData carries a share model.
            String filePath = buildResultFilePath(shareType);
            if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath)) {
                AppLogger.log("ShareTypeChoiceActivity", "onFileProcessResult fail，删除文件");
                FileUtils.deleteFile(filePath);
            }
        }

        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Progress values are handled in order. Negative values dismiss the dialog, values over 100
     * pin the bar at 100 without changing lastPercent, and values below lastPercent are ignored.
     * Any value of 100 or more then dismisses it. For example 30, 20, 50 shows 30, stays at 30,
     * then 50.
     */
    @Override
    public void onProgressUpdate(int progress) {
        if (progressDialog != null) {
            if (progress <= -1) {
                progressDialog.dismiss();
            } else {
                if (progress > 100) {// Sanitize the input params.
                    progressDialog.setProgress(100);
                } else if (progress >= lastPercent) {
                    progressDialog.setProgress(progress);
                    lastPercent = progress;
                }
                if(progress >= 100) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /*
     * 取消文件生成
     */
    @Override
    public void onCancelRequested() {
        // Only the file export can be canceled here; a running link task is not affected.
        if (fileExportTask != null) {
            fileExportTask.setCanceled(true);
        }
    }

    /**
     * For a link, the recording's file id is forwarded in place of a file path, taken from the
     * model carried by the returned export data.
     */
    @Override
    public void onLinkGenerated(ExportData exportData, boolean success) {
        AppLogger.log("ShareTypeChoiceActivity", "生成链接成功？：" + success);
        if (success) {
            goToSharePlatform(ShareType.SHARE_TYPE_LINK, exportData.getShareModel().getmFileId());
        }
        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*
     * 显示准备文件的进度条
     */
    private void showPreparingDialog(ShareType type) {
        progressDialog = new ShareProgressDialog();
        String progressTitle;
        if(type == ShareType.SHARE_TYPE_TEXT) {
            progressTitle = "正在准备txt文档，请稍等...";
        } else {
            progressTitle = "正在准备音频文件，请稍等...";
        }
        
        if (exportData!=null && !exportData.isSingleExport()) {
            progressTitle = "正在生成压缩包，请稍等...";
        }

        boolean showTip = false;
        if(ShareType.SHARE_TYPE_MP4 == type){
            showTip = mp4TooLargeTips != null && mp4TooLargeTips.getVisibility() == View.VISIBLE;
        } else if(ShareType.SHARE_TYPE_WAV == type){
            showTip =  wavTooLargeTips != null && wavTooLargeTips.getVisibility() == View.VISIBLE;
        }
        progressDialog.show(this, progressTitle, showTip,this);
    }
    
    //保存选择的要分享的文件格式并跳转到选择平台界面
    private void goToSharePlatform(ShareType shareType,String resultPath){
        // Without export data nothing is started and the screen stays open.
        if (exportData!=null) {
            Intent platformIntent = new Intent(this,ShareChosePlatformActivity.class);
            platformIntent.putExtra("EXPORT_DATA",exportData);
            platformIntent.putExtra("SHARE_TYPE", shareType);
            // The stored size is passed on together with the export data, the share type and the
            // path or link id.
            platformIntent.putExtra("mExportFilesSize", exportFilesSize);
            // 分享文件路径，链接分享时为文件id
            platformIntent.putExtra("EXPORT_PATH", resultPath);
            startActivity(platformIntent);
            this.finish();
        }
    }
    
    /**
     * Takes milliseconds. The result reads HH:MM:SS and hours wrap at 24. For
     * example 3,725,000 ms gives 01:02:05.
     */
    private String formatDuration(int duration) {
        // Each unit is taken with a modulo of the next larger unit, then integer division, so
        // durations of a day or more lose their whole days.
        long hours = duration % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minutes = duration % (1000 * 60 * 60) / (1000 * 60);
        long seconds = duration % (1000 * 60) / 1000;
        String hourStr = hours < 10 ? "0" + hours + "" : hours + "";
        String minStr = minutes < 10 ? "0" + minutes + "" : minutes + "";
        String secStr = seconds < 10 ? "0" + seconds + "" : seconds + "";
        return hourStr + ":" + minStr + ":" + secStr;
    }
}

/*
 * Shows a centered 300dp window where the user picks how to share one recording or a batch: AMR
 * audio, WAV, MP4, text, or a link row that stays hidden. On setup it reads the ExportData extra
 * and estimates each format's size from the file size, the duration or the summary length, showing
 * warnings for large WAV and MP4 outputs. A tap stores the chosen type and size in fields, then
 * shareByType checks login and free space and either reuses an already exported file or starts an
 * ExportHelper or ShareLinkHelper. Their callbacks drive the progress dialog and end by opening
 * ShareChosePlatformActivity and finishing. When login is needed, a login_event subscription
 * re-runs the last chosen type one second after a successful login.
 */
package com.iflytek.recinbox.view.history.share;

import android.content.Intent;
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
import com.iflytek.rxevent.LoginEvent;
import com.iflytek.ui.activitys.BaseActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import unnamed.DialogFactory;
import unnamed.NetworkUtil2;
import unnamed.ToastHelper;
import unnamed.StoragePaths;
import unnamed.ShareLinkHelper;
import unnamed.AccountManager2;
import unnamed.Logger2;
import unnamed.ShareProgressDialog;
import unnamed.ShareProgressListener;
import unnamed.ExportResultListener;
import unnamed.ExportHelper;
import unnamed.LoginFlowHelper;
import unnamed.RxEventBus;
import unnamed.FileUtils;
import unnamed.SdCardHelper;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * 选择分享的类型
 */

public class ShareTypeChoiceActivity extends BaseActivity implements View.OnClickListener,ShareProgressListener,ExportResultListener {
    /**
     * Set only for single exports and otherwise null; updateSingleExportInfo returns early when it
     * is null, so no sizes are shown.
     */
    private ShareModel         shareModel;
    //导出数据
    private             ExportData   exportData;
    //浮层窗口显示UI
    private             TextView     titleView;
    private             TextView     titleTimeView;
    private             TextView     amrSizeView;
    private             TextView     firstItemSizeView;
    private             TextView     secondItemSizeView;
    private             TextView     thirdItemSizeView;
    private             LinearLayout wavTooLargeTips;
    private             LinearLayout mp4TooLargeTips;
    private             LinearLayout secondThirdGap;
    private             LinearLayout cancelLayout;
    //最近一次的进度，用于过滤过期的进度
    private             int          lastProgress = 0;
    //当前选择的大小
    private             double       selectedSize;
    /**
     * wavSize and amrSize both hold the raw source byte count (summed for batches), not the 10.5x
     * or 8x estimate shown for WAV; mp4Size holds duration times 4.01, summed over a batch;
     * textSize holds summary characters times 2.5. onClick copies one of these into selectedSize.
     */
    private             double       wavSize= 0;
    private             double       mp4Size= 0;
    private             double       textSize= 0;
    private             double       amrSize = 0;
    /**
     * Last type chosen in onClick; retryShareAfterLogin reads it, so it is always set before
     * shareByType can start a login.
     */
    private             ShareType     shareType;
    //异步通知文件准备结果的类
    private             ExportHelper fileShareTask;
    //分享链接
    private             ShareLinkHelper linkShareTask;
    //等待进度条
    private             ShareProgressDialog progressDialog;
    private             LoginFlowHelper loginHelper;
    private             Observable<LoginEvent> loginEventObserver;

    @Override
    public void initViews() {
        // Order matters: the data load below must come before setupViews, which reads exportData
        // and shareModel to hide rows and fill in the sizes.
        super.initViews();
        //设置Dialog显示居中
        setupWindowLayout();
        //加载数据
        loadExportData();
        //加载View
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_wav_or_text;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy(){
        if(fileShareTask != null){
            fileShareTask = null;
        }

        if(progressDialog != null){
            progressDialog = null;
        }

        // Drops a pending one-second login retry so that shareByType cannot run after the screen
        // is gone; the bus observer is unregistered under the same key used to register it.
        handler.removeCallbacksAndMessages(null);
        RxEventBus.getInstance().unregister("login_event",loginEventObserver);
        super.onDestroy();
    }

    private void setupWindowLayout() {
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A fixed width of 300dp converted to pixels, e.g. 600px on a display with density 2.0;
        // the height follows the content.
        p.width = dpToPx(300);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    private void loadExportData() {
        // Null when the extra is absent; in that case no size texts are filled in and
        // openPlatformChooser returns without doing anything.
        exportData = (ExportData) getIntent().getSerializableExtra("EXPORT_DATA");
        if(exportData != null && exportData.isSingleExport()){
            shareModel = exportData.getShareModel();
        }

        loginHelper = new LoginFlowHelper();
        // Only a successful login with request code 40000 triggers a retry, and 40000 is the code
        // shareByType passes to the login helper.
        loginEventObserver = RxEventBus.getInstance().register("login_event",LoginEvent.class);
        loginEventObserver.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleLoginEvent((LoginEvent) o);
            }

            public void handleLoginEvent(LoginEvent loginEvent) throws Exception{
                if(loginEvent.isLoginSucess() && loginEvent.getLoginRequest() == 40000){
                    // Posted through the handler, which lets onDestroy remove the retry if the
                    // screen closes within the second.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryShareAfterLogin();
                        }
                    },1000);
                }
            }
        });
    }

    /**
     * Reuses the shareType field from the last click; selectedSize is also left over from that
     * click, so the storage check sees the same choice.
     */
    private void retryShareAfterLogin(){
        shareByType(shareType);
    }

    private void setupViews() {
        /*
            时间使用到的组件
         */
        titleView = findViewById(R.id.choice_activity_title);
        titleTimeView = findViewById(R.id.choice_activity_title_time);


        /*
            音频item使用到的组件
         */
        findViewById(R.id.choice_activity_amr_item).setOnClickListener(this);
        amrSizeView = findViewById(R.id.choice_activity_amr_item_size);

        /*
            wav格式添加点击事件
         */
        findViewById(R.id.choice_activity_first_item).setOnClickListener(this);
        firstItemSizeView = findViewById(R.id.choice_activity_first_item_size);
        wavTooLargeTips = (LinearLayout)findViewById(R.id.wav_choice_file_too_large_tips);

        /*
            点击分享mp4
         */
        findViewById(R.id.choice_activity_second_item).setOnClickListener(this);
        secondItemSizeView = findViewById(R.id.choice_activity_second_item_size);
        mp4TooLargeTips = (LinearLayout)findViewById(R.id.mp4_choice_file_too_large_tips);

        /*
            不显示文本时收起文本分享
         */
        secondThirdGap = findViewById(R.id.choice_activity_second_third_gap);
        LinearLayout thirdItem = findViewById(R.id.choice_activity_third_item);
        thirdItem.setOnClickListener(this);
        // The text row and its gap are hidden when a single recording's model disallows text, or
        // when a batch export disallows text.
        if(exportData != null && exportData.isSingleExport()){
            if(shareModel != null && !shareModel.isShowText()){
                secondThirdGap.setVisibility(View.GONE);
                thirdItem.setVisibility(View.GONE);
            }
        }
        if(exportData != null && !exportData.isSingleExport() && !exportData.isShowText()){
            secondThirdGap.setVisibility(View.GONE);
            thirdItem.setVisibility(View.GONE);
        }
        thirdItemSizeView = findViewById(R.id.choice_activity_third_item_size);
        LinearLayout fourthItem = findViewById(R.id.choice_activity_fourth_item);
        fourthItem.setOnClickListener(this);
        // The link row is wired to onClick but hidden at once, so this screen does not offer it.
        fourthItem.setVisibility(View.GONE);

        //添加取消点击事件
        cancelLayout = (LinearLayout)findViewById(R.id.choice_activity_cancel);
        cancelLayout.setOnClickListener(this);

        // With no ExportData the size texts stay empty.
        if(exportData != null){
            updateExportModeViews(exportData.isSingleExport());
        }
    }

    private void updateExportModeViews(boolean singleExport) {
        if(singleExport){
            updateSingleExportInfo();
        }else{
            updateMultiExportInfo();
        }
    }

    private void updateSingleExportInfo(){
        if(shareModel == null) return;

        titleView.setText(shareModel.getmTitle());
        String time = formatDuration(shareModel.getmDuration().intValue());
        titleTimeView.setText(time);

        //音频item
        String path = shareModel.getmFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Formats with one decimal place and at least one integer digit, e.g. 2.5 or 500.0.
        DecimalFormat df = new DecimalFormat("#0.0");
        // amrSize is stored in bytes. It is the value onClick copies
        // into selectedSize for AMR.
        amrSize = FileUtils.getFileSize(path);
        // Whole kilobytes; above 1024 KB the value is shown in MB. Example: 2,621,440 bytes give
        // 2560 KB and 约2.5M, while 512,000 bytes give 500 KB and 约500.0K.
        long m = FileUtils.getFileSize(path) / 1024;
        if (m > 1024) {
            String amrResult = df.format(m / 1024.0);
            amrSizeView.setText("约" + amrResult + "M");
        } else {
            String amrResult = df.format(m);
            amrSizeView.setText("约" + amrResult + "K");
        }

        //wav
        wavSize = FileUtils.getFileSize(path);
        m = FileUtils.getFileSize(path) / 1024;
        //类型为"0"时wav大小按原文件的10.5倍估算，其他按8倍
        if (shareModel.getmType().equals("0")) {
            // Example: 3000 KB of source with type "0" gives 31500 KB, which shows the tip and
            // 约30.8M; any other type gives 24000 KB, no tip and 约23.4M.
            m = (long) (m * 10.5);
        } else {
            m = m * 8;
        }
        //wav大小超过25600K 显示提示
        if(m >= 25600){
            wavTooLargeTips.setVisibility(View.VISIBLE);
        }else {
            wavTooLargeTips.setVisibility(View.GONE);
        }
        if(m > 1024){
            String mText = df.format(m / 1024.0);
            firstItemSizeView.setText("约" + mText + "M");
        }else {
            String mText = df.format(m);
            firstItemSizeView.setText("约" + mText + "K");
        }

        //mp4
        mp4Size = shareModel.getmDuration().intValue() * 4.01;
        double mp4Size = (shareModel.getmDuration().intValue() * 4.01)/ 1024;

        //mp4大小超过25600K 显示提示
        if(mp4Size >= 25600){
            mp4TooLargeTips.setVisibility(View.VISIBLE);
        }else {
            mp4TooLargeTips.setVisibility(View.GONE);
        }
        if(mp4Size > 1024){
            String textResult = df.format(mp4Size / 1024);
            secondItemSizeView.setText("约" + textResult + "M");
        }else {
            String textResult = df.format(mp4Size);
            secondItemSizeView.setText("约" + textResult + "K");
        }

        //不显示文本时不计算文本大小
        if(!shareModel.isShowText()){
            return;
        }

        if(TextUtils.isEmpty(shareModel.getmSummaryText())){
            return ;
        }
        // Estimated at 2.5 per character; values below 1024 are divided by 1000 rather than 1024.
        // Example: 200 characters give 500 and 约0.5K, and 1000 characters give 2500 and 约2.4K.
        textSize = shareModel.getmSummaryText().length() * 2.5;
        if(textSize > 1024){
            if(textSize / 1024 > 1024){
                String textResult1 = df.format(textSize / 1024 / 1024);
                thirdItemSizeView.setText("约" + textResult1 + "M");
            }else {
                String textResult1 = df.format(textSize / 1024);
                thirdItemSizeView.setText("约" + textResult1 + "K");
            }
        }else {
            String textResult1 = df.format(textSize * 0.001);
            thirdItemSizeView.setText("约" + textResult1 + "K");
        }
    }

    private void updateMultiExportInfo(){
        // The title is 录音宝 plus the current time in this pattern plus .zip, and it also becomes
        // the export name below; batch mode hides the duration line.
        SimpleDateFormat    sdf = new SimpleDateFormat("yyyy-MM-dd HH点mm分ss秒");
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());//获取当前时间
        String reportName = sdf.format(curDate);
        StringBuilder allExportName = new StringBuilder();
        allExportName.append("录音宝").append(reportName).append(".zip");
        titleView.setText(allExportName.toString());
        //批量分享隐藏时间
        titleTimeView.setVisibility(View.GONE);

        if(exportData == null) return;

        //多条分享设置导出文件名
        exportData.setExportName(allExportName.toString().replace("(压缩包)",""));

        DecimalFormat df = new DecimalFormat("#0.0");
        //amr 计算文件总大小
        long exportFilesSize = exportData.getExportFilesSize();
        amrSize = exportFilesSize;
        // The long is divided before it is widened, so the KB value is a whole number. Example:
        // 5,000,000 bytes give 4882 KB and 约4.8M.
        double m = exportFilesSize / 1024;
        if (m > 1024) {//单位是M
            String amrResult = df.format(m / 1024);
            amrSizeView.setText("约" + amrResult + "M");
        } else {
            String amrResult = df.format(m);
            amrSizeView.setText("约" + amrResult + "K");
        }
        //wav
        long wavFilesSize = exportData.getExportFilesSize();
        wavSize = wavFilesSize;
        // Batches always use the 10.5 factor, whatever the type of each recording.
        m = wavFilesSize / 1024 * 10.5;
        //wav大小超过25600K 显示提示
        if(m >= 25600){
            wavTooLargeTips.setVisibility(View.VISIBLE);
        }else {
            wavTooLargeTips.setVisibility(View.GONE);
        }
        if(m > 1024){
            String mText = df.format(m / 1024);
            firstItemSizeView.setText("约" + mText + "M");
        }else {
            String mText = df.format(m);
            firstItemSizeView.setText("约" + mText + "K");
        }
        //mp4
        List<ShareModel> shareModelList = exportData.getShareModelList();
        double totalMp4Size = 0;
        // Null entries are skipped; each recording adds duration times 4.01 to the mp4Size field
        // and that value divided by 1024 to the displayed KB total.
        if(shareModelList != null){
            for (ShareModel nextShareModel: shareModelList) {
                if(nextShareModel == null) continue;

                double nextMp4Size = nextShareModel.getmDuration().intValue() * 4.01;
                totalMp4Size += nextMp4Size / 1024;
                mp4Size += nextMp4Size;
            }
        }

        double mp4SizeFinal = totalMp4Size;
        //mp4大小超过25600K 显示提示
        if(mp4SizeFinal >= 25600){
            mp4TooLargeTips.setVisibility(View.VISIBLE);
        }else {
            mp4TooLargeTips.setVisibility(View.GONE);
        }
        if(mp4SizeFinal > 1024){
            String textResult = df.format(mp4SizeFinal / 1024);
            secondItemSizeView.setText("约" + textResult + "M");
        }else {
            String textResult = df.format(mp4SizeFinal);
            secondItemSizeView.setText("约" + textResult + "K");
        }

        //不显示文本时不计算文本大小
        if(!exportData.isShowText()){
            return;
        }

        // Sums 2.5 per character over the non-empty summaries, then formats the total with the
        // same thresholds as the single case.
        double totalTextSize = 0;
        if(shareModelList != null){
            for (ShareModel nextShareModel: shareModelList) {
                if(nextShareModel == null) continue;
                String summaryText = nextShareModel.getmSummaryText();
                if(TextUtils.isEmpty(summaryText)) continue;

                totalTextSize += summaryText.length() * 2.5;
            }
        }

        double textSizeFinal = totalTextSize;
        textSize = textSizeFinal;
        //文本
        if(textSizeFinal > 1024){
            if(textSizeFinal / 1024 > 1024){
                String textResult1 = df.format(textSizeFinal / 1024 / 1024);
                thirdItemSizeView.setText("约" + textResult1 + "M");
            }else {
                String textResult1 = df.format(textSizeFinal / 1024);
                thirdItemSizeView.setText("约" + textResult1 + "K");
            }
        }else {
            String textResult1 = df.format(textSizeFinal * 0.001);
            thirdItemSizeView.setText("约" + textResult1 + "K");
        }
    }

    @Override
    public void onClick(View view) {
        // Each row stores its size and type before sharing, so the storage check, the chooser
        // extras and a post-login retry all see the same choice; the link case leaves selectedSize
        // at the previous value, or 0.
        switch (view.getId()){
            case R.id.choice_activity_amr_item:
                selectedSize = amrSize;
                shareType = ShareType.SHARE_TYPE_AMR;
                shareByType(ShareType.SHARE_TYPE_AMR);
                break;
            case R.id.choice_activity_first_item:
                selectedSize = wavSize;
                shareType = ShareType.SHARE_TYPE_WAV;
                shareByType(ShareType.SHARE_TYPE_WAV);
                break;
            case R.id.choice_activity_second_item:
                selectedSize = mp4Size;
                shareType = ShareType.SHARE_TYPE_MP4;
                shareByType(ShareType.SHARE_TYPE_MP4);
                break;
            case R.id.choice_activity_third_item:
                selectedSize = textSize;
                shareType = ShareType.SHARE_TYPE_TEXT;
                shareByType(ShareType.SHARE_TYPE_TEXT);
                break;
            case R.id.choice_activity_fourth_item:
                shareType = ShareType.SHARE_TYPE_LINK;
                shareByType(ShareType.SHARE_TYPE_LINK);
                break;
            case R.id.choice_activity_cancel:
                // Cancel closes the screen with a fade instead of the default transition.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

        }
    }

    private void shareByType(ShareType shareType) {
        // When not logged in, this starts login with request code 40000 and returns. The share
        // resumes only through the login_event subscription made in loadExportData.
        if(!AccountManager2.getInstance(this).isLoggedIn()){
            loginHelper.login(this,40000,null);
            return;
        }

        // Uses selectedSize from the click: when the available space is not above it (twice it for
        // batches), a dialog is shown and nothing is exported.
        if(isStorageInsufficient()) return;

        // Audio formats skip the export when getResultFilePath yields a path whose file already
        // exists, and go straight to the chooser.
        if(shareType != ShareType.SHARE_TYPE_TEXT && shareType != ShareType.SHARE_TYPE_LINK){
            String path = getResultFilePath(shareType);
            Logger2.infoWithThread("ShareTypeChoiceActivity", "resultFilePath = " + getResultFilePath(shareType));
            if(path != null && FileUtils.exists(path)){
                Logger2.infoWithThread("ShareTypeChoiceActivity", "已有分享文件，直接跳转到选择平台页面");
                openPlatformChooser(shareType,path);
                return;
            }
        }

        if(shareType == ShareType.SHARE_TYPE_LINK){
            Logger2.infoWithThread("ShareTypeChoiceActivity", "分享链接");
            // Link sharing needs a network; without one, only a toast is shown and the screen
            // stays open.
            if(NetworkUtil2.isNetworkAvailable(this)){
                linkShareTask = new ShareLinkHelper(this,exportData);
                linkShareTask.setListener(this);
                linkShareTask.share();
            }else {
                ToastHelper.makeCustomToast(this,getString(R.string.share_network_error),Toast.LENGTH_LONG).show();
            }
        }else {
            Logger2.infoWithThread("ShareTypeChoiceActivity", "分享文件");
            // The dialog is created before the export starts so that onProgress has a target;
            // onProgress ignores calls while it is null.
            showPreparingProgress(shareType);//还没开始分享，先提示用户耐心等待
            //文件准备工作，以异步方式通知结果
            fileShareTask = new ExportHelper(exportData);
            fileShareTask.startExport(getApplicationContext(),exportData,this,shareType);
        }
    }

    /**
     * Builds <single output dir>/<safe name>.<ext>, e.g. the name a/b:c with WAV gives
     * .../a-b点c.wav; returns null when ExportData has no single model.
     */
    private String getResultFilePath(ShareType shareType) {
        ShareModel shareModel = exportData.getShareModel();
        if (shareModel != null) {
            String exportFileName = getSafeFileName(shareModel);
            String fileExt = getFileExtension(shareType);

            return StoragePaths.getSingleOutputDir(getApplicationContext()) + "/" + exportFileName + "." + fileExt;
        }

        return null;
    }

    private String getSafeFileName(ShareModel shareModel){
        String fileName = shareModel.getmExportFileName();
        if (!TextUtils.isEmpty(fileName)) {
            // Slashes would otherwise add directory levels to the path; a null or empty name
            // becomes 未知.
            fileName = fileName.replace("/", "-");
            //文件不能存在冒号
            fileName = fileName.replace(":", "点");
        } else {
            fileName = "未知";
        }

        return fileName;
    }

    private String findOldestCachedFile(final ShareType shareType) {
        final String fileExt = getFileExtension(shareType);

        final File dir = new File(StoragePaths.getSingleOutputDir(getApplicationContext()));
        if (!dir.isDirectory()) {
            return null;
        }
        final String[] fileName = new String[1];
        long date = 0;
        // Matches on the name suffix without the dot, e.g. wav matches x.wav.
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            //只保留该扩展名的文件
            public boolean accept(File file, String s) {
                if(!TextUtils.isEmpty(s)){
                    if(s.endsWith(fileExt)){
                        return true;
                    }
                }
                return false;
            }
        });
        // Returns null when fewer than five files have this extension; otherwise it returns the
        // file with the smallest modification time, and on a tie the file listed first wins.
        if(files != null && files.length >= 5){
            date = files[0].lastModified();
            fileName[0] = files[0].getAbsolutePath();
        }else {
            return null;
        }
        // 先设置date为第一个文件的修改时间，然后循环比较
        for (File file : files) {
            if (file.lastModified() < date) {
                date = file.lastModified();
                fileName[0] = file.getAbsolutePath();
            }
        }
        Logger2.infoWithThread("ShareTypeChoiceActivity","最早生成的文件名：" + fileName[0]);
        return fileName[0];
    }

    /**
     * MP4 shares are written and looked up as .m4a; enum values not listed here give null.
     */
    private String getFileExtension(ShareType shareType) {
        switch (shareType){
            case SHARE_TYPE_AMR: return "amr";
            case SHARE_TYPE_ZIP: return "zip";
            case SHARE_TYPE_WAV: return "wav";
            case SHARE_TYPE_MP4: return "m4a";
            case SHARE_TYPE_LINK: return "link";
            case SHARE_TYPE_TEXT: return "txt";
        }

        return null;
    }

    /**
     * Counts files with the same suffix filter as findOldestCachedFile; returns 0 when the output
     * directory is missing or cannot be listed.
     */
    private int countCachedFiles(final ShareType shareType){
        final String fileExt = getFileExtension(shareType);
        File dir = new File(StoragePaths.getSingleOutputDir(getApplicationContext()));

        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                //只保留该扩展名的文件
                public boolean accept(File file, String s) {
                    if(!TextUtils.isEmpty(s)){
                        if(s.endsWith(fileExt)){
                            return true;
                        }
                    }
                    return false;
                }
            });
            if(files != null){
                Logger2.infoWithThread("ShareTypeChoiceActivity","该类型的文件数量：" + files.length);
                return files.length;
            }
        }

        return 0;
    }

    //提示存储空间不足
    private boolean isStorageInsufficient(){
        if(exportData == null) return false;

        // Example: a 5,000,000 selection in a batch needs more than 10,000,000 available; when
        // selectedSize is still 0, the check blocks only when the reported space is zero or less.
        double exportFileSize = selectedSize;
        if (exportData != null && !exportData.isSingleExport()){//批量导出需要两倍空间
            exportFileSize = selectedSize * 2;
        }
        double availableSize = SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath());
        if (availableSize <= ((double) (exportFileSize))){
            DialogFactory.showSingleButtonDialog(this, null, getString(R.string.dialog_content_sdcard_full));
            return true;
        }
        return false;
    }

    @Override
    public void onShareFinished(ExportData exportData, ShareType shareType, String resultPath, boolean isSuccess) {
        Logger2.infoWithThread("ShareTypeChoiceActivity","onFileProcessResult,resultPath:" + resultPath + ",isSuccess:" + isSuccess);
        // On success the chooser opens first, then the cache is pruned: when more than five files
        // with this extension exist, the oldest by modification time is deleted, one per finished
        // share.
        if(isSuccess && !TextUtils.isEmpty(resultPath)){
            openPlatformChooser(shareType,resultPath);
            //缓存文件过多时删除最早生成的一个
            if(countCachedFiles(shareType) > 5){
                Logger2.infoWithThread("ShareTypeChoiceActivity","缓存的分享文件已有5个，需要删除一个");
                FileUtils.deleteFile(findOldestCachedFile(shareType));
            }
        }else if(!isSuccess){
            // On failure, any file at the expected path is removed so that the reuse check in
            // shareByType does not later open it as finished; a success without a path takes
            // neither branch and only finishes.
            String path = getResultFilePath(shareType);
            if(!TextUtils.isEmpty(path) && FileUtils.exists(path)){
                Logger2.infoWithThread("ShareTypeChoiceActivity","onFileProcessResult fail，删除文件");
                FileUtils.deleteFile(path);
            }
        }

        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onProgress(int percent) {
        // lastProgress is never reset, so lower values are dropped for the life of the screen.
        // Example: after 30 is shown, 20 is dropped; 150 shows 100 and dismisses; -1 dismisses at
        // once.
        if(progressDialog == null) return;

        if (percent <= -1) {//分享出现异常，直接dismiss掉
            progressDialog.dismiss();
        }else if(percent > 100){//进度超过100按100显示
            progressDialog.updateProgress(100);
        }else if(percent < lastProgress){
            //收到的进度小于最近收到的进度，抛弃过期的进度
        }else {
            progressDialog.updateProgress(percent);
            lastProgress = percent;
        }

        if(percent >= 100){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        // Only the file export can be cancelled here; a running link share is not touched.
        if(fileShareTask != null){
            fileShareTask.cancel(true);
        }
    }

    @Override
    public void onExportResult(ExportData exportData,boolean isSuccess) {
        Logger2.infoWithThread("ShareTypeChoiceActivity","生成链接成功？：" + isSuccess);
        if(isSuccess){
            // For links, the chooser receives the model's file id in the path extra instead of a
            // file path.
            openPlatformChooser(ShareType.SHARE_TYPE_LINK,exportData.getShareModel().getmFileId());
        }

        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void showPreparingProgress(ShareType shareType){
        progressDialog = new ShareProgressDialog();
        String waitMsg = "正在准备音频文件，请稍等...";
        if(shareType == ShareType.SHARE_TYPE_TEXT){
            waitMsg = "正在准备txt文档，请稍等...";
        }

        // The batch message overrides the text message.
        if(exportData != null && !exportData.isSingleExport()){
            waitMsg = "正在生成压缩包，请稍等...";
        }

        // Reuses the too-large tips set during size calculation, so the dialog warns exactly when
        // the chosen MP4 or WAV row showed a warning; AMR and text never warn.
        boolean isTooLargeFileVisible = false;
        if(shareType == ShareType.SHARE_TYPE_MP4){
            if(mp4TooLargeTips != null && mp4TooLargeTips.getVisibility() == View.VISIBLE){
                isTooLargeFileVisible = true;
            }
        }else if(shareType == ShareType.SHARE_TYPE_WAV){
            if(wavTooLargeTips != null && wavTooLargeTips.getVisibility() == View.VISIBLE){
                isTooLargeFileVisible = true;
            }
        }

        progressDialog.show(ShareTypeChoiceActivity.this,waitMsg, isTooLargeFileVisible,this);
    }

    /**
     * 打开分享选择平台页面
     */
    private void openPlatformChooser(ShareType shareType,String resultFilePath){
        // Hands exportData, the type, selectedSize and the path or file id to the chooser, then
        // finishes this screen.
        if(exportData == null) return;

        Intent intent = new Intent(this, ShareChosePlatformActivity.class);
        intent.putExtra("EXPORT_DATA", exportData);
        intent.putExtra("SHARE_TYPE", shareType);
        intent.putExtra("mExportFilesSize", selectedSize);
        intent.putExtra("EXPORT_PATH", resultFilePath);
        startActivity(intent);

        finish();
    }

    /**
     * Splits a millisecond count into hours, minutes and seconds, each padded to two digits; hours
     * wrap every 24. Example: 3,723,000 gives 01:02:03.
     */
    private String formatDuration(int mDuration) {
        long second = mDuration % 86400000 / 3600000;// 时
        long minute = mDuration % 3600000 / 60000;// 分
        long sec = mDuration % 60000 / 1000;// 秒

        String ssecond = 10 > second ? "0" + second : "" + second;
        String sminute = 10 > minute ? "0" + minute : "" + minute;
        String ssec    = 10 > sec ? "0" + sec : "" + sec;

        return ssecond + ":" + sminute + ":" + ssec;
    }
}

/*
 * Shows a dialog-sized grid of apps that can receive an exported recording, text file or share
 * link, and sends the export to the app the user taps. onCreate reads the export data, share type,
 * size and path from the launching intent, sizes the window, then asks ShareAppHelper for matching
 * targets to fill the grid. A tap either shares a link (link type with a share model) or shares
 * the exported file. In both branches, a target whose label matches the save-locally string writes
 * into the export directory instead of starting another app. File shares are also reported for
 * statistics, and onDestroy deletes temporary export files.
 */
package com.iflytek.recinbox.ui.history.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.FileUtils;
import unnamed.ErrorLogger;
import unnamed.ToastUtil;
import unnamed.StoragePaths;
import unnamed.ShareInfo;
import unnamed.ShareInfoManager;
import unnamed.ShareHelper;
import unnamed.StatisticsAgent;
import unnamed.ShareAppHelper;
import unnamed.ShareTarget;
import unnamed.ShareTargetAdapter;

/**
 * 第三方平台界面
 */
public class ShareChosePlatformActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "ShareChosePlatformActivity";
    /**
     * Path of the file the caller already exported; checked for existence before sharing, copied
     * when saving locally, and deleted in onDestroy for single text exports.
     */
    private String exportPath;

    /**
     * Grid positions index straight into this list, so it must stay in the same order as the
     * adapter built from it.
     */
    private ArrayList<ShareTarget> shareTargets;
    private GridView gridView;
    private TextView cancelButton;
    /**
     * Read from the EXPORT_DATA extra; it stays null if the caller omitted it, which every share
     * path checks.
     */
    private ExportData exportData;
    private ShareType shareType;
    private TextView titleView;
    /**
     * Set by the first tapped target, so that coming back to this screen through onResume shows
     * the continue-sending title instead of the initial prompt.
     */
    private boolean hasSelectedTarget = false;
    /**
     * Taken from the mExportFilesSize extra, defaulting to 0; used only to build the approximate
     * size text for batch reports.
     */
    private double exportFilesSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_platform);

        // Extras must be read before initViews, because loading the targets depends on shareType
        // and exportData.
        readIntentExtras();
        adjustWindowSize();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again after returning from the chosen app, so the title
        // always reflects whether a target was already picked.
        if (hasSelectedTarget) {
            titleView.setText("继续发送");
        } else {
            titleView.setText("选择要发送到的应用");
        }
    }

    @Override
    protected void onDestroy() {
        // Batch exports are written into the share cache directory, so the whole directory is
        // cleared when this screen is destroyed.
        if (exportData != null && !exportData.isSingleExport()) {
            // 批量导出时删除临时文件夹中的文件
            FileUtils.deleteFile(StoragePaths.getShareCacheDir(getApplicationContext()));
        }

        // For a single export, only a text-type file at exportPath is deleted; single exports of
        // other types are left on disk.
        if (exportData != null && exportData.isSingleExport() && shareType == ShareType.SHARE_TYPE_TEXT) {
            AppLogger.debug(TAG, "单个导出时，如果是txt文档，也要删除");
            FileUtils.deleteFile(exportPath);
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void adjustWindowSize() {
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();

        // 获取dialog布局参数 设置宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Height follows the content while width is fixed at 300dp converted to pixels, giving a
        // dialog-like window on any screen density.
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = dpToPx(300);

        getWindow().setAttributes(p);
    }

    /**
     * 精确把dp转换成pixels px像素
     * 
     * @param dpValue
     * @return px像素
     */
    private int dpToPx(int dpValue) {
        DisplayMetrics mMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetric);
        // applyDimension multiplies by the display density, so 300dp at density 2.0 gives 600px;
        // the int cast drops any fraction.
        int pixelValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mMetric);
        return pixelValue;
    }

    // 初始化控件类
    private void initViews() {
        gridView = (GridView) findViewById(R.id.activity_share_platform_grideview);
        titleView = (TextView) findViewById(R.id.share_platform_title);
        shareTargets = loadShareTargets();
        // loadShareTargets returns null when shareType is missing or no share intent could be
        // built; in that case finish is requested with a fade transition.
        if (shareTargets == null) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        ShareTargetAdapter adapter = new ShareTargetAdapter(this, shareTargets);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        cancelButton = (TextView) findViewById(R.id.activity_share_platform_cancel);
        // Cancel closes the screen with the same fade transition used when no targets are found.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    private ArrayList<ShareTarget> loadShareTargets() {
        ArrayList<ShareTarget> list = null;
        if (shareType != null) {
            ShareAppHelper helper = new ShareAppHelper(this);
            Intent intent;
            // A batch export is shared as one zip, so the intent is built for the zip type
            // whatever shareType was requested.
            if (exportData != null && !exportData.isSingleExport()) {
                // 多文件导出
                intent = helper.createShareIntent(ShareType.SHARE_TYPE_ZIP);
            } else {
                intent = helper.createShareIntent(shareType);
            }

            if (intent != null) {
                list = helper.queryShareTargets(intent);
            }
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that do not match an entry, for example position 3 in a list of 3 entries.
        if (shareTargets == null || shareTargets.isEmpty() ||
                position >= shareTargets.size()) {
            // 当前列表为空或者越界
            return;
        }

        ShareTarget info = shareTargets.get(position);
        if (info == null) {
            return;
        }

        hasSelectedTarget = true;
        // Link mode needs both the link type and a share model; a link request without a model
        // falls through to the file-sharing branch.
        if (shareType == ShareType.SHARE_TYPE_LINK && exportData != null &&
                exportData.getShareModel() != null) {
            // 当前用户选择的为链接分享
            shareAsLink(info);
        } else {
            // 不是分享链接，是分享文件到第三方平台
            shareToThirdParty(info);
            // Only file shares are reported and counted; link shares log no statistics. The
            // analytics event uses the same start and end time and records the target app's label.
            reportShareStat(info);
            // 统计分享的目标应用
            StatisticsAgent.logEvent(this, "FT99004", System.currentTimeMillis(), System.currentTimeMillis(), "i_app",
                    getAppLabel(info.getResolveInfo().activityInfo.packageName));
        }
    }

    /**
     * 获取应用名称，找不到时返回空串
     */
    private String getAppLabel(String packageName) {
        PackageManager pm = getPackageManager();
        ApplicationInfo ai;
        // Starts empty, so a package that cannot be found yields an empty label instead of an
        // exception.
        String appLabel = "";
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appLabel = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appLabel;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        exportData = (ExportData) intent.getSerializableExtra("EXPORT_DATA");
        shareType = (ShareType) intent.getSerializableExtra("SHARE_TYPE");
        exportFilesSize = intent.getDoubleExtra("mExportFilesSize", 0);
        exportPath = intent.getStringExtra("EXPORT_PATH");
    }

    @Override
    public void onClick(View v) {}

    /**
     * 分享到第三方
     * 
     * @param info
     *        当前选择的应用信息
     */
    private void shareToThirdParty(ShareTarget info) {
        AppLogger.debug(TAG, "非链接，分享到第三方平台");
        // All three inputs are required; if any is missing, or no file exists at exportPath, the
        // error broadcast is sent and the screen closes.
        if (exportData == null || shareType == null || !FileUtils.exists(exportPath)) {
            // 数据无效，发送错误广播
            sendErrorBroadcast(this);
            finish();
            return;
        }

        // The local-save option is recognized by comparing the target's label with the
        // share_send_local string, ignoring case; any other label is treated as an external app.
        String label = getString(R.string.share_send_local);
        if (label.equalsIgnoreCase(info.getLabel().toString())) {
            // 保存到本地
            AppLogger.debug(TAG, "非链接，发送到本地");
            File file = new File(exportPath);
            // The copy keeps the exported file's name inside the export directory.
            String destPath = StoragePaths.getExportDir(getApplicationContext()) + "/" + file.getName();
            boolean ret = FileUtils.copyFile(exportPath, destPath);
            if (ret) {
                ToastUtil.makeText(this, getString(R.string.activity_share_platform_sdcard_path_tips),
                        1).show();
            } else {
                ToastUtil.makeText(this, "文件保存失败", 1).show();
            }

        } else {
            // On any exception a failure toast is shown and the method returns before the refresh
            // broadcast, so the main list is refreshed only after a local save attempt (successful
            // or not) or a started share.
            try {
                AppLogger.debug(TAG, "跳转第三方平台");
                Intent intent = buildShareIntent(exportData, exportPath);
                ShareAppHelper helper = new ShareAppHelper(getApplicationContext());
                info.setIntent(intent);
                helper.startShare(info);
            } catch (Exception e) {
                AppLogger.debug(TAG, "", e);
                ToastUtil.makeText(this, "分享失败", 1).show();
                return;
            }
        }

        // 发送消息 更新主界面
        sendRefreshBroadcast();
    }

    /**
     * 发送广播，通知首页刷新当前页面
     */
    private void sendRefreshBroadcast() {
        // Receivers of the REFRESH_TO_DEFAULT_LIST action are told to reset the main list after a
        // share.
        Intent intent = new Intent("REFRESH_TO_DEFAULT_LIST");
        sendBroadcast(intent);
    }

    /**
     * 错误信息发送
     * 
     * @param context
     */
    private void sendErrorBroadcast(Context context) {
        Intent intent = new Intent("POP_TIPS_ERROR_FILE");
        intent.putExtra("TYPE", 1);
        context.sendBroadcast(intent);
    }

    /**
     * 生成分享时候的intent
     * 
     * @param exportData
     * @param picFilePath
     * @return 分享的intent，exportData为空时返回null
     */
    private Intent buildShareIntent(ExportData exportData, String picFilePath) {
        if (exportData == null) {
            return null;
        }

        String title;
        // A single export takes its title from the share model's file name, while a batch export
        // uses the export name.
        if (exportData.isSingleExport()) {
            ShareModel model = exportData.getShareModel();
            title = getShareTitle(model);
        } else {
            title = exportData.getExportName();
        }

        Intent intent = null;
        intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        File file = new File(picFilePath);
        intent.putExtra(Intent.EXTRA_TEXT, "来自录音宝，请查看附件《" + title + "》！");

        AppLogger.debug(TAG, file.getAbsolutePath());
        // The file goes out as a file URI under EXTRA_STREAM, with one generic binary MIME type
        // whatever the share type.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        intent.setType("application/octet-stream");

        return intent;
    }

    private String getShareTitle(ShareModel shareModel) {
        String title = "未知";
        String tempString = shareModel.getmExportFileName();
        if (!TextUtils.isEmpty(tempString)) {
            // Slashes become hyphens and colons become the Chinese word for "point", so "a/b 1:2"
            // becomes "a-b 1点2"; without this a slash would add a directory level when
            // saveLinkAsTxt uses the title as a file name.
            title = tempString.replace("/", "-").replace(":", "点");
        }

        return title;
    }

    /**
     * 进行分享上报
     */
    private void reportShareStat(ShareTarget info) {
        // Without resolve info there is no package name to report, so nothing is sent.
        ResolveInfo resolveInfo = info.getResolveInfo();
        if (resolveInfo == null) {
            return;
        }

        String packagename = resolveInfo.activityInfo.packageName;
        ShareHelper helper = new ShareHelper(this);

        // A single export reports its file id with "singletype"; a batch export reports no id,
        // "batchtype" and the approximate size text.
        if (exportData != null) {
            if (exportData.isSingleExport()) {
                // 单个上报
                ShareModel shareModel = exportData.getShareModel();
                if (shareModel != null) {
                    helper.reportShare(shareModel.getmFileId(), "singletype", null, getShareTypeStatName(), packagename);
                }

            } else {
                // 批量
                helper.reportShare(null, "batchtype", formatSizeText(), getShareTypeStatName(), packagename);
            }
        }
    }

    /**
     * 获取上报中的ShareType
     */
    private String getShareTypeStatName() {
        String result = null;
        // Types with no case here, such as the default, zip and audio-plus-text types, yield a
        // null stat name.
        switch (shareType) {
            case SHARE_TYPE_AMR:
                result = "exportamr";
                break;
            case SHARE_TYPE_WAV:
                result = "exportwav";
                break;
            case SHARE_TYPE_LINK:
                result = "exportlink";
                break;
            case SHARE_TYPE_TEXT:
                result = "exporttxt";
                break;
            case SHARE_TYPE_MP4:
                result = "exportmp4";
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * 获取格式化后的文件大小的String
     */
    private String formatSizeText() {
        String size = "0";
        DecimalFormat df = new DecimalFormat("#0.0");
        // The size is divided by 1024 and multiplied by 10.5. For example, 2048 gives 21.0 and the
        // text "约21.0K". 204800 gives 2100, which exceeds 1024 and becomes 2100/1024, about 2.05,
        // formatted as "约2.1M".
        double resultSize = exportFilesSize / 1024 * 10.5;
        if (resultSize > 1024) {
            resultSize = resultSize / 1024;
            String result = df.format(resultSize);
            size = "约" + result + "M";
        } else {
            String result = df.format(resultSize);
            size = "约" + result + "K";
        }

        return size;
    }

    /**
     * 分享链接
     * 
     * @param info
     *        选中的目标
     */
    private void shareAsLink(ShareTarget info) {
        // Every failure in this method, including a missing model, is caught and only logged, so
        // the user sees no error toast for link shares.
        try {
            if (exportData != null) {
                AppLogger.debug(TAG, "分享链接");
                ShareModel model = exportData.getShareModel();
                String title = getShareTitle(model);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                ShareModel shareModel = exportData.getShareModel();
                // Nothing is sent without a share model, since both the file id lookup and the
                // local file name come from it.
                if (shareModel != null) {
                    ShareInfoManager manager = ShareInfoManager.getInstance(getApplicationContext());
                    ShareInfo shareInfo = manager.getShareInfo(shareModel.getmFileId());
                    // The link text starts with the prefix string; when no ShareInfo is stored for
                    // the file id, only the prefix is sent.
                    String content = getString(R.string.activity_share_link_prefix);
                    if (shareInfo != null) {
                        content += shareInfo.getLink();
                    }

                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, content);

                    // Saving a link locally writes the link text into a txt file instead of
                    // copying the exported file.
                    String label = getText(R.string.share_send_local).toString();
                    if (label.equalsIgnoreCase(info.getLabel().toString())) {
                        AppLogger.debug(TAG, "链接地址发送到sdcard保存在txt中");
                        boolean ret = saveLinkAsTxt(getApplicationContext(), content, shareModel);
                        if (ret) {
                            ToastUtil.makeText(this, getString(R.string.activity_share_platform_sdcard_path_tips),
                                    1).show();
                        } else {
                            ToastUtil.makeText(this, "文件保存失败", 1).show();
                        }
                    } else {
                        AppLogger.debug(TAG, "链接跳转到第三方平台");
                        ShareAppHelper helper = new ShareAppHelper(getApplicationContext());
                        info.setIntent(intent);
                        helper.startShare(info);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.debug("ExportHelper", "emailShareInfo error", e);
        }
    }

    /**
     * 保存分享链接到Sdcard下的txt文件
     */
    private boolean saveLinkAsTxt(Context mContext, String content, ShareModel shareModel) {
        boolean ret = false;
        String title = getShareTitle(shareModel);
        // The file is named after the cleaned title inside the export directory and opened without
        // append, so an existing file with that name is overwritten.
        String path = StoragePaths.getExportDir(mContext) + "/" + title + ".txt";
        // Empty content writes nothing and returns false.
        if (!TextUtils.isEmpty(content)) {
            FileOutputStream outStream = null;
            OutputStreamWriter writer = null;
            try {
                // mkdir creates only the app directory itself, one level deep, and only when it is
                // missing.
                File newFloder = new File(StoragePaths.getAppDir(mContext));
                if (!newFloder.exists()) {
                    newFloder.mkdir();
                }

                outStream = new FileOutputStream(path, false);
                writer = new OutputStreamWriter(outStream, "utf-8");
                writer.write(content);
                writer.flush();
                writer.close();
                outStream.close();
                ret = true;

            } catch (Exception e) {
                ret = false;
                ErrorLogger.error("ExportLinkHelper", "Exeute SQL ERROR + selectTransferTextFilePath()");

            } finally {
                // The finally block closes the writer and the stream again when an exception
                // stopped the write before the closes in the try block.
                try {
                    if (writer != null) {
                        writer.close();
                    }
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    AppLogger.error("", "", e);
                }
            }
        }
        return ret;
    }
}

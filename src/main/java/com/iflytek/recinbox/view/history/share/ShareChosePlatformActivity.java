/*
 * Lets the user pick an app to share an exported recording with, in a window 300dp wide whose
 * height wraps its content. onCreate must run initData before initViews, because queryPlatforms
 * reads the shareType and exportData taken from the launching intent. queryPlatforms asks
 * ShareResolver which apps accept a matching send intent, and the grid lists them. A tap either
 * sends a link built from the share model, or sends or copies the exported file at exportPath.
 * onDestroy deletes that file for multi-file exports and for single text exports.
 */
package com.iflytek.recinbox.view.history.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import unnamed.FileUtils;
import unnamed.Logger2;
import unnamed.ShareInfoAdapter;
import unnamed.ShareRecord;
import unnamed.ShareResolver;
import unnamed.ShareTarget;
import unnamed.ShareTargetAdapter;
import unnamed.StoragePaths;
import unnamed.ToastHelper;

/**
 * @类描述：分享选择平台的对话框
 */
public class ShareChosePlatformActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "ShareChosePlatformActivity";
	private GridView gridView;
	private TextView cancelView;// btn取消
	private ArrayList<ShareTarget> platforms;
	// 导出的数据对象
	private ExportData exportData;
	// 分享的类型
	private ShareType shareType;
	private double exportFilesSize;
    private String exportPath;
    private TextView titleView;
    /**
     * Set on the first grid tap and never cleared, so onResume shows the "continue sharing" title
     * after the user returns from a target app.
     */
    private boolean platformChosen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_platform);
		initData();
		setDialogLayout();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (platformChosen) {
            titleView.setText("继续分享");
        } else {
            titleView.setText("选择要分享到的应用");
        }
	}

    @Override
    protected void onDestroy() {
        // A multi-file export is always deleted. A single export is deleted only when it is a text
        // file, so single audio or video files stay on disk.
        if (exportData != null && !exportData.isSingleExport()) {
            FileUtils.deleteFile(exportPath);
        }
        //单个导出 如果是txt文档，也要删除
        if (exportData !=  null && exportData.isSingleExport() &&shareType == ShareType.SHARE_TYPE_TEXT ) {
            Logger2.infoWithThread(TAG,"单个导出时，如果是txt文档，也要删除");
            FileUtils.deleteFile(exportPath);
        }
        super.onDestroy();
    }

	/**
	 * 设置对话框的布局.
	 */
	private void setDialogLayout() {
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay();
		// LayoutParams参数对象用于改变所要显示UI的样式
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The 300dp width becomes pixels for the current screen; at density 3.0 it gives 900 px.
		layoutParams.width = this.dpToPx(300);
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * 将dp转为px
	 * 
	 * @param dp
	 *            需要转的dp
	 * @return px
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // applyDimension multiplies dp by the display density, and the int cast truncates any
        // fraction.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}

	/**
	 * 初始化控件.
	 */
	private void initViews() {
		gridView = (GridView) findViewById(R.id.activity_share_platform_grideview);
        titleView = (TextView)findViewById(R.id.share_platform_title);

		// 初始化平台数组
        platforms = queryPlatforms();
        // The list is null when no share type came in or no send intent could be built; the
        // activity then finishes with a fade.
        if(platforms == null){
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
		// 初始化适配器并配置
		ShareTargetAdapter adapter = new ShareTargetAdapter(this, platforms);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// 取消按钮
		cancelView = (TextView) findViewById(R.id.activity_share_platform_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out
					);
			}
		});
		
	}
    private ArrayList<ShareTarget> queryPlatforms() {
        if (shareType == null) {
            return null;
        }

        ShareResolver resolver = new ShareResolver(this);
        Intent intent;
        // Multi-file exports always query for ZIP receivers whatever shareType says, so the grid
        // lists apps that can take the bundled file.
        if (exportData != null && !exportData.isSingleExport()) {
            intent = ShareResolver.createShareIntent(ShareType.SHARE_TYPE_ZIP);
        } else {
            intent = ShareResolver.createShareIntent(shareType);
        }
        if (intent == null) {
            return null;
        }
        return resolver.queryShareTargets(intent);
    }
	/**
	 * 点击事件.
	 * 
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Item点击的时候分享到指定平台.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against a stale or out-of-range tap when the list is missing, empty or shorter
		// than the position.
		if (platforms == null || platforms.isEmpty() || position >= platforms.size()) {
			return;
		}

		ShareTarget shareTarget = platforms.get(position);
		if (shareTarget == null) {
			return;
		}

        // Set before sharing starts, so the title has already changed when the user comes back
        // from the chosen app.
        platformChosen = true;
		// The link path needs both the LINK type and a share model; a LINK share without a model
		// falls through to file sharing.
		if (shareType == ShareType.SHARE_TYPE_LINK && exportData != null && exportData.getShareModel() != null) {
            shareLink(shareTarget);
        } else {
            shareToThirdParty(shareTarget);
        }
	}

    /**
	 * 初始数据.
	 */
	private void initData() {
		// Extras missing from the intent give null fields, and the file size falls back to 0.
		final Intent intent = getIntent();
		// 导出项目
		exportData = (ExportData) intent.getSerializableExtra("EXPORT_DATA");
		// 分享类型
		shareType = (ShareType) intent.getSerializableExtra("SHARE_TYPE");
		// 文件大小
		exportFilesSize = intent.getDoubleExtra("mExportFilesSize", 0d);

        exportPath = intent.getStringExtra("EXPORT_PATH");
	}

    /**
     * 如果是选择发送到其他平台
     * @param shareTarget
     */
    private void shareToThirdParty(final ShareTarget shareTarget) {
        Logger2.infoWithThread(TAG, "非链接，分享到第三方平台");
        // Missing data or a missing export file sends an error broadcast with fail type 1 and
        // closes the activity without sharing.
        if (exportData == null || shareType == null || !FileUtils.exists(exportPath)) {
            sendErrorBroadcast(this);
            finish();
            return;
        }
        // The target's label is compared, ignoring case, with the "send local" string. That entry
        // copies the file under its own name into the local files directory instead of starting
        // another app.
        if (getString(R.string.share_send_local)
                .equalsIgnoreCase(shareTarget.getLabel().toString())) {
            Logger2.infoWithThread(TAG,"非链接，发送到本地");
            File file = new File(exportPath);
            String newName = StoragePaths.getLocalFilesDir(getApplicationContext()) + "/"
                    + file.getName();
            if (FileUtils.copyFile(exportPath, newName)) {
                ToastHelper.makeCustomToast(this,
                                getString(R.string.activity_share_platform_sdcard_path_tips),
                                Toast.LENGTH_LONG).show();

            } else {
                ToastHelper.makeCustomToast(this, "文件保存失败",Toast.LENGTH_LONG).show();
            }
        } else{
            // A failure while starting the target app is logged and told to the user; the dialog
            // stays open.
            try {
                Logger2.infoWithThread(TAG,"跳转第三方平台");
                Intent intent = buildShareIntent(exportData, exportPath);
                // A null intent means no export data or no intent for the type; this returns with
                // no message and the dialog stays open.
                if (intent == null) {
                    return;
                }
                ShareResolver resolver = new ShareResolver(getApplicationContext());
                // The file intent replaces the target's own intent, so startSendActivity sends the
                // export to that app.
                shareTarget.setIntent(intent);
                resolver.startSendActivity(shareTarget);
            } catch (Exception e) {
                Logger2.logError(TAG, "jump third platform", e);
                ToastHelper.makeCustomToast(this, "分享失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sendErrorBroadcast(Context context) {
        // Sent as an ordered broadcast with no receiver permission; fail type 1 marks a missing or
        // unusable export file.
        Intent intent = new Intent("POP_TIPS_ERROR_FILE");
        intent.putExtra("AUDIO_FAIL_TYPE", 1);
        context.sendOrderedBroadcast(intent, null);
    }

    private Intent buildShareIntent(ExportData exportData, String exportFilePath) {
        if (exportData == null) {
            return null;
        }

        String title;
        // A single export takes its subject from the model's file name through getShareTitle; a
        // multi-file export uses the export name as given.
        if (exportData.isSingleExport()) {
            title = getShareTitle(exportData.getShareModel());
        } else {
            title = exportData.getExportName();
        }

        Intent shareIntent;
        // Uses the same ZIP-or-shareType choice as queryPlatforms, so the intent sent matches the
        // one the listed apps were found for.
        if (this.exportData != null && !this.exportData.isSingleExport()) {
            shareIntent = ShareResolver.createShareIntent(ShareType.SHARE_TYPE_ZIP);
        } else {
            shareIntent = ShareResolver.createShareIntent(shareType);
        }
        if (shareIntent != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);

            File file = new File(exportFilePath);
            String value = "来自录音宝，请查看附件《" + title + "》！";
            Logger2.infoWithThread(TAG, file.getAbsolutePath());

            Uri uri;
            String applicationID;
            if (this.exportData != null && !this.exportData.isSingleExport()) {
                // The FileProvider authority is the package name plus a suffix that depends on
                // whether a ZIP or a single file is shared; getUriForFile needs it to match a
                // declared provider.
                applicationID = RecinboxApp.getInstance().getPackageName() + ".shareZipFileProvider";
            } else {
                applicationID = RecinboxApp.getInstance().getPackageName() + ".shareAviFileProvider";
			}
			// For apps targeting SDK 24 or above, the file goes out as a content URI with read and
			// write grants. setFlags replaces any earlier flags before the grants are added. Older
			// targets get a plain file URI.
			if (RecinboxApp.getInstance().getApplicationInfo().targetSdkVersion >= 24) {
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uri = FileProvider.getUriForFile(RecinboxApp.getInstance(), applicationID, file);
			} else {
				uri = Uri.fromFile(file);
			}
            shareIntent.putExtra(Intent.EXTRA_TEXT, value);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The MIME type is always octet-stream, whatever the file holds.
            shareIntent.setDataAndType(uri, "application/octet-stream");
        }
        Logger2.infoWithThread(TAG, "intent = " + shareIntent);
        return shareIntent;
    }

    /**
     * 根据导出文件名获得分享的标题.
     *
     * @param shareModel
     *            分享参数
     * @return 分享主题标题
     */
    private String getShareTitle(ShareModel shareModel) {
        // 邮件主题
        String subject;
        // Slashes become dashes and colons become "点", so "a/b 1:2" yields "a-b 1点2". This keeps
        // the name usable as a file name in saveLinkToFile. An empty or null name gives "未知".
        String shareTitle = shareModel.getmExportFileName();
        if (!TextUtils.isEmpty(shareTitle)) {
            shareTitle = shareTitle.replace("/", "-");
            subject = shareTitle.replace(":", "点");
        } else {
            subject = "未知";
        }
        return subject;
    }

    /**
     * 分享链接
     * @param shareTarget
     */
    private void shareLink(final ShareTarget shareTarget) {
        try {
            if (exportData == null) {
                return;
            }
            Logger2.infoWithThread(TAG,"分享链接");
            // 邮件主题和标题
            String shareTitle = getShareTitle(exportData.getShareModel());
            // 编辑邮件
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            ShareModel shareModel = exportData.getShareModel();
            if (shareModel == null) {
                return;
            }

            // The stored record is looked up by file id; without one, the shared text is just the
            // link prefix with no URL.
            ShareRecord shareRecord = ShareInfoAdapter.getInstance(getApplicationContext())
                    .loadByKey(shareModel.getmFileId());
            String content =
                    getString(R.string.activity_share_link_prefix);
            if (shareRecord != null) {
                content += shareRecord.getOutUrl();
            }
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);

            // The "send local" entry writes the link text into a txt file; any other target gets
            // the plain-text send intent.
            if (getText(R.string.share_send_local).toString()
                    .equalsIgnoreCase(
                            shareTarget.getLabel().toString())) {
                Logger2.infoWithThread(TAG,"链接地址发送到sdcard保存在txt中");
                if (saveLinkToFile(getApplicationContext(), content, shareModel)) {
                    ToastHelper.makeCustomToast(this,
                            getString(R.string.activity_share_platform_sdcard_path_tips),
                            Toast.LENGTH_LONG).show();
                } else {
                    ToastHelper.makeCustomToast(this, "文件保存失败",Toast.LENGTH_LONG).show();
                }
            } else {
                Logger2.infoWithThread(TAG,"链接跳转到第三方平台");
                ShareResolver resolver = new ShareResolver(getApplicationContext());
                shareTarget.setIntent(emailIntent);
                resolver.startSendActivity(shareTarget);
            }
        } catch (Exception e) {
            // Any failure here is only logged; the user sees no message.
            Logger2.logError(TAG, "email share info error", e);
        }
    }

    private boolean saveLinkToFile(Context context, String content, ShareModel shareModel) {
        boolean result = false;
        String title = getShareTitle(shareModel);
        // The file is named after the sanitized title, and opening it without append overwrites an
        // earlier link file of the same name.
        String path = StoragePaths.getLocalFilesDir(context) + "/"
                + title + ".txt";
        FileOutputStream outputStream = null;
        OutputStreamWriter outwritter = null;
        // Empty content returns false before any file is created.
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        try {
            File dirs = new File(
                    StoragePaths.getLocalFilesDir(context));
            if (!dirs.exists()) {
                // mkdir creates only the last directory level, so writing fails if its parent is
                // missing.
                dirs.mkdir();
            }
            outputStream = new FileOutputStream(path, false);
            outwritter = new OutputStreamWriter(outputStream, "utf-8");
            outwritter.write(content);
            outwritter.flush();
            outwritter.close();
            outputStream.close();
            // True only once the write, flush and both closes have succeeded; any exception leaves
            // it false.
            result = true;
        } catch (Exception e) {
            Logger2.infoWithThread("ExportLinkHelper",
                    "Exeute SQL ERROR + selectTransferTextFilePath()");
        } finally {
            try {
                if (outwritter != null) {
                    outwritter.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger2.logError(TAG, "save file to sdcard error", e);
            }
        }
        return result;
    }
}

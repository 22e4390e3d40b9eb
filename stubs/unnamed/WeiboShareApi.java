/*
 * Stand-in for the older Weibo share SDK's share API, which the older share screen
 * (ui/history/share/WBShareActivity) calls under these names. The served newer SDK
 * (io.github.sinaweibosdk:core) gives the media objects, but its share API cannot start without
 * its native sign-on library, so this class hands a share to the Weibo client by intent: the app
 * key at registration, the message's text, title, description and page address on a send. The
 * client's answer comes back in an intent and is read into a BaseResponse.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareApi {
    /** The Weibo client's package. */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_REGISTER = "com.sina.weibo.sdk.Intent.ACTION_WEIBO_REGISTER";
    public static final String EXTRA_APP_KEY = "_weibo_appKey";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    private final Activity activity;
    private final String appKey;
    private DownloadCancelListener downloadListener;

    WeiboShareApi(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public void registerApp() {
        activity.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(WEIBO_PACKAGE)
                .putExtra(EXTRA_APP_KEY, appKey));
    }

    public boolean isWeiboAppInstalled() {
        return getSupportedApiLevel() > 0;
    }

    public boolean isSupportApi() {
        return isWeiboAppInstalled();
    }

    /** The installed client's version code, 0 without a client. */
    public int getSupportedApiLevel() {
        try {
            return activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void setDownloadListener(DownloadCancelListener listener) {
        downloadListener = listener;
    }

    /**
     * True when the client can share. Without a client, asks whether to download it when
     * showDownloadDialog is set, else throws.
     */
    public boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException {
        if (isWeiboAppInstalled()) {
            return true;
        }
        if (!showDownloadDialog) {
            throw new WeiboShareException("微博客户端未安装");
        }
        new AlertDialog.Builder(activity)
                .setMessage("未安装微博客户端，是否现在下载？")
                .setPositiveButton("现在下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + WEIBO_PACKAGE)));
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (downloadListener != null) {
                            downloadListener.onCancel();
                        }
                    }
                })
                .show();
        return false;
    }

    public boolean sendRequest(SendRequest request) {
        MediaObject media = request.message == null ? null : request.message.mediaObject;
        StringBuilder text = new StringBuilder();
        if (media instanceof TextObject) {
            text.append(((TextObject) media).text);
        } else if (media != null) {
            for (String part : new String[]{media.title, media.description, media.actionUrl}) {
                if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
                    text.append(text.length() > 0 ? " " : "").append(part);
                }
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString())
                .putExtra(EXTRA_APP_KEY, appKey)
                .putExtra(EXTRA_TRANSACTION, request.transactionId);
        activity.startActivity(send);
        return true;
    }

    /** Hands the client's answer in the intent to the response: 0 done, 1 cancelled, 2 failed. */
    public boolean handleResponse(Intent intent, WeiboHandler.Response response) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse baseResp = new BaseResponse();
        baseResp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        baseResp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
        response.onResponse(baseResp);
        return true;
    }
}

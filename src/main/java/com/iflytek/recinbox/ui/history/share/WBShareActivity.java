/*
 * Reads a share description from the launching intent, registers with the Weibo client, and sends
 * one share request if the client environment check passes. The payload is text, an image or a web
 * page, chosen by the model's share way. The client's reported API level decides between the newer
 * request and message types and the legacy ones, and both paths use the same three builder
 * methods. The client's reply comes back through handleResponse, either on recreation or in
 * onNewIntent. handleResponse calls onResponse, which shows a toast for the result code and closes
 * the activity.
 */
package com.iflytek.recinbox.ui.history.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.exception.WeiboShareException;

import java.io.ByteArrayOutputStream;
import java.net.URL;

import unnamed.AppLogger;
import unnamed.BaseResponse;
import unnamed.DownloadCancelListener;
import unnamed.LegacySendRequest;
import unnamed.LegacyWeiboMessage;
import unnamed.SendRequest;
import unnamed.ToastUtil;
import unnamed.WeiboHandler;
import unnamed.WeiboMessage;
import unnamed.WeiboSdk;
import unnamed.WeiboShareApi;
import unnamed.WeiboUtils;

public class WBShareActivity extends Activity implements WeiboHandler.Response {

    /**
     * Created in onCreate and used again in onNewIntent, so onNewIntent depends on onCreate having
     * already run on this instance.
     */
    private WeiboShareApi weiboApi = null;
    /**
     * Deserialized from the "WBSHARE" extra and null when that extra is absent; shareWithNewApi
     * sends nothing in that case.
     */
    private ShareModel shareModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before shareByApiLevel, because every payload builder reads shareModel.
        loadShareModel();
        // 使用微博开放平台上申请的appid创建API实例
        weiboApi = WeiboSdk.createApi(this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端中
        weiboApi.registerApp();
        if (!weiboApi.isWeiboAppInstalled()) {
            // The listener is set only when the client is missing, so the cancel toast can appear
            // only after checkEnvironment(true) has offered the download.
            weiboApi.setDownloadListener( new DownloadCancelListener() {

                @Override
                public void onCancel() {
                    ToastUtil.makeText(WBShareActivity.this, "取消下载", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // 当Intent 跳转回来时,需要获取注册信息过程中的状态，选择是否保存intent
        if (savedInstanceState != null) {
            // After recreation, the intent that restarted the activity may carry the client's
            // reply, so it is handed to handleResponse, which calls back onResponse.
            weiboApi.handleResponse(getIntent(), this);
        }

        // If checkEnvironment throws WeiboShareException, the error is logged and toasted, no
        // request is sent, and the activity stays open.
        try {
            // 检查微博客户端环境是否正常，如果未安装微博，弹出对话框询问用户下载微博客户端
            if (weiboApi.checkEnvironment(true)) {
                shareByApiLevel();
            }
        } catch (WeiboShareException e) {
            // 检查失败alert
            AppLogger.logError("", "", e);
            ToastUtil.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void loadShareModel() {
        Intent intent = getIntent();
        shareModel = (ShareModel) intent
                .getSerializableExtra("WBSHARE");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns here with a new intent that carries the share result, and
        // handleResponse turns it into an onResponse call.
        weiboApi.handleResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Code 0 means success, 1 means canceled, and 2 means failed with errMsg appended to the
        // toast; any other code shows no toast.
        switch (baseResp.errCode) {
            case 0:
                ToastUtil.makeText(this, getString(R.string.weibosdk_demo_toast_share_success), Toast.LENGTH_LONG).show();
                break;
            case 1:
                ToastUtil.makeText(this, getString(R.string.weibosdk_demo_toast_share_canceled), Toast.LENGTH_LONG).show();
                break;
            case 2:
                ToastUtil.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
        // Runs for every code, so the activity closes once any reply has been handled.
        finish();
    }


    /**
     * 根据微博客户端支持的API版本选择新接口或旧接口完成一次分享请求。
     *
     */
    private void shareByApiLevel() {
        // When the API is not supported, only a hint toast is shown, no request is sent, and
        // nothing here finishes the activity.
        if (weiboApi.isSupportApi()) {
            // 客户端API版本足够高时使用新接口
            if (weiboApi.getSupportedApiLevel() >= 10351) {
                shareWithNewApi();
            } else {
                shareWithLegacyApi();
            }
        } else {
            ToastUtil.makeText(this, getString(R.string.weibosdk_demo_not_support_api_hint), Toast.LENGTH_SHORT).show();
        }

    }

    private void shareWithNewApi () {
        // If the share way matches none of the three cases, mediaObject is left unset and the
        // request is still sent.
        WeiboMessage weiboMessage = new WeiboMessage();
        if(shareModel != null){
            switch(shareModel.getmShareWay()){
                // 2. 初始化微博的分享消息
                case 11: // 文本
                    weiboMessage.mediaObject = buildTextObject();
                    break;
                case 22: // 图片
                    weiboMessage.mediaObject = buildImageObject();
                    break;
                case 55: // 网页
                    weiboMessage.mediaObject = buildWebpageObject();
                    break;
            }
            SendRequest request = new SendRequest();
            // The transaction id is the current time in milliseconds as a decimal string.
            request.transactionId = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            weiboApi.sendRequest(request);
        }
    }

    private void shareWithLegacyApi() {
        // Uses the same share-way mapping as shareWithNewApi, but with the legacy message and
        // request types.
        LegacyWeiboMessage weiboMessage = new LegacyWeiboMessage();
        switch(shareModel.getmShareWay()){
            // 2. 初始化微博的分享消息
            case 11: // 文本
                weiboMessage.mediaObject = buildTextObject();
                break;
            case 22: // 图片
                weiboMessage.mediaObject = buildImageObject();
                break;
            case 55: // 网页
                weiboMessage.mediaObject = buildWebpageObject();
                break;
        }
        LegacySendRequest request = new LegacySendRequest();
        request.transactionId = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        weiboApi.sendRequest(request);
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject buildWebpageObject() {
        WebpageObject mediaObject = new WebpageObject();
        // Each web page card gets a fresh identifier from WeiboUtils.generateId.
        mediaObject.identify = WeiboUtils.generateId();
        if(shareModel != null){
            // A piece share takes its title from getmTitle, and any other share takes it from
            // getmSummaryText. When that text is empty, the fixed invitation sentence becomes the
            // title and the description is a single space.
            if(shareModel.isPicecShare()){
                if(!TextUtils.isEmpty(shareModel.getmTitle()) ){
                    mediaObject.title = shareModel.getmTitle();
                    mediaObject.description = "我分享了一个声音，快来听听吧~";
                }else{
                    mediaObject.title = "我分享了一个声音，快来听听吧~";
                    mediaObject.description = " ";
                }
            }else{
                if(!TextUtils.isEmpty(shareModel.getmSummaryText()) ){
                    mediaObject.title = shareModel.getmSummaryText();
                    mediaObject.description = "我分享了一个声音，快来听听吧~";
                }else{
                    mediaObject.title = "我分享了一个声音，快来听听吧~";
                    mediaObject.description = " ";
                }
            }

        }else{
            mediaObject.title = "我分享了一个声音，快来听听吧~";
            mediaObject.description = " ";
        }
        // The thumbnail always comes from the bundled share_default drawable, compressed as JPEG
        // at quality 85, never from the shared content.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_default);
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, thumb);
        mediaObject.thumbData = thumb.toByteArray();
        // actionUrl is the link the card opens.
        mediaObject.actionUrl = shareModel.getOutUrl();
        mediaObject.defaultText = "我分享了一个声音，快来听听吧~";
        return mediaObject;
    }

    private TextObject buildTextObject(){
        TextObject textObject = new TextObject();
        // A text share posts only the model's title.
        textObject.text = shareModel.getmTitle();
        return textObject;
    }

    private ImageObject buildImageObject(){
        // Declared final so the fetch thread can fill in its image data.
        final ImageObject imageObject = new ImageObject();
        // The platform refuses network on the main thread, so the image is fetched on a thread of
        // its own, and the message waits for it.
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, such as a bad URL or a network error, is only logged, and
                    // imageObject is returned without image data.
                    Bitmap bmp = BitmapFactory.decodeStream(new URL(shareModel.getmImageUrl()).openStream());
                    imageObject.setImageData(bmp);
                } catch (Exception e) {
                    AppLogger.warn("WBShareActivity", "getImageObj error");
                }
            }
        });
        fetch.start();
        try {
            // join blocks the calling thread until the download ends. If that thread is
            // interrupted, its interrupt flag is restored and the object may be returned before
            // the image is set.
            fetch.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return imageObject;
    }
}

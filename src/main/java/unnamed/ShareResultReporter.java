package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.ui.history.share.WBShareActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Hands a record whose link the server has made (ui/history/share/ShareAndExportActivity, once
 * outurl and audiourl are set on the model) to the app the user chose: QQ (app 1), a WeChat chat
 * (2), WeChat Moments (3) or Weibo (7). The share way is the ShareModel code the older Weibo
 * screen (ui/history/share/WBShareActivity) reads (11 text, 22 image, 55 web page); 33 is the music
 * form, the play page with its audio stream. Both are written into the model.
 * <p>
 * WeChat gets a music message through the WeChat SDK that the app registers at start
 * (UnifiedConfigureManager); its answer goes to wxapi/WXEntryActivity. Weibo gets the model through
 * the Weibo share screen. QQ has no served SDK of that kind: it gets the title and link message
 * through the system send intent, addressed to its package.
 */
public class ShareResultReporter {
    private static final String TAG = "ShareResultReporter";
    /** The title the older Weibo screen gives a share without one. */
    private static final String DEFAULT_TITLE = "我分享了一个声音，快来听听吧~";

    private final Activity activity;
    private final ShareModel model;

    private ShareResultReporter(Activity activity, ShareModel model) {
        this.activity = activity;
        this.model = model;
    }

    public static ShareResultReporter create(Activity activity, ShareModel model) {
        return new ShareResultReporter(activity, model);
    }

    /** To QQ. */
    public void report(int shareWay) {
        sendToPackage(1, shareWay, "com.tencent.mobileqq");
    }

    /** To WeChat: app 3 posts to Moments, any other to a chat. */
    public void report(int shareApp, int shareWay) {
        model.setmShareApp(shareApp);
        model.setmShareWay(shareWay);
        IWXAPI api = UnifiedConfigureManager.getInstance().getWxApi();
        if (api == null) {
            Logger2.error(TAG, "WeChat API not registered");
            return;
        }
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = model.getOutUrl();
        music.musicDataUrl = model.getAudioUrl();
        WXMediaMessage message = new WXMediaMessage(music);
        message.title = title();
        message.description = DEFAULT_TITLE;
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "music" + System.currentTimeMillis();
        request.message = message;
        request.scene = shareApp == 3 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(request)) {
            Logger2.error(TAG, "WeChat refused the share");
        }
    }

    /** To Weibo, through the older Weibo share screen, which reads the share way from the model. */
    public void reportFailure(int shareWay) {
        model.setmShareApp(7);
        model.setmShareWay(shareWay);
        activity.startActivity(new Intent(activity, WBShareActivity.class).putExtra("WBSHARE", model));
    }

    private void sendToPackage(int shareApp, int shareWay, String packageName) {
        model.setmShareApp(shareApp);
        model.setmShareWay(shareWay);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(packageName);
        send.putExtra(Intent.EXTRA_SUBJECT, title());
        send.putExtra(Intent.EXTRA_TEXT, title() + "\n"
                + activity.getString(R.string.activity_share_link_prefix) + model.getOutUrl());
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            Logger2.error(TAG, "no share activity in " + packageName, e);
        }
    }

    /** A piece share is titled by the record's title, a cut-out by its summary, as on Weibo. */
    private String title() {
        String title = model.isPicecShare() ? model.getmTitle() : model.getmSummaryText();
        return TextUtils.isEmpty(title) ? DEFAULT_TITLE : title;
    }
}

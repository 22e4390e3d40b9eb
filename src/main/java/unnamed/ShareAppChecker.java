package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Which share apps the older share panel (ui/history/share/ShareAndExportActivity) can hand a
 * recording to, and its send of the link text. An app counts as installed when the package
 * manager knows its package; mail counts when some app takes a mailto: address.
 */
public class ShareAppChecker {
    private static final String TAG = "ShareAppChecker";

    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WEIXIN = "com.tencent.mm";
    private static final String PACKAGE_SINA = "com.sina.weibo";

    public static boolean isEmailInstalled(Context context) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        return !context.getPackageManager().queryIntentActivities(mail, 0).isEmpty();
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, PACKAGE_QQ);
    }

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, PACKAGE_WEIXIN);
    }

    public static boolean isSinaInstalled(Context context) {
        return isInstalled(context, PACKAGE_SINA);
    }

    /** Offers the text to every app that takes plain text, through the system chooser. */
    public static void sendLinkText(String text, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            Logger2.error(TAG, "no app to send the link", e);
        }
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.record.OneKeyLoginActivity;
import com.iflytek.recinbox.view.record.TitleH5BrowserActivity;

/**
 * 登录方式跳转：一键登录页(OneKeyLoginActivity，请求码放在 "reqresult_code")
 * 或 H5 登录页(TitleH5BrowserActivity LOG_IN，请求码放在 "login_request_code")。
 */
public class LoginHelper {

    /**
     * Both routes take the request code but store it under a different extra key, so each target
     * page must read its own key.
     */
    public void loginByOneKey(Activity activity, Intent from, int requestCode) {
        Intent intent = new Intent(activity, OneKeyLoginActivity.class);
        // 登录集合页随即关闭，一键登录页的结果转给发起登录的页面
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("reqresult_code", requestCode);
        // This must be a plain startActivity: the framework rejects FLAG_ACTIVITY_FORWARD_RESULT
        // on a start that also asks for a result.
        activity.startActivity(intent);
    }

    public void loginByOtherWay(Activity activity, Intent from, int requestCode) {
        Intent intent = new Intent(activity, TitleH5BrowserActivity.class);
        // SINGLE_TOP reuses the H5 page if it is already on top instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.NEED_SHOW_HEADER", false);
        intent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_HEADER_TITLE",
                activity.getString(R.string.h5_browser_title_log_in));
        intent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_H5_TYPE",
                TitleH5BrowserActivity.H5Type.LOG_IN.ordinal());
        intent.putExtra("login_request_code", requestCode);
        activity.startActivity(intent);
        // Called right after the start so that the slide-right pair replaces the default
        // transition.
        activity.overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
    }
}

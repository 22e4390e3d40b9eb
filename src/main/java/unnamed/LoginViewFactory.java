/*
 * Builds the configuration for the one-tap login authorization page in portrait with a light
 * status bar. Two inflated layouts are added on top of that page as custom views: a title bar with
 * the close button, and a horizontally centred other-login entry placed 400 dp below the top. Each
 * click is forwarded to the listener when one is given.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.recinbox.R;

/**
 * 构造一键登录(闪验)授权页的界面配置：顶部关闭按钮，以及“其他方式登录”入口。
 * 关闭按钮回调 onCloseClick，其他方式登录入口回调 onPrivacyClick。
 */
public class LoginViewFactory {

    public interface LoginViewListener {
        void onCloseClick();

        void onPrivacyClick();
    }

    public static LoginViewConfig buildLoginView(Context context, final LoginViewListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // 关闭按钮
        RelativeLayout closeLayout = (RelativeLayout) inflater.inflate(R.layout.unified_cpn_title_bar, null);
        View closeBtn = closeLayout.findViewById(R.id.btn_closing);
        // If the layout lacks this id, the button simply gets no click handling.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener is allowed; the clicks then do nothing.
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
        }

        // 其他方式登录
        RelativeLayout otherLayout = (RelativeLayout) inflater.inflate(R.layout.unified_cpn_item_single_other_login, null);
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The offset scales with density: at density 3.0, 400 dp becomes 1200 px.
        otherParams.setMargins(0, dp2px(context, 400), 0, 0);
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        otherLayout.setLayoutParams(otherParams);
        View otherBtn = otherLayout.findViewById(R.id.single_login_other_btn);
        if (otherBtn != null) {
            otherBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPrivacyClick();
                    }
                }
            });
        }

        return new LoginViewConfig.Builder()
                .setStatusBarLightMode(true)
                .setLandscape(false)
                .addCustomView(closeLayout, false, false, null)
                .addCustomView(otherLayout, false, false, null)
                .build();
    }

    private static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

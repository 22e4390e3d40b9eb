/*
 * Builds the screen configuration for a one-key phone login page. It reads the shared login
 * settings, inflates custom views for loading, title bar, logo and other login entries, and places
 * them with RelativeLayout rules. It then passes them to a LoginViewConfig.Builder together with
 * the styling for number, button, slogan and privacy text. Clicks on the custom views go to the
 * caller's IOneKeyEvent. The settings come from the UnifiedConfigureManager singleton, so they
 * must be filled in before getCJSConfig runs.
 */
package com.elsavia.ztapp.unified.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.config.TJZTLoginConfigure;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.utils.ui.AbScreenUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;

import unnamed.LoginViewConfig;

/**
 * 创建一键登录的UI配置
 */
public class OneKeyLoginConfigUtils {
    /**
     * Vertical positions from top to bottom: logo 143, phone number 239, slogan 285, login button
     * 332, and privacy text 32 from the bottom; only the logo value goes through dp2px here, the
     * others reach the builder unchanged.
     */
    private static final int Y_TOP_OFFSET_LOGO = 143;
    private static final int Y_TOP_OFFSET_PHONE = 239;
    private static final int Y_TOP_OFFSET_SLOGAN = 285;
    private static final int Y_TOP_OFFSET_LOGIN = 332;
    private static final int Y_BOTTOM_OFFSET_PRIVACY = 32;

    /**
     * Callbacks fired by the listeners set in closePage, otherLogin and thirdLogin; onClickClose
     * cannot fire under forced login, because the close button then gets no listener.
     */
    public interface IOneKeyEvent {
        /**
         * 关闭一键登录界面
         */
        void onClickClose();

        /**
         * 使用其他方式登录
         */
        void onUseOtherLogin();

        /**
         * 使用微信登录
         */
        void onUseWechatLogin();
    }

    /**
     * 构造一键登录UI配置
     */
    public static LoginViewConfig getCJSConfig(Context context, IOneKeyEvent event) {
        // Read once per call; closePage fetches the same configure again from the singleton.
        TJZTLoginConfigure tjztLoginConfigure = UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
        Resources res = context.getResources();
        Drawable loginBtnBg = res.getDrawable(R.drawable.unified_enable_login_btn_bg);
        res.getDrawable(R.mipmap.unified_logo_default);
        Drawable unCheckedMarkDrawable = res.getDrawable(R.mipmap.unified_icon_checkbox_unchecked);
        Drawable CheckedMarkDrawable = res.getDrawable(R.mipmap.unified_icon_checkbox_checked);

        LayoutInflater inflater = LayoutInflater.from(context);

        // 自定义加载中视图
        RelativeLayout customLoading =
                (RelativeLayout) inflater.inflate(R.layout.unified_custom_loading, null);
        // Fills the whole parent so the loading view covers the page whenever the builder shows
        // it.
        customLoading.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout closeLayout = (RelativeLayout) inflater.inflate(R.layout.unified_cpn_title_bar, null);
        // closePage either wires the close button to the callback or hides it, depending on the
        // forced-login flag.
        closePage(context, closeLayout, event);

        //logo图标
        RelativeLayout logoLayout = (RelativeLayout) inflater.inflate(R.layout.unified_cpn_logo, null);
        // A layout without this view is tolerated; with the logo shown but no drawable id
        // configured, the layout's own image stays, and a hidden logo is made INVISIBLE, so it
        // still takes up its space.
        ImageView logo = logoLayout.findViewById(R.id.logo_default);
        if (logo != null) {
            if (tjztLoginConfigure.isLogoShow()) {
                if (tjztLoginConfigure.getLogoDrawableId() != null) {
                    logo.setImageResource(tjztLoginConfigure.getLogoDrawableId());
                }
            } else {
                logo.setVisibility(View.INVISIBLE);
            }
        }
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 143 offset is converted through dp2px before use as a pixel margin from the parent
        // top.
        logoParams.setMargins(0, AbScreenUtils.dp2px(context, Y_TOP_OFFSET_LOGO), 0, 0);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoLayout.setLayoutParams(logoParams);

        //第三方登录
        RelativeLayout thirdLayout = (RelativeLayout) inflater.inflate(R.layout.unified_cpn_items_other_login_, null);
        RelativeLayout.LayoutParams thirdParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the parent bottom with a 109 offset through dp2px, centred horizontally.
        thirdParams.setMargins(0, 0, 0, AbScreenUtils.dp2px(context, 109));
        thirdParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        thirdParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thirdLayout.setLayoutParams(thirdParams);
        // Both rows are wired before the choice at the end, so either one is ready to be added.
        thirdLogin(context, thirdLayout, event);

        //单独的其他方式登录入口
        RelativeLayout singleLayout = (RelativeLayout) inflater.inflate(R.layout.unified_cpn_item_single_other_login, null);
        RelativeLayout.LayoutParams singleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the third-party row, this entry is measured from the top, at 400 through dp2px.
        singleParams.setMargins(0, AbScreenUtils.dp2px(context,400), 0, 0);
        singleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        singleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        singleLayout.setLayoutParams(singleParams);
        otherLogin(context,singleLayout,event);

        // The format takes one argument, the app name; StringUtils.isEmpty also treats the text
        // "null" as empty, so a name of "" or "null" falls back to the fixed default name.
        String privacyFormat = ResourceUtils.getString(R.string.unified_privacy_text_granting_to_elsavia);
        String appDisplayName = tjztLoginConfigure.getAppDisplayName();
        String privacyText = String.format(privacyFormat,
                StringUtils.isEmpty(appDisplayName) ? "示例应用" : appDisplayName);

        // The button width is the screen width from AbScreenUtils minus 56, so 360 gives 304;
        // setPrivacyState seeds the consent mark from the configure's agree flag, and the logo and
        // close views are added in that order.
        LoginViewConfig.Builder builder = new LoginViewConfig.Builder()
                .setNavColor(Color.parseColor("#ffffff")).setNavText("")
                .setNavTextColor(-16250872)
                .setStatusBarLightMode(true)
                .setNumberColor(ResourceUtils.getColor(R.color.unified_color_47494D))
                .setNumberOffsetY(Y_TOP_OFFSET_PHONE)
                .setNumberSize(28)
                .setPrivacyToast(ToastUtils.makeAgreePrivacy())
                .setLandscape(false)
                .setLoginButtonText(ResourceUtils.getString(R.string.unified_btn_one_key_login))
                .setLoginButtonTextColor(ResourceUtils.getColor(R.color.unified_white))
                .setLoginButtonBackground(loginBtnBg)
                .setLoginButtonOffsetY(Y_TOP_OFFSET_LOGIN)
                .setLoginButtonTextSize(18)
                .setLoginButtonHeight(48)
                .setLoginButtonWidth(AbScreenUtils.getScreenWidth(context, true) - 56)
                .setPrivacyState(tjztLoginConfigure.isAgreePrivacy())
                .setCheckBoxHidden(true)
                .setPrivacyTextCenter(true)
                .setPrivacyNameBookMark(true)
                .setOperatorPrivacyAtLast(true)
                .setCheckBoxHidden(false)
                .setFirstPrivacy(ResourceUtils.getString(R.string.unified_clickable_label_user_agreement), tjztLoginConfigure.getUserAgreementLink())
                .setSecondPrivacy(ResourceUtils.getString(R.string.unified_clickable_label_privacy_policy), tjztLoginConfigure.getPrivacyAgreementLink())
                .setPrivacyTextColor(ResourceUtils.getColor(R.color.unified_medium_gray), ResourceUtils.getColor(R.color.unified_normal_blue))
                .setPrivacyOffsetBottomY(Y_BOTTOM_OFFSET_PRIVACY)
                .setUncheckedImage(unCheckedMarkDrawable)
                .setCheckedImage(CheckedMarkDrawable)
                .setCheckBoxOffset(0, 5)
                .setPrivacyText(ResourceUtils.getString(R.string.unified_text_agree), ResourceUtils.getString(R.string.unified_privacy_text_and), ResourceUtils.getString(R.string.unified_privacy_text_dunhao),
                        ResourceUtils.getString(R.string.unified_privacy_text_dunhao), privacyText)
                .setSloganTextColor(-7566196)
                .setSloganOffsetY(Y_TOP_OFFSET_SLOGAN)
                .setSloganHidden(false)
                .setSloganTextSize(14)
                .setActivityTransition("", "unified_toggle_out_fade")
                .setLoadingView(customLoading)
                .addCustomView(logoLayout, false, false, null)
                .addCustomView(closeLayout, false, false, null);
        // Only one login row is added: the WeChat-plus-other row when third-party login is
        // supported, otherwise the single other-method entry; the other inflated layout is
        // dropped.
        if (tjztLoginConfigure.isSupportThirdPartyLogin()) {
            builder.addCustomView(thirdLayout, false, false, null);
        } else {
            builder.addCustomView(singleLayout, false, false, null);
        }
        return builder.build();
    }

    /**
     * Reads the forced-login flag itself; when it is on, the close button is hidden but keeps its
     * space and gets no listener.
     */
    private static void closePage(Context mContext, RelativeLayout rlTitle, IOneKeyEvent event) {
        TJZTLoginConfigure tjztLoginConfigure = UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
        View btnClosing = rlTitle.findViewById(R.id.btn_closing);
        if (btnClosing != null) {
            if (!tjztLoginConfigure.isForceLogin()) {
                btnClosing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null event turns the click into a no-op.
                        if (event != null) {
                            event.onClickClose();
                        }
                    }
                });
            } else {
                btnClosing.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Expects the layout to contain single_login_other_btn; its click forwards to onUseOtherLogin.
     */
    private static void otherLogin(Context mContext, RelativeLayout rlTitle, IOneKeyEvent event) {
        rlTitle.findViewById(R.id.single_login_other_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                event.onUseOtherLogin();
            }
        });
    }

    /**
     * Both button views must be in the third-party layout; the WeChat one forwards to
     * onUseWechatLogin, the other to onUseOtherLogin.
     */
    private static void thirdLogin(Context mContext, RelativeLayout rlTitle, IOneKeyEvent event) {
        RelativeLayout wechatBtn = rlTitle.findViewById(R.id.login_wechat_btn);
        RelativeLayout otherBtn = rlTitle.findViewById(R.id.login_other_btn);
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                event.onUseWechatLogin();
            }
        });
        otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                event.onUseOtherLogin();
            }
        });
    }
}

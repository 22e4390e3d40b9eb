/*
 * Base for the login screens. onCreate inflates the layout through DataBinding, styles the status
 * bar, reads the login configuration, creates a loading dialog and a handler, and then sets up the
 * privacy checkbox and agreement links. Subclasses call the init helpers to show, hide or wire
 * optional views (third-party container, logo, close and back buttons, titles) according to the
 * configuration. The post, put and get wrappers check connectivity, then send BEGIN_REQUEST and
 * END_REQUEST to the handler around the request, so the loading dialog is shown and dismissed
 * through the handler. Every button that calls isFastDDoubleClick shares one lastClickTime.
 */
package com.elsavia.ztapp.unified.common.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.api.IBaseActivity;
import com.elsavia.ztapp.unified.common.config.TJZTLoginConfigure;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.net.HttpClientUtils;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.common.utils.StringUtils;
import com.elsavia.ztapp.unified.common.utils.statusbar.StatusBarUtil;
import com.elsavia.ztapp.unified.common.utils.ui.ActivityUtils;
import com.elsavia.ztapp.unified.common.utils.ui.LoadingDialog;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.ui.h5.UnifiedWebViewActivity;

import java.lang.ref.WeakReference;

import unnamed.aji;

/**
 * @Description: DataBinding类型的Activity基类
 */
public abstract class BaseDataBindingActivity<VDB extends ViewDataBinding> extends AppCompatActivity implements IBaseActivity {
    private static final String TAG = "BaseDataBindingActivity";

    /**
     * Null until initDataBinding runs in onCreate; it holds the binding for the layout returned by
     * getLayout.
     */
    public VDB binding;

    /**
     * Shown on BEGIN_REQUEST and dismissed on END_REQUEST by BaseHandler; it is created in
     * onCreate, before any request wrapper can run.
     */
    public LoadingDialog dialog;

    /**
     * Receives the BEGIN_REQUEST and END_REQUEST messages that the request wrappers send to it.
     */
    public Handler handler;

    /**
     * Filled by initPageTitle and null before it runs; togglePageTitle switches visibility between
     * this title and pageTitleSmall.
     */
    private TextView pageTitle;
    private TextView pageTitleSmall;


    /**
     * Read in onCreate and read again in initPrivacy if it is still null; the helpers treat null
     * as every optional feature being off.
     */
    public TJZTLoginConfigure tjztLoginConfigure;

    /**
     * Time in milliseconds of the last isFastDDoubleClick call, shared by every debounced button;
     * 0 means no click has been recorded yet.
     */
    long lastClickTime = 0;
    private TextView helloTextView;
    private TextView myTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be inflated before initPrivacy looks up its views,
        // and the configuration, dialog and handler must exist before any helper or request uses
        // them.
        super.onCreate(savedInstanceState);
        // 使用DataBinding布局，因此不使用setContentView方法了，而是使用DataBindingUtil的setContentView方法
        initDataBinding();
        setNormalTheme();
        tjztLoginConfigure = UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
        dialog = LoadingDialog.getDialog(new WeakReference<>(this));
        handler = new BaseDataBindingActivity.BaseHandler();
        initPrivacy();
    }

    /**
     * 处理第三方登录依赖逻辑
     */
    protected void initThirdPartLogin() {
        // The container is optional in the layout; when it is absent there is nothing to show or
        // hide.
        View thirdPartLoginContainer = findViewById(R.id.third_part_login_container);
        if (thirdPartLoginContainer != null) {
            // A missing configuration counts as no third-party support, so the container is
            // hidden.
            boolean checkThirdParty = tjztLoginConfigure != null && tjztLoginConfigure.isSupportThirdPartyLogin();
            if (checkThirdParty) {
                thirdPartLoginContainer.setVisibility(View.VISIBLE);
            } else {
                thirdPartLoginContainer.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 初始化登录Logo
     */
    protected void initLogo() {
        ImageView logoDefault = (ImageView) findViewById(R.id.logo_default);
        if (logoDefault != null) {
            // INVISIBLE rather than GONE keeps the logo's space, so the rest of the layout does
            // not shift.
            if (tjztLoginConfigure == null || !tjztLoginConfigure.isLogoShow()) {
                logoDefault.setVisibility(View.INVISIBLE);

            } else {
                // A null drawable id leaves whatever image the layout itself declares.
                Integer logoDrawableId = tjztLoginConfigure.getLogoDrawableId();
                if (logoDrawableId != null) {
                    logoDefault.setImageResource(logoDrawableId);
                }
            }
        }
        // Unlike the logo, page_title_new is dereferenced without a null check, so a layout that
        // calls initLogo must contain it.
        TextView pageTitle = (TextView)findViewById(R.id.page_title_new);
        pageTitle.getPaint().setFakeBoldText(true);
    }

    /**
     * 处理微信登录依赖逻辑
     */
    protected void initWechatLogin() {
        View loginWechatBtn = findViewById(R.id.login_wechat_btn);
        if (loginWechatBtn != null) {
            loginWechatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox is looked up on every click and is not null-checked, so a
                    // layout with this button must also contain agree_privacy_checkbox. If it is
                    // unchecked, the user gets a toast and no jump.
                    CheckBox checkBox = findViewById(R.id.agree_privacy_checkbox);
                    if (!checkBox.isChecked()) {
                        ToastUtils.makeAgreePrivacy().show();
                        return;
                    }
                    UnifiedConfigureManager.getInstance().jump2WeChatLogin();
                }
            });
        }

    }

    /**
     * 处理登录页关闭按钮逻辑
     */
    protected void initCloseBtn() {
        View btnClosing = findViewById(R.id.btn_closing);
        if (btnClosing != null) {
            // With forced login the close button is hidden and gets no listener, so the screen
            // cannot be dismissed from it.
            if (tjztLoginConfigure != null && tjztLoginConfigure.isForceLogin()) {
                btnClosing.setVisibility(View.INVISIBLE);
            } else {
                btnClosing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFastDDoubleClick()) {
                            return;
                        }
                        closeActivity();
                    }
                });
            }
        }

    }

    /**
     * Returns true when the previous call was less than 500 ms ago. Both branches store the
     * current time, so each tap restarts the window. Example: calls at 1000, 1300 and 1900 give an
     * interval of 300 (true), then 600 (false). The first call sees a huge interval against 0 and
     * returns false. An interval of 0 or less, from the same millisecond or a clock moving
     * backwards, also returns false.
     */
    public boolean isFastDDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (0 < interval && interval < 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 处理登录页页面标题
     *
     * @param title
     */
    protected void setPageTitle(String title) {
        // Each call looks the title views up again through initPageTitle, which also forces the
        // large title visible and the small one gone before the text is set.
        initPageTitle();
        if (pageTitle != null) {
            pageTitle.setText(title);
        }
        if (pageTitleSmall != null) {
            pageTitleSmall.setText(title);
        }

    }

    protected void initPageTitle() {
        // page_title is used without a null check below, so layouts that call setPageTitle must
        // contain it; page_title_small may be missing.
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitleSmall = (TextView) findViewById(R.id.page_title_small);
        pageTitle.getPaint().setFakeBoldText(true);
        togglePageTitle();
    }


    /**
     * 处理返回登录页
     */
    protected void initBackBtn() {
        View btnBack = findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDDoubleClick()) {
                        return;
                    }
                    closeActivity();
                }
            });
        }

    }

    /**
     * Shows the large title and hides the small one; each view is touched only if it was found.
     */
    private void togglePageTitle() {
        if (pageTitle != null) {
            pageTitle.setVisibility(View.VISIBLE);
        }
        if (pageTitleSmall != null) {
            pageTitleSmall.setVisibility(View.GONE);
        }
    }

    /**
     * The reverse of togglePageTitle: hides the large title and shows the small one.
     */
    private void togglePageTitleSmall() {
        if (pageTitle != null) {
            pageTitle.setVisibility(View.GONE);
        }
        if (pageTitleSmall != null) {
            pageTitleSmall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理隐私协议逻辑
     */
    protected void initPrivacy() {
        // initPrivacy is protected and can be called again later, so the configuration is fetched
        // here if it was still absent.
        if (tjztLoginConfigure == null) {
            tjztLoginConfigure = UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
        }
        CheckBox checkBox = (CheckBox) findViewById(R.id.agree_privacy_checkbox);
        if (checkBox != null) {
            if (tjztLoginConfigure != null) {
                // The checkbox starts in the state the configuration gives; with no configuration
                // it starts unchecked.
                checkBox.setChecked(tjztLoginConfigure.isAgreePrivacy());
            } else {
                checkBox.setChecked(false);
            }
        }
        final TextView v = (TextView) findViewById(R.id.link_privacy_agreement);
        if (v != null) {
            // A transparent highlight stops a tapped link from painting a coloured background box.
            v.setHighlightColor(getResources().getColor(android.R.color.transparent));

            String appkey = "";
            if (null != tjztLoginConfigure) {
                appkey = tjztLoginConfigure.getAppDisplayName();
            }
            // A null or empty display name falls back to a fixed product name.
            if (StringUtils.isEmpty(appkey)) {
                appkey = "讯飞听见";
            }
            final String appkeyCopy = "同意" + appkey;
            // One Intent is shared by both links; each click sets its class and URL extra again
            // before starting the web screen, so the last click's values win.
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            SpannableString spanString = new SpannableString("用户协议");
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in the paint's link colour without an underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Without a configuration there is no URL to open, so the tap does nothing.
                    if (tjztLoginConfigure == null) {
                        return;
                    }
                    intent.setClass(BaseDataBindingActivity.this, UnifiedWebViewActivity.class);
                    intent.putExtra("unified_web_url", tjztLoginConfigure.getUserAgreementLink());
                    // The web screen gets a single space as its title.
                    intent.putExtra("unified_web_title", " ");
                    startActivity(intent);
                }
            };

            // The clickable span covers the whole four-character label, and a fixed blue
            // foreground span is laid over the same range.
            spanString.setSpan(clickableSpan, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#1E64FF")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spanStringPrivateAgreement = new SpannableString("隐私政策");
            ClickableSpan clickableSpanPrivateAgreement = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (tjztLoginConfigure == null) {
                        return;
                    }
                    intent.setClass(BaseDataBindingActivity.this, UnifiedWebViewActivity.class);
                    intent.putExtra("unified_web_title", " ");
                    intent.putExtra("unified_web_url", tjztLoginConfigure.getPrivacyAgreementLink());
                    startActivity(intent);
                }
            };

            spanStringPrivateAgreement.setSpan(clickableSpanPrivateAgreement, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanStringPrivateAgreement.setSpan(new ForegroundColorSpan(Color.parseColor("#1E64FF")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Builds the sentence as the agree-prefix with the app name, the user agreement link,
            // a separator, and then the privacy link.
            v.setText(appkeyCopy);
            v.append(spanString);
            v.append("、");
            v.append(spanStringPrivateAgreement);
            // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
            v.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * 初始化DataBinding对象
     */
    public void initDataBinding() {
        // The binding is created once; later calls keep the first binding instead of inflating the
        // layout again.
        if (binding == null) {
            // 创建Binding对象
            binding = DataBindingUtil.setContentView(this, getLayout());
        }
    }

    /**********跳转至普通登录页*********/
    protected void jump2NormalLogin() {
        // Debounced: it opens the normal login screen and then closes this one.
        if (isFastDDoubleClick()) {
            return;
        }
        LogUtils.d(TAG, "其他登录");
        ActivityUtils.jump2NormalLogin(this);
        closeActivity();
    }

    private void setNormalTheme() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // setStatusBarDarkTheme returns false when dark status bar icons are not supported. In
        // that case a 0x55 alpha black (about 33% opacity) is drawn behind the light icons.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容 就设置此颜色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

    }

    public boolean isNetWorking() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        // 有网络，可用
        return netInfo != null && netInfo.isAvailable();
    }


    /**
     * When offline, the request is not sent and callBack is never called, so the caller only sees
     * the toast. Otherwise BEGIN_REQUEST shows the dialog, and END_REQUEST is queued before the
     * caller's callback on both success and error. The dialog calls go through the handler rather
     * than being made directly from the callback.
     */
    protected void post(String url, String postParam, HttpClientUtils.OnRequestCallBack callBack) {
        boolean isNetWorking = isNetWorking();
        if (!isNetWorking) {
            ToastUtils.showNetBad().show();
            return;
        }
        handler.sendEmptyMessage(BaseHandler.BEGIN_REQUEST);
        HttpClientUtils.post(url, postParam, new HttpClientUtils.OnRequestCallBack() {

            @Override
            public void onSuccess(String result) {
                handler.sendEmptyMessage(BaseHandler.END_REQUEST);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(BaseHandler.END_REQUEST);
                if (callBack != null) {
                    callBack.onError(errorMsg);
                }

            }
        });
    }

    /**
     * Same flow as post: a connectivity check, the dialog shown before the request, and the dialog
     * dismissed before the caller's callback is forwarded.
     */
    protected void put(String url, String postParam, HttpClientUtils.OnRequestCallBack callBack) {
        boolean isNetWorking = isNetWorking();
        if (!isNetWorking) {
            ToastUtils.showNetBad().show();
            return;
        }
        handler.sendEmptyMessage(BaseHandler.BEGIN_REQUEST);
        HttpClientUtils.put(url, postParam, new HttpClientUtils.OnRequestCallBack() {

            @Override
            public void onSuccess(String result) {
                handler.sendEmptyMessage(BaseHandler.END_REQUEST);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(BaseHandler.END_REQUEST);
                if (callBack != null) {
                    callBack.onError(errorMsg);
                }

            }
        });
    }

    /**
     * Same flow as post for a GET with a string result; a null callBack still shows and dismisses
     * the dialog.
     */
    protected void get(String url,  HttpClientUtils.OnRequestCallBack callBack) {
        boolean isNetWorking = isNetWorking();
        if (!isNetWorking) {
            ToastUtils.showNetBad().show();
            return;
        }
        handler.sendEmptyMessage(BaseHandler.BEGIN_REQUEST);
        HttpClientUtils.get(url, new HttpClientUtils.OnRequestCallBack() {

            @Override
            public void onSuccess(String result) {
                handler.sendEmptyMessage(BaseHandler.END_REQUEST);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(BaseHandler.END_REQUEST);
                if (callBack != null) {
                    callBack.onError(errorMsg);
                }

            }
        });
    }

    /**
     * GET overload whose result arrives as a Bitmap; the dialog and offline handling match the
     * string version.
     */
    protected void get(String url,  HttpClientUtils.OnStreamCallBack callBack) {
        boolean isNetWorking = isNetWorking();
        if (!isNetWorking) {
            ToastUtils.showNetBad().show();
            return;
        }
        handler.sendEmptyMessage(BaseHandler.BEGIN_REQUEST);
        HttpClientUtils.get(url, new HttpClientUtils.OnStreamCallBack() {
            @Override
            public void onSuccess(Bitmap result) {
                handler.sendEmptyMessage(BaseHandler.END_REQUEST);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(BaseHandler.END_REQUEST);
                if (callBack != null) {
                    callBack.onError(errorMsg);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // Back works only when a configuration exists and login is not forced; with a null
            // configuration the press is ignored.
            if ((tjztLoginConfigure != null) && (!tjztLoginConfigure.isForceLogin())) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // If the check throws, back falls through to the default behaviour.
            super.onBackPressed();
        }
    }

    /**
     * A non-static inner class, so it can reach the enclosing activity's dialog.
     */
    @SuppressLint("HandlerLeak")
    public class BaseHandler extends Handler {
        /**
         * Subclasses that add their own message codes must avoid 1 and 2.
         */
        public static final int BEGIN_REQUEST = 0x01;
        public static final int END_REQUEST = 0x02;

        /**
         * The no-argument Handler constructor binds to the looper of the thread that creates it;
         * in onCreate that is the main thread.
         */
        protected BaseHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BEGIN_REQUEST:
                    dialog.show();
                    break;
                case END_REQUEST:
                    dialog.dismiss();
                    aji.a().a(false);
                    break;
                default:
                    break;
            }
        }

    }
}

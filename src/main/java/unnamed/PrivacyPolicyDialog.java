/*
 * Presents a privacy consent dialog that the user can leave only through its two buttons. The
 * constructor builds the views, and setupSpans turns four policy labels in the main text and one
 * in the tips text into colored clickable spans. Each span calls openPolicyPage with a type from 1
 * to 4, which starts WebViewActivity with a URL and a title. The buttons store the user's choice
 * in settings and shared preferences, run the matching app-level step, then notify the
 * PolicyListener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.ui.activitys.WebViewActivity;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional. It may be set after construction, since it is read only when a button is clicked.
     */
    PolicyListener listener;
    private Activity activity;
    private Button commitButton;
    private Button uncommitButton;
    private TextView contentView;
    private ScrollView tipsScrollView;
    private TextView tipsTextView;
    private int pageType = 1;

    public PrivacyPolicyDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        // The views are built in the constructor, so the spans and buttons are ready before show
        // is called.
        initViews();
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        setContentView(R.layout.layout_dialog_granted);
        commitButton = findViewById(R.id.btn_commit);
        uncommitButton = findViewById(R.id.btn_uncommit);
        contentView = findViewById(R.id.tv_grantedcontent);
        tipsScrollView = findViewById(R.id.layout_tips1);
        tipsTextView = findViewById(R.id.layout_tips2);
        commitButton.setOnClickListener(this);
        uncommitButton.setOnClickListener(this);
        // The back key and outside taps cannot close the dialog, and onClick never dismisses it
        // either.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupSpans();
    }

    private void setupSpans() {
        // 通用协议
        SpannableString spannableString = new SpannableString(ResourceUtils2.getString2(R.string.granted_content1));
        SpannableString spannableString2 = new SpannableString(ResourceUtils2.getString2(R.string.granted_content2));

        String protocol1 = ResourceUtils2.getString2(R.string.clickspan_user);
        String protocol2 = ResourceUtils2.getString2(R.string.clickspan_right);
        String protocol3 = ResourceUtils2.getString2(R.string.clickspan_thrid_part);
        String protocol4 = ResourceUtils2.getString2(R.string.clickspan_child);
        PolicySpan span4 = new PolicySpan() {
            @Override
            void onSpanClicked() {
                openPolicyPage(4);
            }
        };
        PolicySpan span3 = new PolicySpan() {
            @Override
            void onSpanClicked() {
                openPolicyPage(3);
            }
        };
        PolicySpan span1 = new PolicySpan() {
            @Override
            void onSpanClicked() {
                openPolicyPage(1);
            }
        };
        PolicySpan span2 = new PolicySpan() {
            @Override
            void onSpanClicked() {
                openPolicyPage(2);
            }
        };

        // Each label is linked at its first occurrence only. Every label must appear in the
        // content string; otherwise indexOf returns -1 and setSpan rejects the negative start.
        int start1 = spannableString.toString().indexOf(protocol1);
        int start2 = spannableString.toString().indexOf(protocol2);
        int start3 = spannableString.toString().indexOf(protocol3);
        int start4 = spannableString.toString().indexOf(protocol4);

        spannableString.setSpan(span1, start1, start1 + protocol1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span2, start2, start2 + protocol2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span3, start3, start3 + protocol3.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span4, start4, start4 + protocol4.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod delivers taps to the ClickableSpans; without it the spans only change
        // color.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannableString);

        int startname = spannableString2.toString().indexOf(protocol2);
        // The same span2 object is reused here, so the privacy label in the tips text opens the
        // same page as the one in the main text.
        spannableString2.setSpan(span2, startname, startname + protocol2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsTextView.setText(spannableString2);
    }

    private void openPolicyPage(int type) {
        Bundle bundle = new Bundle();
        // Types outside 1 to 4 build nothing and start no activity.
        if (type == 1) {
            // 用户协议
            bundle.putString("web_url", "https://www.recorder.example/user/mobile.html#/agreement?type=1&bizId=lyb");
            bundle.putString("web_title", ResourceUtils2.getString2(R.string.user_policy));
            startPage(WebViewActivity.class, bundle);
        } else if (type == 2) {
            // 隐私协议
            bundle.putString("web_url", "https://www.recorder.example/user/mobile.html#/agreement?type=2&bizId=lyb");
            bundle.putString("web_title", ResourceUtils2.getString2(R.string.privacy_policy));
            startPage(WebViewActivity.class, bundle);
        } else if (type == 3) {
            // 第三方使用信息
            bundle.putString("web_url", "https://static.recorder.example/v1/docs/publicread01/privacyPolicy/lyb/privacyThirdPartyShareList.html");
            bundle.putString("web_title", ResourceUtils2.getString2(R.string.thrid_policy));
            startPage(WebViewActivity.class, bundle);
        } else if (type == 4) {
            // 儿童
            bundle.putString("web_url", "https://static.recorder.example/v1/docs/publicread01/privacyPolicy/child/productPrivacyPolicy.html");
            bundle.putString("web_title", ResourceUtils2.getString2(R.string.child_policy));
            startPage(WebViewActivity.class, bundle);
        }
    }

    protected void startPage(Class<?> ac, Bundle bundle) {
        Intent intent = new Intent(activity, ac);
        // The URL and title travel nested inside the "bundle" extra rather than as top-level
        // extras.
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Both buttons clear SHOW_PRIVACY_POLICY. They differ in the umpush_info_can_init
                // value and in whether initModules or logout runs. Settings are written before the
                // listener is told.
                SettingsHolder.getSettings().setSetting("SHOW_PRIVACY_POLICY", false);
                SpUtils.putBoolean(activity, "umpush_info_can_init", true);
                // Module initialization runs only on agreement, before onAgree is delivered.
                RecinboxApp.getInstance().initModules();
                // 通知时回调
                if (listener != null) {
                    listener.onAgree();
                }
                break;
            case R.id.btn_uncommit:
                SettingsHolder.getSettings().setSetting("SHOW_PRIVACY_POLICY", false);
                SpUtils.putBoolean(activity, "umpush_info_can_init", false);
                // Declining logs the account out through AccountManager2 before onDisagree is
                // delivered.
                AccountManager2.getInstance(activity).logout();
                // 通知时回调
                if (listener != null) {
                    listener.onDisagree();
                }
                break;
            default:
                break;
        }
    }

    public interface PolicyListener {
        void onAgree();

        void onDisagree();
    }

    abstract class PolicySpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline first; both are then replaced
            // with the fixed color and no underline.
            super.updateDrawState(ds);
            ds.setColor(0xFF5075C7);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Funnels the framework click into onSpanClicked, so each anonymous span only states
            // which policy page to open.
            onSpanClicked();
        }

        abstract void onSpanClicked();
    }
}

/*
 * Stand-in for the carrier one-key-login SDK (the Shanyan SDK, com.chuanglan.shanyan_sdk), which is
 * not served on Maven Central. LoginViewConfig = ShanYanUIConfig: the look of the SDK's
 * authorisation page (colours, offsets, texts, agreement links, the caller's custom views), built
 * with a Builder and handed to aji.a().a(config). The stand-in SDK opens no page, so it only keeps
 * the configuration.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects authorisation-page settings through a fluent Builder whose setters only store their
 * arguments and return the builder. build wraps that same builder instead of copying it, so setter
 * or addCustomView calls made on the builder afterwards still show through the built config,
 * including its read-only custom-view list. Only three things can be read back: the custom views,
 * in the order they were added and with duplicates kept, the loading view, and the privacy state.
 * Every other setting stays on the builder.
 */
public class LoginViewConfig {
    /** Click on a custom view of the authorisation page. */
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    /** A custom view added with Builder.addCustomView. */
    public static class CustomView {
        public final View view;
        public final boolean finishOnClick;
        public final boolean inNavigationBar;
        public final CustomViewListener listener;

        CustomView(View view, boolean finishOnClick, boolean inNavigationBar, CustomViewListener listener) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.inNavigationBar = inNavigationBar;
            this.listener = listener;
        }
    }

    private final Builder builder;

    private LoginViewConfig(Builder builder) {
        this.builder = builder;
    }

    public List<CustomView> getCustomViews() {
        return Collections.unmodifiableList(builder.customViews);
    }

    public View getLoadingView() {
        return builder.loadingView;
    }

    public boolean isPrivacyState() {
        return builder.privacyState;
    }

    public static class Builder {
        int navColor;
        String navText;
        int navTextColor;
        boolean statusBarLightMode;
        int numberColor;
        int numberOffsetY;
        int numberSize;
        Toast privacyToast;
        boolean landscape;
        String loginButtonText;
        int loginButtonTextColor;
        Drawable loginButtonBackground;
        int loginButtonOffsetY;
        int loginButtonTextSize;
        int loginButtonHeight;
        int loginButtonWidth;
        boolean privacyState;
        boolean checkBoxHidden;
        boolean privacyTextCenter;
        boolean privacyNameBookMark;
        boolean operatorPrivacyAtLast;
        int privacyOffsetBottomY;
        Drawable uncheckedImage;
        Drawable checkedImage;
        int sloganTextColor;
        int sloganOffsetY;
        boolean sloganHidden;
        int sloganTextSize;
        View loadingView;
        String firstPrivacyName;
        String firstPrivacyUrl;
        String secondPrivacyName;
        String secondPrivacyUrl;
        int privacyBaseColor;
        int privacyNameColor;
        int checkBoxOffsetX;
        int checkBoxOffsetY;
        String[] privacyText;
        String enterAnim;
        String exitAnim;
        final List<CustomView> customViews = new ArrayList<>();

        public Builder setNavColor(int navColor) {
            this.navColor = navColor;
            return this;
        }

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setNavTextColor(int navTextColor) {
            this.navTextColor = navTextColor;
            return this;
        }

        public Builder setStatusBarLightMode(boolean statusBarLightMode) {
            this.statusBarLightMode = statusBarLightMode;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            this.numberColor = numberColor;
            return this;
        }

        public Builder setNumberOffsetY(int numberOffsetY) {
            this.numberOffsetY = numberOffsetY;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            this.numberSize = numberSize;
            return this;
        }

        public Builder setPrivacyToast(Toast privacyToast) {
            this.privacyToast = privacyToast;
            return this;
        }

        public Builder setLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        public Builder setLoginButtonText(String loginButtonText) {
            this.loginButtonText = loginButtonText;
            return this;
        }

        public Builder setLoginButtonTextColor(int loginButtonTextColor) {
            this.loginButtonTextColor = loginButtonTextColor;
            return this;
        }

        public Builder setLoginButtonBackground(Drawable loginButtonBackground) {
            this.loginButtonBackground = loginButtonBackground;
            return this;
        }

        public Builder setLoginButtonOffsetY(int loginButtonOffsetY) {
            this.loginButtonOffsetY = loginButtonOffsetY;
            return this;
        }

        public Builder setLoginButtonTextSize(int loginButtonTextSize) {
            this.loginButtonTextSize = loginButtonTextSize;
            return this;
        }

        public Builder setLoginButtonHeight(int loginButtonHeight) {
            this.loginButtonHeight = loginButtonHeight;
            return this;
        }

        public Builder setLoginButtonWidth(int loginButtonWidth) {
            this.loginButtonWidth = loginButtonWidth;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            this.privacyState = privacyState;
            return this;
        }

        public Builder setCheckBoxHidden(boolean checkBoxHidden) {
            this.checkBoxHidden = checkBoxHidden;
            return this;
        }

        public Builder setPrivacyTextCenter(boolean privacyTextCenter) {
            this.privacyTextCenter = privacyTextCenter;
            return this;
        }

        public Builder setPrivacyNameBookMark(boolean privacyNameBookMark) {
            this.privacyNameBookMark = privacyNameBookMark;
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean operatorPrivacyAtLast) {
            this.operatorPrivacyAtLast = operatorPrivacyAtLast;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) {
            this.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        public Builder setUncheckedImage(Drawable uncheckedImage) {
            this.uncheckedImage = uncheckedImage;
            return this;
        }

        public Builder setCheckedImage(Drawable checkedImage) {
            this.checkedImage = checkedImage;
            return this;
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            this.sloganTextColor = sloganTextColor;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            this.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setSloganHidden(boolean sloganHidden) {
            this.sloganHidden = sloganHidden;
            return this;
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            this.sloganTextSize = sloganTextSize;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder setFirstPrivacy(String name, String url) {
            this.firstPrivacyName = name;
            this.firstPrivacyUrl = url;
            return this;
        }

        public Builder setSecondPrivacy(String name, String url) {
            this.secondPrivacyName = name;
            this.secondPrivacyUrl = url;
            return this;
        }

        public Builder setPrivacyTextColor(int baseColor, int nameColor) {
            this.privacyBaseColor = baseColor;
            this.privacyNameColor = nameColor;
            return this;
        }

        public Builder setCheckBoxOffset(int offsetX, int offsetY) {
            this.checkBoxOffsetX = offsetX;
            this.checkBoxOffsetY = offsetY;
            return this;
        }

        /** Texts around the agreement names: before, "and", two separators, after. */
        public Builder setPrivacyText(String before, String and, String separator1, String separator2,
                String after) {
            this.privacyText = new String[]{before, and, separator1, separator2, after};
            return this;
        }

        public Builder setActivityTransition(String enterAnim, String exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        /**
         * A view of the caller's shown on the authorisation page; listener may be null when the view
         * handles its own clicks.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean inNavigationBar,
                CustomViewListener listener) {
            customViews.add(new CustomView(view, finishOnClick, inNavigationBar, listener));
            return this;
        }

        public LoginViewConfig build() {
            return new LoginViewConfig(this);
        }
    }
}

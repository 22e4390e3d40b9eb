/*
 * A RelativeLayout-based input widget that inflates one layout containing every kind of field:
 * phone, password, SMS code, image captcha and plain text. It keeps only the one chosen by the
 * styled "type" attribute, stored in mEditText. initUI picks that field and sets the visibility of
 * the surrounding groups. The listener setup that follows attaches focus, text, clear,
 * phone-format and show/hide-password behaviour to that field. Most public methods first check
 * which field mEditText points to, so calls meant for another mode do nothing. The captcha mode
 * chains a token POST, an image GET and UI updates posted back through View.post.
 */
package com.elsavia.ztapp.unified.common.cpn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.cpn.api.edittext.ICustomerEditText;
import com.elsavia.ztapp.unified.common.cpn.api.edittext.IGraphicVerifyCodeEditText;
import com.elsavia.ztapp.unified.common.net.HttpClientUtils;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.common.utils.StringUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.login.CaptchaInfo;
import com.elsavia.ztapp.unified.entity.login.result.CaptchaResult;
import com.elsavia.ztapp.unified.manager.UrlManager;

/**
 * 自定义EditText组件
 * 适配多种输入框
 * 手机号输入框
 * 验证码输入框(含发送验证码按钮)
 * 验证码输入框(含图形验证码)
 * 密码输入框(含隐藏显示密码按钮)
 * 文本输入框
 */

public class CustomEditTextNew extends RelativeLayout implements ICustomerEditText {
    private static final String TAG = "CustomEditTextNew";

    /**
     * Values read from the "type" styled attribute in initUI; any other value, including the
     * default 0, matches no case and leaves mEditText null, so every null-guarded method becomes a
     * no-op.
     */
    private static final int TYPE_PASSWORD_LOGIN = 1;
    private static final int TYPE_PASSWORD_REGISTER = 2;
    private static final int TYPE_PHONE = 3;
    private static final int TYPE_VERIFY_CODE = 4;          //短信验证码
    private static final int TYPE_GRAPHIC_VERIFY_CODE = 5;  //图片验证码
    private static final int TYPE_NORMAL = 6;

    /**
     * verify compares the raw text length against this, so separator characters inserted by the
     * phone formatter count toward the 13.
     */
    private static final int LENGTH_MAX_PHONE = 13;
    private static final int LENGTH_MIN_PASSWORD = 8;
    private static final int LENGTH_MAX_PASSWORD = 18;

    /**
     * Inserted by the phone format watcher and stripped again when digits are counted and in
     * getPhoneNumber; both sides must use this same character.
     */
    private static final String SEPARATOR = " ";            //手机号码分隔字符

    /**
     * Only enableSendVerifyCode and disableSendVerifyCode change this, together with the button
     * colour; the click listener itself is not gated here, so callers check
     * isEnableSendVerifyCode.
     */
    private boolean enableSendVerifyCode;   //是否允许发送验证码
    private EditText mEditText;
    /**
     * Cleared after the first onLayout so the field width is computed once, from the group widths
     * of that first pass.
     */
    private boolean isInit = true;

    /**
     * Shared by every instance: the highlight colour and the arrow icon used in
     * showErrorWithButton.
     */
    private static final ForegroundColorSpan COLOR_SPAN_HIGHLIGHT = new ForegroundColorSpan(ResourceUtils.COLOR_BLUE_NORMAL);
    private static final Drawable DRAWABLE_IMAGE_MORE = ResourceUtils.getDrawable(R.mipmap.unified_icon_more_small);

    static {
        // ImageSpan and CenterImageSpan draw using the drawable's bounds, so the bounds must be
        // set to the intrinsic size before the span below is built; the static initialisers run in
        // textual order.
        DRAWABLE_IMAGE_MORE.setBounds(0, 0, DRAWABLE_IMAGE_MORE.getIntrinsicWidth(), DRAWABLE_IMAGE_MORE.getIntrinsicHeight());
    }

    private static final CenterImageSpan IMAGE_SPAN_MORE = new CenterImageSpan(DRAWABLE_IMAGE_MORE);
    /**
     * 密码、手机号、文本输入框
     */
    private EditText ipt_phone, ipt_password, ipt_verify_code, ipt_graphic_code, ipt_normal;

    /**
     * 清空、隐藏与显示密码按钮
     */
    private View btn_clear, btn_hide_pswd, btn_show_pswd;
    private TextView send_verify_code, resend_verify_code, forgot_password;      //发送、重新发送验证码、忘记密码
    private View split_clear_pswd; //清空按钮与眼睛分割线
    private View function_group;
    private View ipt_group;
    private View btn_show_pswd_group;
    private View graphic_code_group;
    private View text_group;
    private View icon_group;
    private View right_block_group;
    private View verify_code_group;
    private TextView error_tip;
    private View underline;
    private ImageView img_graphic_code_failed, img_graphic_code, img_graphic_code_loading;
    /**
     * Held only between init and release; initUI reads the type from it, so it must not be
     * recycled before initUI runs.
     */
    private TypedArray typedArray;
    private Context context;

    /**
     * init picks the field and wires listeners, then release recycles the styled attributes, which
     * are no longer needed.
     */
    public CustomEditTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        release();
    }


    /**
     * Order matters: initUI assigns mEditText, and the listener helpers that follow attach only to
     * the field it picked.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.unified_CustomEditTextNew);
        int layoutId = R.layout.unified_custom_edit_text;
        // Inflating with this as root attaches every field of the layout; the unused ones are
        // hidden rather than removed.
        LayoutInflater.from(context).inflate(layoutId, this);
        initUI();
        addOnFocusListener();
        addOnTextChangeListener();
        addClickClearListener();
        addInputPhoneFormatListener();
        addClickPasswordShowOrHideListener();
    }

    /**
     * Lets the host react to the forgot-password text, which is only visible in the login password
     * mode.
     */
    public void addClickForgotPasswordListener(OnClickListener listener) {
        if (forgot_password == null) return;
        forgot_password.setOnClickListener(listener);
    }


    /**
     * The look-ups must run before anything touches the views; clearError, unFocus and
     * setClearIcon then reset the error, underline and clear button before a mode is chosen, while
     * mEditText is still null.
     */
    private void initUI() {
        underline = findViewById(R.id.underline);
        ipt_phone = findViewById(R.id.ipt_phone);
        ipt_password = findViewById(R.id.ipt_password);
        ipt_verify_code = findViewById(R.id.ipt_verify_code);
        ipt_graphic_code = findViewById(R.id.ipt_graphic_code);
        ipt_normal = findViewById(R.id.ipt_normal);
        btn_clear = findViewById(R.id.btn_clear);
        btn_hide_pswd = findViewById(R.id.btn_hide_pswd);
        btn_show_pswd = findViewById(R.id.btn_show_pswd);
        send_verify_code = findViewById(R.id.send_verify_code);
        resend_verify_code = findViewById(R.id.resend_verify_code);
        forgot_password = findViewById(R.id.forgot_password);
        split_clear_pswd = findViewById(R.id.split_clear_pswd);
        function_group = findViewById(R.id.function_group);
        ipt_group = findViewById(R.id.ipt_group);
        btn_show_pswd_group = findViewById(R.id.btn_show_pswd_group);
        graphic_code_group = findViewById(R.id.graphic_code_group);
        text_group = findViewById(R.id.text_group);
        icon_group = findViewById(R.id.icon_group);
        right_block_group = findViewById(R.id.right_block_group);
        verify_code_group = findViewById(R.id.verify_code_group);
        error_tip = findViewById(R.id.error_tip);


        img_graphic_code_failed = findViewById(R.id.img_graphic_code_failed);
        img_graphic_code = findViewById(R.id.img_graphic_code);
        img_graphic_code_loading = findViewById(R.id.img_graphic_code_loading);

        clearError();
        unFocus();
        setClearIcon(null);
        // The type decides which init method runs; each one assigns mEditText and sets the
        // visibility of the groups around it.
        int type = typedArray.getInt(R.styleable.unified_CustomEditTextNew_type, 0);

        switch (type) {
            case TYPE_PASSWORD_LOGIN:
                initPasswordLogin();
                break;
            case TYPE_PASSWORD_REGISTER:
                initPasswordRegister();
                break;
            case TYPE_PHONE:
                initPhoneInput();
                break;
            case TYPE_VERIFY_CODE:
                initVerifyCodeInput();
                break;
            case TYPE_GRAPHIC_VERIFY_CODE:
                initGraphicVerifyCodeInput();
                break;
            case TYPE_NORMAL:
                initNormalInput();
                break;

        }
    }

    /**
     * Resizes ipt_group itself; onLayout calls this once so the input area fills the width left
     * beside the icon and right-hand blocks.
     */
    @Override
    public void setEditTextWidth(int width) {
        ViewGroup.LayoutParams layoutParams = ipt_group.getLayoutParams();
        layoutParams.width = width;
        ipt_group.setLayoutParams(layoutParams);
    }

    /**
     * @return true 验证成功
     * false 验证失败
     */
    @Override
    public boolean verify() {
        // In password mode the text must be non-empty, contain at least one digit and one letter,
        // and match the regex. For example, "abc12345" passes, while "abcdefgh" fails for lacking
        // a digit. In phone mode only the length is checked; in every other mode the result is
        // false.
        if (mEditText == ipt_password) {
            if (isEmpty()) {
                return false;
            }
            // Character.isLetter also accepts non-ASCII letters, but the regex below still rejects
            // anything outside a-z, A-Z and 0-9.
            boolean containsDigit = false;
            boolean containsLetter = false;

            for (int i = 0; i < getText().length(); i++) {
                if (Character.isDigit(getText().charAt(i))) {
                    containsDigit = true;
                }
                if (Character.isLetter(getText().charAt(i))) {
                    containsLetter = true;
                }
            }
            // Builds ^[a-zA-Z0-9]{8,18}$, so a 7- or 19-character password fails even when it
            // mixes letters and digits.
            String regex = String.format("^[a-zA-Z0-9]{%s,%s}$", LENGTH_MIN_PASSWORD, LENGTH_MAX_PASSWORD);

            if (containsDigit && containsLetter) {
                return getText().toString().matches(regex);
            }
            return false;
        } else if (mEditText == ipt_phone) {
            if (isEmpty()) {
                return false;
            } else if (getText().length() < LENGTH_MAX_PHONE) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike verify, password mode always passes here; phone mode applies the same non-empty and
     * minimum-length check as verify.
     */
    @Override
    public boolean passwordVerify() {
        if (mEditText == ipt_password) {
            return true;
        } else if (mEditText == ipt_phone) {
            if (isEmpty()) {
                return false;
            } else if (getText().length() < LENGTH_MAX_PHONE) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 添加输入文字变化监听
     */
    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        if (mEditText != null) {
            mEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * 移除输入文字变化监听
     */
    @Override
    public void removeTextChangedListener(TextWatcher textWatcher) {
        if (mEditText != null) {
            mEditText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * 设置是否显示清空按钮
     */
    @Override
    public void setClearIcon(Editable s) {
        // The clear button is shown only when the text is non-empty and, if a field is bound, that
        // field also has focus; a null Editable therefore always hides it. The local named isEmpty
        // actually holds "has text".
        if (s == null) btn_clear.setVisibility(View.GONE);
        boolean isEmpty = !TextUtils.isEmpty(s);
        //clear button
        if (mEditText != null) {
            isEmpty = isEmpty & mEditText.isFocused();
        }
        btn_clear.setVisibility(isEmpty ? VISIBLE : GONE);
    }


    /**
     * 焦点获取事件
     */
    @Override
    public void focus() {
        // Only recolours the underline; focusState is what moves real focus, and that in turn
        // fires the focus listener, which calls this.
        underline.setBackgroundColor(ResourceUtils.COLOR_BLUE_NORMAL);
    }

    @Override
    public void focusState() {
        // Requesting real focus triggers the listener from addOnFocusListener, which updates the
        // underline and the clear button.
        if (mEditText != null) {
            mEditText.requestFocus();
        }
    }

    /**
     * 取消焦点事件
     */
    @Override
    public void unFocus() {
        underline.setBackgroundColor(ResourceUtils.COLOR_GRAY_LIGHT);
    }

    @Override
    public void unFocusState() {
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }

    /**
     * 添加了获取或丢失焦点时变化UI监听
     */
    private void addOnFocusListener() {
        // Both branches refresh the clear button because its visibility depends on focus as well
        // as on the text.
        if (mEditText != null) {
            mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocus) {
                    if (isFocus) {
                        focus();
                        setClearIcon(mEditText.getText());
                    } else {
                        unFocus();
                        setClearIcon(mEditText.getText());
                    }
                }
            });
        }
    }

    private void addOnTextChangeListener() {
        if (mEditText != null) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Any edit removes the error message and restores the underline colour, blue
                    // or gray according to focus.
                    clearError();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    setClearIcon(s);
                    // In phone mode the cursor is moved to the end after each change.
                    if (mEditText == ipt_phone) {
                        resetCursorSeek();
                    }
                }
            });
        }
    }


    private void addClickClearListener() {
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes through the normal text change, so the text watchers above also
                // run and hide the error and the button.
                if (mEditText != null) mEditText.setText("");
            }
        });
    }

    /**
     * 初始化普通输入框
     */
    private void initNormalInput() {
        // Plain mode: no divider, no password toggle, no side text, captcha or SMS group.
        split_clear_pswd.setVisibility(GONE);
        mEditText = ipt_normal;
        initEditTexts();
        btn_show_pswd_group.setVisibility(GONE);
        text_group.setVisibility(GONE);
        graphic_code_group.setVisibility(GONE);
        hideVerifyCode();
        forgot_password.setVisibility(GONE);
    }

    /**
     * 密码注册输入框初始化
     */
    private void initPasswordRegister() {
        split_clear_pswd.setVisibility(VISIBLE);
        mEditText = ipt_password;
        initEditTexts();
        btn_show_pswd_group.setVisibility(VISIBLE);
        btn_show_pswd.setVisibility(VISIBLE);
        btn_hide_pswd.setVisibility(GONE);
        text_group.setVisibility(GONE);
        graphic_code_group.setVisibility(GONE);
        hideVerifyCode();
        forgot_password.setVisibility(GONE);
    }

    /**
     * Hides the password, phone, verify-code and graphic-code fields, then shows whichever field
     * mEditText now holds; each init method calls it only after assigning mEditText.
     */
    private void initEditTexts() {
        ipt_password.setVisibility(GONE);
        ipt_phone.setVisibility(GONE);
        ipt_verify_code.setVisibility(GONE);
        ipt_graphic_code.setVisibility(GONE);

        if (mEditText != null) {
            mEditText.setVisibility(VISIBLE);
        }
    }

    /**
     * 密码登录输入框初始化
     */
    private void initPasswordLogin() {
        // Login differs from register in showing the side text group and the forgot-password text,
        // and in hiding the divider between the clear button and the eye icon.
        split_clear_pswd.setVisibility(GONE);
        mEditText = ipt_password;
        initEditTexts();
        btn_show_pswd_group.setVisibility(VISIBLE);
        btn_show_pswd.setVisibility(VISIBLE);
        btn_hide_pswd.setVisibility(GONE);
        text_group.setVisibility(VISIBLE);
        graphic_code_group.setVisibility(GONE);
        hideVerifyCode();
        forgot_password.setVisibility(VISIBLE);
    }

    /**
     * 手机号输入框初始化
     */
    private void initPhoneInput() {
        split_clear_pswd.setVisibility(GONE);
        mEditText = ipt_phone;
        initEditTexts();
        btn_show_pswd_group.setVisibility(GONE);
        text_group.setVisibility(GONE);
        graphic_code_group.setVisibility(GONE);
        hideVerifyCode();
        forgot_password.setVisibility(GONE);

    }

    /**
     * 验证码输入框初始化
     */
    private void initVerifyCodeInput() {
        split_clear_pswd.setVisibility(GONE);
        mEditText = ipt_verify_code;
        initEditTexts();
        btn_show_pswd_group.setVisibility(GONE);
        text_group.setVisibility(VISIBLE);
        graphic_code_group.setVisibility(GONE);
        showVerifyCode();
        // Starts in the disabled, gray "send" state, with the resend text hidden, until the host
        // calls enableSendVerifyCode.
        disableSendVerifyCode();
        toggleSendVerifyCode();
        forgot_password.setVisibility(GONE);
    }

    /**
     * 图片验证码输入框初始化
     */
    private void initGraphicVerifyCodeInput() {
        split_clear_pswd.setVisibility(GONE);
        mEditText = ipt_graphic_code;
        initEditTexts();
        btn_show_pswd_group.setVisibility(GONE);
        text_group.setVisibility(GONE);
        graphic_code_group.setVisibility(VISIBLE);
        hideVerifyCode();
        forgot_password.setVisibility(GONE);
    }


    private void hideVerifyCode() {
        verify_code_group.setVisibility(GONE);
    }

    private void showVerifyCode() {
        verify_code_group.setVisibility(VISIBLE);
    }


    /**
     * 禁止发送验证码
     */
    @Override
    public void disableSendVerifyCode() {
        // Only the SMS-code mode has these buttons, so the check keeps other modes from touching
        // them.
        if (mEditText != ipt_verify_code) return;
        enableSendVerifyCode = false;
        send_verify_code.setTextColor(ResourceUtils.COLOR_GRAY_LIGHT);
    }

    /**
     * 设置发送验证码按钮
     */
    @Override
    public void setClickSendVerifyCodeListener(OnClickListener listener) {
        if (send_verify_code != null) send_verify_code.setOnClickListener(listener);
    }

    @Override
    public void setResendText(String text) {
        if (mEditText != ipt_verify_code) return;
        if (resend_verify_code != null) resend_verify_code.setText(text);
    }

    /**
     * 允许发送验证码
     */
    @Override
    public void enableSendVerifyCode() {
        if (mEditText != ipt_verify_code) return;
        enableSendVerifyCode = true;
        send_verify_code.setTextColor(ResourceUtils.COLOR_BLUE_NORMAL);
    }


    @Override
    public void toggleSendVerifyCode() {
        // Swaps between the "send" text and the resend text; resend shows whatever was last given
        // to setResendText.
        if (mEditText != ipt_verify_code) return;
        resend_verify_code.setVisibility(GONE);
        send_verify_code.setVisibility(VISIBLE);
    }

    @Override
    public void toggleResendVerifyCode() {
        if (mEditText != ipt_verify_code) return;
        resend_verify_code.setVisibility(VISIBLE);
        send_verify_code.setVisibility(GONE);
    }

    private void release() {
        // Called from the constructor right after init; typedArray must not be read after this.
        typedArray.recycle();
    }

    /**
     * 错误提示
     */
    @Override
    public void showError(CharSequence errorContent) {
        // The message stays until clearError runs, which happens on the next text change.
        error_tip.setText(errorContent);
        error_tip.setVisibility(VISIBLE);
        this.underline.setBackgroundColor(ResourceUtils.COLOR_RED);
    }

    /**
     * 清除错误提示
     */
    @Override
    public void clearError() {
        // INVISIBLE rather than GONE keeps the space of the tip reserved, so the layout does not
        // jump when an error appears.
        error_tip.setVisibility(INVISIBLE);
        error_tip.setText("");
        if (mEditText != null) {
            if (mEditText.isFocused()) {
                this.underline.setBackgroundColor(ResourceUtils.COLOR_BLUE_NORMAL);
            } else {
                this.underline.setBackgroundColor(ResourceUtils.COLOR_GRAY_LIGHT);
            }
        }
    }

    /**
     * 含按钮的错误提示
     */
    @Override
    public void showErrorWithButton(CharSequence errorContent, CharSequence errorButton, ClickableSpan listener) {
        // The button text gets one extra space, and that last character is covered by the arrow
        // image span. For example, with "Retry" the spannable is 6 long, so the click and colour
        // spans cover 0..6 and the image span covers 5..6.
        SpannableStringBuilder textSpannable = new SpannableStringBuilder(errorContent);
        SpannableString buttonSpannable = new SpannableString(errorButton + " ");

        //点击事件
        buttonSpannable.setSpan(listener, 0, buttonSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //蓝色
        buttonSpannable.setSpan(COLOR_SPAN_HIGHLIGHT, 0, buttonSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //图标
        buttonSpannable.setSpan(IMAGE_SPAN_MORE, buttonSpannable.length() - 1, buttonSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textSpannable.append(buttonSpannable);

        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        error_tip.setMovementMethod(LinkMovementMethod.getInstance());
        showError(textSpannable);
    }


    /**
     * 设置输入手机号码格式化
     */
    private void addInputPhoneFormatListener() {
        // Attached only in phone mode, since mEditText is already set when init calls this.
        if (mEditText != ipt_phone) return;

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the non-separator characters up to the end of the inserted text, which is
                // where the cursor sits after the edit.
                int digits = s.subSequence(0, start + count).toString().replace(SEPARATOR, "").length();
                // The whole content is reformatted by StringUtils.formatPhoneJoinSeparator and
                // written back together with that count.
                setContent(StringUtils.formatPhoneJoinSeparator(s.toString(), SEPARATOR), digits);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            private void setContent(String formattedPhone, int digits) {
                // The watcher is detached around setText so that writing the formatted text does
                // not call onTextChanged again and recurse.
                mEditText.removeTextChangedListener(this);
                mEditText.setText(formattedPhone);
                mEditText.addTextChangedListener(this);
                // setText replaces the whole text, so the cursor is put back after the same digit
                // as before the edit; an edit in the middle of the number keeps its place.
                Editable text = mEditText.getText();
                // Walks forward until the counted characters are passed, skipping separators. For
                // example, with digits = 8 and formatted text "138 1234 5", the walk consumes
                // indices 0 to 9 and leaves seek = 10, just after the 5; if the text runs out
                // first, seek stops at its length.
                int seek = 0;
                while (seek < text.length() && digits > 0) {
                    if (!SEPARATOR.equals(String.valueOf(text.charAt(seek)))) {
                        digits--;
                    }
                    seek++;
                }
                resetCursorSeek(seek);
            }
        });
    }

    /**
     * 添加点击密码隐藏与显示点击监听
     */
    private void addClickPasswordShowOrHideListener() {
        btn_hide_pswd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePassword();
            }
        });
        btn_show_pswd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPassword();
            }
        });
    }

    /**
     * 重新设置编辑框光标位置到尾部
     */
    public void resetCursorSeek() {
        // Puts the cursor at the end of the text; it is used after phone edits and after the
        // password transformation changes, so the cursor stays after the last character.
        if (mEditText == null) return;
        Editable editable = mEditText.getText();
        int seek = editable == null ? 0 : editable.toString().length();
        mEditText.setSelection(seek);
    }

    /**
     * 设置编辑框光标到指定位置
     */
    public void resetCursorSeek(int position) {
        // Does not check for null and relies on the position being within 0..length; the phone
        // watcher's walk keeps it in that range.
        mEditText.setSelection(position);
    }

    /**
     * 设置输入框内容
     */
    @Override
    public void setText(String text) {
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    /**
     * 获取输入框内容
     */
    @Override
    public Editable getText() {
        if (mEditText != null) {
            return mEditText.getText();
        }
        return null;
    }


    @Override
    public String getTextString() {
        // Unlike getText, this goes through StringUtils, so it returns a String rather than the
        // live Editable.
        return StringUtils.getTextViewContent(mEditText);
    }

    /**
     * 输入框内容是否为空
     */

    @Override
    public boolean isEmpty() {
        // A missing field counts as empty, so verify and getPhoneNumber treat an unbound widget as
        // having no input.
        if (mEditText == null) return true;
        else return TextUtils.isEmpty(mEditText.getText());
    }

    @Override
    public void adaptUISendVerifyCodeButton() {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isInit) {
            // Runs on the first layout pass only, once the child widths are known; later
            // visibility changes of the right-hand block do not resize the field.
            setEditTextWidth(ipt_group.getWidth() - icon_group.getWidth() - right_block_group.getWidth());
            isInit = false;
        }

    }

    @Override
    public void successGraphicVerifyCode() {
        // Each of the three state methods keeps the group visible and shows exactly one of image,
        // failure icon or loading indicator.
        if (mEditText != ipt_graphic_code) return;
        graphic_code_group.setVisibility(VISIBLE);
        img_graphic_code.setVisibility(VISIBLE);
        img_graphic_code_failed.setVisibility(GONE);
        img_graphic_code_loading.setVisibility(GONE);
    }

    @Override
    public void loadingGraphicVerifyCode() {
        if (mEditText != ipt_graphic_code) return;
        graphic_code_group.setVisibility(VISIBLE);
        img_graphic_code.setVisibility(GONE);
        img_graphic_code_failed.setVisibility(GONE);
        img_graphic_code_loading.setVisibility(VISIBLE);
    }


    @Override
    public void failedGraphicVerifyCode() {
        if (mEditText != ipt_graphic_code) return;
        graphic_code_group.setVisibility(VISIBLE);
        img_graphic_code.setVisibility(GONE);
        img_graphic_code_failed.setVisibility(VISIBLE);
        img_graphic_code_loading.setVisibility(GONE);
    }

    @Override
    public void setGraphicVerifyCode(Bitmap bitmap) {
        // Only sets the bitmap; it is made visible by successGraphicVerifyCode.
        if (mEditText != ipt_graphic_code) return;
        img_graphic_code.setImageBitmap(bitmap);
    }

    @Override
    public void refreshGraphicVerifyCode(HttpClientUtils.OnStreamCallBack callBack, IGraphicVerifyCodeEditText.TokenCallback tokenCallback) {
        // Entry point of the captcha flow: show the loading indicator, make the widget visible,
        // then fetch a token, which in turn fetches the image.
        if (mEditText != ipt_graphic_code) return;
        loadingGraphicVerifyCode();
        show();
        requestGetTokenGraphicVerifyCode(callBack, tokenCallback);

    }

    public void refreshGraphicVerifyCode(IGraphicVerifyCodeEditText.TokenCallback tokenCallback) {
        refreshGraphicVerifyCode(null, tokenCallback);
    }

    @Override
    public void finishedGetGraphicVerifyCode(Bitmap bitmap) {
        if (mEditText != ipt_graphic_code) return;
        // A null bitmap is how the image-request error path reports failure, so both outcomes go
        // through this method.
        if (bitmap == null) {
            failedGraphicVerifyCode();
        } else {
            setGraphicVerifyCode(bitmap);
            successGraphicVerifyCode();
        }
    }

    @Override
    public void requestGetTokenGraphicVerifyCode(final HttpClientUtils.OnStreamCallBack callBack, final IGraphicVerifyCodeEditText.TokenCallback tokenCallback) {
        if (mEditText != ipt_graphic_code) return;
        // Step one of the captcha flow: POST for a token, then use it to build the image URL.
        String url = UrlManager.getInstance().GET_TOKEN_GRAPHIC_VERIFY_CODE;
        try {
            HttpClientUtils.post(url, new HttpClientUtils.OnRequestCallBack() {
                @Override
                public void onSuccess(String loginContent) {
                    LogUtils.d(TAG, "获取图形验证码token：" + loginContent);
                    // Parses the response as a CaptchaResult; the token is handed to tokenCallback
                    // before the image request, so the host has it before the image appears.
                    Result<CaptchaInfo> result = Result.of(loginContent, CaptchaResult.class);
                    final String token = result.getBiz().getToken();
                    if (tokenCallback != null) {
                        tokenCallback.onToken(token);
                    }

                    // This success path calls the next request directly, without post; only the
                    // error paths and the image results are posted to the UI thread.
                    requestGetGraphicVerifyCode(token, callBack);
                }

                @Override
                public void onError(final String msg) {
                    LogUtils.d(TAG, "获取图形验证码token错误：" + msg);
                    // post runs the UI change on this view's UI thread, since the network callback
                    // may arrive elsewhere.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            failedGraphicVerifyCode();
                            if (callBack != null) {
                                callBack.onError(msg);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestGetGraphicVerifyCode(String token, final HttpClientUtils.OnStreamCallBack callBack) {
        if (mEditText != ipt_graphic_code) return;
        // The token is appended directly to the base image URL.
        String url = UrlManager.getInstance().GET_GRAPHIC_VERIFY_CODE + token;
        try {
            HttpClientUtils.get(url, new HttpClientUtils.OnStreamCallBack() {
                @Override
                public void onSuccess(final Bitmap result) {
                    LogUtils.d(TAG, "获取图形验证码：");
                    // UI updates and the caller's callback run on the UI thread, after this widget
                    // has already shown or failed the image.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            finishedGetGraphicVerifyCode(result);
                            if (callBack != null) {
                                callBack.onSuccess(result);
                            }
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    LogUtils.d(TAG, "获取图形验证码错误：" + msg);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            finishedGetGraphicVerifyCode(null);
                            if (callBack != null) {
                                callBack.onError(msg);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setClickGraphicCodeListener(OnClickListener listener) {
        // The listener goes on the whole group, so tapping the image, the failure icon or the
        // loading indicator all trigger it, usually to call refreshGraphicVerifyCode.
        if (mEditText != ipt_graphic_code) return;
        graphic_code_group.setOnClickListener(listener);
    }


    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setHint(String hint) {
        if (mEditText != null) {
            mEditText.setHint(hint);
        }
    }

    @Override
    public void removeState() {
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }

    /**
     * 显示密码
     */
    @Override
    public void showPassword() {
        if (mEditText != ipt_password) return;
        btn_hide_pswd.setVisibility(VISIBLE);
        btn_show_pswd.setVisibility(GONE);
        // Swapping the transformation method resets the selection, so the cursor is moved back to
        // the end afterwards.
        mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        resetCursorSeek();
    }

    /**
     * 隐藏密码
     */
    @Override
    public void hidePassword() {
        if (mEditText != ipt_password) return;
        btn_hide_pswd.setVisibility(GONE);
        btn_show_pswd.setVisibility(VISIBLE);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        resetCursorSeek();
    }

    /**
     * 忘记密码
     */
    @Override
    public void forgotPassword(ActionCallback actionCallback) {
        if (mEditText != ipt_password) return;
        // Runs the callback only in password mode, and expects a non-null callback.
        actionCallback.onAction();
    }

    /**
     * 手机号输入框专用：
     * 获取手机号码去除分割字符
     */
    @Override
    public String getPhoneNumber() {
        if (mEditText == ipt_phone && !isEmpty()) {
            // Strips the separators the format watcher inserted, so the result holds only the
            // typed characters; it is empty outside phone mode or when nothing is typed.
            String number = getTextString().replace(SEPARATOR, "");
            return number;
        } else {
            return "";
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public boolean isEnableSendVerifyCode() {
        return enableSendVerifyCode;
    }

    public static class NoLineClickableSpan extends ClickableSpan {

        /**
         * Does nothing here; subclasses or anonymous instances supply the click action.
         */
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the link colour of the TextView but removes the default underline of
            // ClickableSpan.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    static class CenterImageSpan extends ImageSpan {

        public CenterImageSpan(Drawable drawable) {
            super(drawable);
        }

        public CenterImageSpan(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        /**
         * Centres the drawable on the text line instead of aligning it to the baseline or bottom.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();


            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Takes the midpoint between ascent and descent around baseline y and subtracts half
            // the drawable height. For example, y=100, ascent=-40, descent=10 and a 20px drawable
            // give (200+10-40)/2 - 10 = 75, so the icon spans 75..95, centred at 85 on text
            // spanning 60..110.
            int transY = (y + y + fm.descent + fm.ascent) / 2 - d.getBounds().bottom / 2;

            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }


}

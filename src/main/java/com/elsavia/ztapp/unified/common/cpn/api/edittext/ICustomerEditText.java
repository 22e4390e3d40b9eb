/*
 * Gathers the verify-code, error-message, phone, password and graphic-code field contracts into
 * one input-field API, adding text access, validation, focus, visibility and watcher methods.
 * IVerifyCodeEditText arrives through more than one parent, and Java merges those into a single
 * set of methods.
 */
package com.elsavia.ztapp.unified.common.cpn.api.edittext;

import android.text.Editable;
import android.text.TextWatcher;

public interface ICustomerEditText extends IVerifyCodeEditText, IErrorMessage,
        IPhoneEditText, IPasswordEditText,
        IGraphicVerifyCodeEditText {

    Editable getText();

    String getTextString();

    boolean verify();

    boolean passwordVerify();

    boolean isEmpty();

    void focus();

    void unFocus();

    void setHint(String hitText);

    void setText(String text);

    void hide();

    void show();

    void setClearIcon(Editable text);

    void setEditTextWidth(int width);

    void addTextChangedListener(TextWatcher watcher);

    void removeTextChangedListener(TextWatcher watcher);

    void focusState();

    void unFocusState();

    void removeState();

    /**
     * 执行某个动作的回调
     */
    interface ActionCallback {
        void onAction();
    }

}

/*
 * Shows a full-screen text-input dialog with a title, a prefilled field and cancel and save
 * buttons, and reports the outcome through an InputCallback. showInput stores the title, text,
 * callback and optional window animation, then shows the fragment, and onCreateDialog reads those
 * fields when it builds the dialog. While the user types, the save label is greyed out for empty
 * text, and the field is cut back to 100 characters with a rate-limited toast. Save passes the
 * current text to onConfirm, cancel calls onCancel, and both close the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;

public class InputDialogFragment extends DialogFragment implements View.OnClickListener
{
    /** 标题 */
    private String title;
    
    /** 输入框初始文本 */
    private String text;
    
    /** 回调 */
    private InputCallback<String> callback;
    
    /** 输入框 */
    private EditText editText;
    
    /**
     * Window animation resource applied in onCreateDialog; 0 keeps the animations that come from
     * the dialog style.
     */
    private int animationStyle;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Logger2.infoWithThread("InputDialogFragment", "onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        Window window = dialog.getWindow();
        if (window != null)
        {
            // -1 is MATCH_PARENT for both dimensions, and the transparent background drawable
            // removes the window's default background, so only the layout draws.
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_history_list_rename);
            TextView titleView = (TextView)dialog.findViewById(R.id.title_text);
            titleView.setText(title);
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
            dialog.findViewById(R.id.save_btn).setOnClickListener(this);
            editText = (EditText)dialog.findViewById(R.id.editName);
            editText.setHintTextColor(Color.parseColor("#c5c9d2"));
            editText.setText(text);
            editText.requestFocus();
            // Together with the requestFocus above, a visible soft input state opens the keyboard
            // as soon as the dialog appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            if (animationStyle != 0)
            {
                window.setWindowAnimations(animationStyle);
            }
        }
        
        // The save label starts greyed and disabled when the initial text is empty, matching what
        // the watcher below does on later edits.
        final TextView saveButtonText = (TextView)dialog.findViewById(R.id.save_btn_text);
        if (TextUtils.isEmpty(editText.getText().toString()))
        {
            saveButtonText.setTextColor(Color.parseColor("#a9a9a9"));
            saveButtonText.setEnabled(false);
        }
        editText.addTextChangedListener(new TextWatcher()
        {
            private long lastToastTime;
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Above 100 characters the colour update is skipped, because afterTextChanged
                // truncates the text and that setText fires this method again with at most 100
                // characters.
                if (s.length() > 100)
                {
                    return;
                }
                if (TextUtils.isEmpty(editText.getText().toString()))
                {
                    saveButtonText.setTextColor(Color.parseColor("#a9a9a9"));
                    saveButtonText.setEnabled(false);
                }
                else
                {
                    saveButtonText.setTextColor(Color.parseColor("#333333"));
                    saveButtonText.setEnabled(true);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Typed or pasted input past 100 characters is cut to the first 100, and the
                // cursor is moved to the end of the shortened text.
                if (editText != null && s.length() > 100)
                {
                    editText.setText(s.subSequence(0, 100));
                    editText.setSelection(editText.getText().length());
                    // The toast appears at most once per 2000 ms, so repeated overflow does not
                    // stack toasts; getActivity is checked because the fragment may already be
                    // detached.
                    if ((System.currentTimeMillis() - lastToastTime) > 2000 && getActivity() != null)
                    {
                        ToastHelper.makeCustomToast(getActivity(), "已超出100个字", Toast.LENGTH_SHORT).show();
                        lastToastTime = System.currentTimeMillis();
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_btn:
                // Cancel dismisses first and then notifies; save below notifies first, reading the
                // text while the field still holds it, and then dismisses.
                dismiss();
                if (callback != null)
                {
                    callback.onCancel();
                }
                break;
            case R.id.save_btn:
                // callback is null if showInput was never used, and editText is null until
                // onCreateDialog has run.
                if (callback != null && editText != null)
                {
                    callback.onConfirm(editText.getText().toString());
                }
                dismiss();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Recreated with its screen: the callback is gone, so save and cancel could tell no one,
        // and the dialog closes.
        if (savedInstanceState != null)
        {
            // Turning off dialog mode before dismissing keeps the fragment from building a new
            // dialog through onCreateDialog, where the unrestored fields would be null.
            setShowsDialog(false);
            dismiss();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger2.infoWithThread("InputDialogFragment", "on destroy");
    }
    
    public void showInput(String title, String text, InputCallback<String> callback, FragmentManager fragmentManager)
    {
        showInput(title, text, callback, 0, fragmentManager);
    }
    
    public void showInput(String title, String text, InputCallback<String> callback, int animationStyle,
            FragmentManager fragmentManager)
    {
        // These fields live only in this instance and are not saved to arguments, so they are lost
        // on recreation, which the onCreate check depends on.
        this.title = title;
        this.text = text;
        this.callback = callback;
        this.animationStyle = animationStyle;
        // show commits a transaction under the tag "dialog"; onCreateDialog runs afterwards and
        // reads the fields set just above.
        show(fragmentManager, "dialog");
    }
}

/*
 * An edit text that shows a clear icon at its right edge while it holds text, and empties itself
 * when that icon is tapped. The constructor prepares the icon, registers the view as its own text
 * watcher and touch listener, then recycles the styled attributes. Each edit re-checks the icon
 * through afterTextChanged.
 */
package com.elsavia.ztapp.unified.common.cpn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;

// 自定义EditText
public class CustomEditText extends AppCompatEditText implements TextWatcher,
        View.OnTouchListener {

    /**
     * Kept even while hidden, so setClearIconVisible can put it back once text appears.
     */
    private Drawable clearDrawable;
    /**
     * Valid only from init until release in the constructor, and release must run after init;
     * reading it later would hit a recycled array.
     */
    private TypedArray typedArray;

    private Context context;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        addTextChangedListener(this);
        setOnTouchListener(this);
        release();
    }

    // 重置内间距
    public void resetPadding(float padding) {

    }

    /**
     * 将光标移到文本末尾
     */
    public void resetEditTextSeek() {
        // Example: with text abc the selection becomes 3, after the last character; a null
        // Editable falls back to 0.
        Editable editable = getText();
        if (null == editable) {
            setSelection(0);
            return;
        }
        String text = editable.toString();
        int length = text.length();
        setSelection(length);
    }

    /**
     * 重新设置选中位置
     * @param position 需要设置的位置
     */
    public void resetEditTextSeek(int position) {
        setSelection(position);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {

        this.context = context;

        typedArray = context.obtainStyledAttributes(attrs, R.styleable.unified_CustomEditText);

        resetEditTextSeek();

        initClear();

        resetPadding(21f + 100f);
    }

    /**
     * 初始化删除按钮
     */
    private void initClear() {
        // Slot 2 is the right-hand drawable; one set in the layout is reused, otherwise the
        // bundled delete icon is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources()
                    .getDrawable(R.mipmap.unified_icon_text_delete);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so without this a freshly
        // loaded icon would have empty bounds and not show.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        setCompoundDrawablePadding(ResourceUtils
                .getDimensionPixelSize(R.dimen.unified_edittext_clear_default_padding));

        setClearIconVisible();
    }

    /**
     * 处理资源
     */
    private void release() {
        typedArray.recycle();
    }

    /**
     * 设置清除按钮显示/隐藏
     */
    private void setClearIconVisible() {
        // Left, top and bottom drawables are read back and passed through, so only the right slot
        // changes.
        Drawable rightIcon =
                !TextUtils.isEmpty(getText()) ? clearDrawable : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1], rightIcon, compoundDrawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        setClearIconVisible();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Touches in the right padding are consumed without clearing; for example, width 400 and
        // padding 20 cover x above 380.
        if (event.getX() > getWidth()
                - getPaddingRight()) {
            return true;
        }

        if (getCompoundDrawables()[2] != null) {
            // With width 400, padding 20 and a 48 px icon, x in (332, 380] hits the icon.
            boolean touchable = event.getX() > (getWidth()
                    - getPaddingRight() - clearDrawable.getIntrinsicWidth());

            if (touchable) {
                // Down and move events in the zone are consumed too, so the EditText's own touch
                // handling skips them; only the lift clears.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Clearing fires afterTextChanged, which hides the icon.
                    setText("");
                }
                return true;
            }
        }
        return false;
    }
}

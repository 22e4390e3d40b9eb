/*
 * Applies styled button-drawable and tint attributes to a CompoundButton, and keeps a tint list
 * and tint mode that it reapplies to the button's drawable. loadFromAttributes reads the
 * CompoundButton styleable once, chooses the drawable and passes tint values through
 * CompoundButtonCompat. The setters record a value, flag it as set and call applyTint, which wraps
 * the current drawable, tints it and sets it back on the button. compensateWidth adds the
 * drawable's width only on API levels below 17.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

public class CompoundButtonHelper {

    private final CompoundButton button;

    private ColorStateList buttonTintList = null;
    private PorterDuff.Mode buttonTintMode = null;
    /**
     * The flags, not null checks, decide whether tint is applied, so an explicitly set null list
     * or mode is still pushed to the drawable.
     */
    private boolean hasTintList = false;
    private boolean hasTintMode = false;
    private boolean skipRefresh;

    public CompoundButtonHelper(CompoundButton view) {
        button = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(button.getContext(),
                attrs, R.styleable.CompoundButton, defStyleAttr, 0);

        ViewStyleHelper.saveAttributeDataForStyleable(button, button.getContext(),
                R.styleable.CompoundButton, attrs, a.getWrappedTypedArray(),
                defStyleAttr, 0);
        try {
            // buttonCompat wins. android:button is used only when buttonCompat is absent, has id
            // 0, or names a drawable that cannot be found.
            boolean buttonDrawableLoaded = false;
            if (a.hasValue(R.styleable.CompoundButton_buttonCompat)) {
                int id = a.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
                if (id != 0) {
                    try {
                        button.setButtonDrawable(AppCompatResources.getDrawable(button.getContext(), id));
                        buttonDrawableLoaded = true;
                    } catch (Resources.NotFoundException ignored) {
                        // 如果不存在Drawable，则此属性无效
                    }
                }
            }
            if (!buttonDrawableLoaded && a.hasValue(R.styleable.CompoundButton_android_button)) {
                int id = a.getResourceId(R.styleable.CompoundButton_android_button, 0);
                if (id != 0) {
                    button.setButtonDrawable(AppCompatResources.getDrawable(
                            button.getContext(), id));
                }
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(button, a.getColorStateList(
                        R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                // A missing stored value reads as -1, and null is the fallback mode handed to
                // parseTintMode.
                CompoundButtonCompat.setButtonTintMode(button, TintModeUtils.parseTintMode(
                        a.getInt(R.styleable.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            // The typed array is recycled in finally, so it is released even when a drawable
            // lookup throws.
            a.recycle();
        }
    }

    /**
     * 设置tint
     *
     * @param tint tint
     */
    public void setButtonTintList(ColorStateList tint) {
        buttonTintList = tint;
        hasTintList = true;

        applyTint();
    }

    /**
     * 获取tint
     */
    public ColorStateList getButtonTintList() {
        return buttonTintList;
    }

    /**
     * 设置tint mode
     *
     * @param tintMode tint mode
     */
    public void setButtonTintMode(PorterDuff.Mode tintMode) {
        buttonTintMode = tintMode;
        hasTintMode = true;

        applyTint();
    }

    /**
     * 更新内部状态
     */
    public void toggleSkipRefresh() {
        // Switching skipRefresh on reapplies the tint at once; switching it off only clears the
        // flag.
        if (skipRefresh) {
            skipRefresh = false;
        } else {
            skipRefresh = true;
            applyTint();
        }
    }

    void applyTint() {
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);

        if (buttonDrawable != null && (hasTintList || hasTintMode)) {
            // Wrapping lets the tint work through DrawableCompat. mutate keeps the tint from
            // spreading to other drawables that share the same constant state.
            buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();

            if (hasTintList) {
                DrawableCompat.setTintList(buttonDrawable, buttonTintList);
            }

            if (hasTintMode) {
                DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
            }

            // Copies the button's current drawable state so that a state-dependent tint shows the
            // right colour at once, not only after the next state change.
            if (buttonDrawable.isStateful()) {
                buttonDrawable.setState(button.getDrawableState());
            }
            button.setButtonDrawable(buttonDrawable);
        }
    }

    public int compensateWidth(int width) {
        // Below API 17 the drawable width is added: a width of 100 with a 32-pixel drawable
        // returns 132. On later levels, or with no drawable, the width comes back unchanged.
        if (Build.VERSION.SDK_INT < 17) {
            Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);
            if (buttonDrawable != null) {
                width += buttonDrawable.getIntrinsicWidth();
            }
        }
        return width;
    }
}

/*
 * Keeps a view's background tint consistent across resource changes, drawable changes and explicit
 * tint calls. Two tint records are held: one set by callers through the support tint setters, and
 * one derived from the android:background resource through TintApplier. applySupportBackgroundTint
 * runs after each change and picks what to apply. On some API levels it first tries the view's own
 * ViewCompat tint; otherwise the caller's tint goes ahead of the resource one.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;
import androidx.core.view.ViewCompat;

/**
 * 背景着色辅助类
 */
public class BackgroundTintHelper {
    private final View view;
    private final TintApplier drawableManager;
    private TintInfo backgroundTintInfo;
    private TintInfo internalTintInfo;
    /**
     * -1 marks a background that did not come from a resource ID.
     */
    private int backgroundResId = -1;
    /**
     * Scratch record reused by applyCompoundTint so that each apply does not allocate.
     */
    private TintInfo tempTintInfo;

    public BackgroundTintHelper(View view) {
        this.view = view;
        drawableManager = TintApplier.get();
    }

    public void loadFromAttributes (AttributeSet attrs, int defStyleAttr) {
        // The background resource's own tint list, when TintApplier has one, becomes the internal
        // tint. Explicit backgroundTint and backgroundTintMode attributes go to the view through
        // ViewCompat rather than into backgroundTintInfo.
        TintTypedArray tintTypedArray = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs,
                R.styleable.ViewBackgroundHelper, defStyleAttr, 0);

        //保存属性
        ViewStyleHelper.saveAttributes(view, view.getContext(), R.styleable.ViewBackgroundHelper, attrs,
                tintTypedArray.getWrappedTypedArray(), defStyleAttr, 0);

        try {
            //获取图像背景色设置自定义属性
            if (tintTypedArray.hasValue(R.styleable.ViewBackgroundHelper_android_background)) {
                backgroundResId = tintTypedArray.getResourceId(
                        R.styleable.ViewBackgroundHelper_android_background, -1);
                ColorStateList tintList = drawableManager.getTintList(view.getContext(),
                        backgroundResId);
                if (tintList != null) {
                    setInternalBackgroundTint(tintList);
                }
            }

            if (tintTypedArray.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                ViewCompat.setBackgroundTintList(view, tintTypedArray.getColorStateList(
                        R.styleable.ViewBackgroundHelper_backgroundTint));
            }

            if (tintTypedArray.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                ViewCompat.setBackgroundTintMode(view, TintModeUtils.parseTintMode(tintTypedArray.getInt(
                        R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            //释放内存
            tintTypedArray.recycle();
        }
    }

    public void setBackgroundResource(int resId) {
        // If there is no manager, or the ID has no tint list, the internal tint is cleared.
        backgroundResId = resId;
        //根据ID设置颜色状态，应用颜色
        setInternalBackgroundTint(drawableManager != null ? drawableManager.getTintList(view.getContext(), resId) : null);
        applySupportBackgroundTint();
    }

    public void onSetBackgroundDrawable(Drawable backgroundDrawable) {
        // A drawable set directly has no resource, so the ID and the resource-derived tint are
        // dropped. A caller-set tint in backgroundTintInfo survives.
        backgroundResId = -1;
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintList(ColorStateList tintList) {
        // The record is created lazily and keeps its other field, so setting a list does not reset
        // a mode set earlier.
        if (backgroundTintInfo == null) {
            backgroundTintInfo = new TintInfo();
        }
        TintInfo tintInfo = backgroundTintInfo;
        tintInfo.tintList = tintList;
        tintInfo.hasTintList = true;

        applySupportBackgroundTint();
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTintInfo != null ? backgroundTintInfo.tintList : null;
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundTintInfo == null) {
            backgroundTintInfo = new TintInfo();
        }
        TintInfo tintInfo = backgroundTintInfo;
        tintInfo.tintMode = tintMode;
        tintInfo.hasTintMode = true;

        applySupportBackgroundTint();
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTintInfo != null ? backgroundTintInfo.tintMode : null;
    }

    /**
     * Does nothing without a background. When skipBackgroundTint allows it and the view reports
     * its own tint, that tint is applied and the rest is skipped. Otherwise the caller's record
     * wins over the resource record, even if it holds only a mode.
     */
    public void applySupportBackgroundTint() {
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            if (skipBackgroundTint() && applyCompoundTint(backgroundDrawable)) {
                return;
            }

            if (backgroundTintInfo != null) {
                TintApplier.applyTint(backgroundDrawable, backgroundTintInfo, view.getDrawableState());
            } else if (internalTintInfo != null) {
                TintApplier.applyTint(backgroundDrawable, internalTintInfo, view.getDrawableState());
            }
        }
    }

    //不是用户触发的颜色更新，只是资源文件(android:background)
    void setInternalBackgroundTint(ColorStateList tintList) {
        // A null list removes the internal record entirely, so applying falls through to no
        // resource tint.
        if (tintList != null) {
            if (internalTintInfo == null) {
                internalTintInfo = new TintInfo();
            }
            final TintInfo info = internalTintInfo;
            info.tintList = tintList;
            info.hasTintList = true;
        } else {
            internalTintInfo = null;
        }

        applySupportBackgroundTint();
    }

    /**
     * 是否先尝试应用视图自身设置的背景着色
     * @return API 21 时总为 true，高于 21 时仅在存在资源背景着色时为 true
     */
    private boolean skipBackgroundTint() {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 21 this returns false, so the view-level tint is never tried there.
        return sdk > 21 ? this.internalTintInfo != null : sdk == 21;
    }

    private boolean applyCompoundTint(Drawable background) {
        if (tempTintInfo == null) {
            tempTintInfo = new TintInfo();
        }

        final TintInfo info = tempTintInfo;
        // Clearing first stops a list or mode from an earlier call leaking into this one.
        info.clear();
        final ColorStateList tintList = ViewCompat.getBackgroundTintList(view);
        if (tintList != null) {
            info.hasTintList = true;
            info.tintList = tintList;
        }
        final PorterDuff.Mode mode = ViewCompat.getBackgroundTintMode(view);
        if (mode != null) {
            info.hasTintMode = true;
            info.tintMode = mode;
        }

        // Returns false when the view has neither a list nor a mode, letting the caller fall back
        // to the stored records.
        if (info.hasTintList || info.hasTintMode) {
            //重新定义背景色
            TintApplier.applyTint(background, info, view.getDrawableState());
            return true;
        }


        return false;
    }

}

package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ImageViewTintHelper {

    private final ImageView imageView;

    private bw supportTint;
    private bw fallbackTint;
    private bw implicitTint;

    public ImageViewTintHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        by typedArray = by.a(imageView.getContext(), attrs,
                R.styleable.k, defStyleAttr, 0);

        ImageView view = imageView;
        jp.a(view, view.getContext(), R.styleable.k, attrs, typedArray.a(), defStyleAttr, 0);

        try {
            Drawable drawable = imageView.getDrawable();
            // srcCompat is read only when no drawable is set. The value -1 means the attribute is
            // absent.
            if (drawable == null) {
                int imageResource = typedArray.g(
                        R.styleable.AppCompatImageView_srcCompat, -1);
                if (imageResource != -1) {
                    drawable = p.b(
                            imageView.getContext(), imageResource);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                bl.b(drawable);
            }

            if (typedArray.g(R.styleable.AppCompatImageView_tint)) {
                kk.a(
                        imageView,
                        typedArray.e(R.styleable.AppCompatImageView_tint));
            }
            if (typedArray.g(R.styleable.AppCompatImageView_tintMode)) {
                kk.a(imageView,
                        bl.a(typedArray.a(R.styleable.AppCompatImageView_tintMode,
                                -1), null));
            }

        } finally {
            typedArray.b();
        }
    }

    public void setImageResource(int resId) {
        // A resource id of 0 clears the image. The current tint is reapplied either way.
        if (resId != 0) {
            Drawable d = p.b(imageView.getContext(), resId);
            if (d !=null)
            bl.b(d);
            imageView.setImageDrawable(d);
        } else {
            imageView.setImageDrawable(null);
        }

        applySupportImageTint();
    }

    /**
     * Returns false only on API 21 and above when the background is a RippleDrawable.
     */
    public boolean hasOverlappingRendering() {
        final Drawable background = imageView.getBackground();
        return Build.VERSION.SDK_INT < 21
                || !(background instanceof RippleDrawable);
    }

    public void setSupportImageTintList(ColorStateList tintList) {
        // The holder is created on the first setter call. Both getters return null until then.
        if (supportTint == null) {
            supportTint = new bw();
        }
        supportTint.a = tintList;
        supportTint.d = true;

        applySupportImageTint();
    }

    public ColorStateList getSupportImageTintList() {
        return supportTint != null ? supportTint.a : null;
    }

    public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
        if (supportTint == null) {
            supportTint = new bw();
        }
        supportTint.b = tintMode;
        supportTint.c = true;

        applySupportImageTint();
    }

    public PorterDuff.Mode getSupportImageTintMode() {
        return supportTint != null ? supportTint.b : null;
    }

    public void applySupportImageTint() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            bl.b(drawable);
        }

        if (drawable == null) {
            return;
        }

        // Precedence: the view's own tint when the framework path is used and a tint is found,
        // then the support tint, then the fallback tint.
        if (shouldUseFrameworkTint() && applyTintFromResources(drawable)) {
            // The tint has already been applied
        } else if (supportTint != null) {
            // Else if we have a support tint, use it
            bb.a(drawable, supportTint, imageView.getDrawableState());
        } else if (fallbackTint != null) {
            // Otherwise if we're using a fallback tint use it
            bb.a(drawable, fallbackTint, imageView.getDrawableState());
        }
    }

    /**
     * Examples: API 21 always uses it. API 22 and above use it only when fallbackTint is set.
     * Below 21 never uses it.
     */
    private boolean shouldUseFrameworkTint() {
        // Use the framework tint on API 21, or above it if we have a
        // fallback tint
        return android.os.Build.VERSION.SDK_INT > 21 ? fallbackTint != null
                : Build.VERSION.SDK_INT == 21;
    }

    private boolean applyTintFromResources(Drawable drawable) {
        // Reuse the temporary tint info
        if (implicitTint == null) {
            implicitTint = new bw();
        }
        final bw info = implicitTint;
        info.a();

        // Get the view's image tint list.
        final ColorStateList tintList = kk.a(imageView);
        if (tintList != null) {
            info.d = true;
            info.a = tintList;
        }

        // Get the view's image tint mode.
        final PorterDuff.Mode tintMode = kk.b(imageView);
        if (tintMode != null) {
            info.c = true;
            info.b = tintMode;
        }

        // If either the list or mode defined, apply it immediately onto the
        // Drawable
        if (info.d || info.c) {
            bb.a(drawable, info, imageView.getDrawableState());
            return true;
        }
        // Returns false when the view defines neither a tint list nor a mode, so the caller moves
        // on to the support tint.
        return false;
    }
}

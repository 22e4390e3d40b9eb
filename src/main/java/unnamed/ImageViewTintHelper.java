/*
 * Keeps an ImageView's image tinted the same way across platform levels. loadFromAttributes reads
 * the src and tint attributes once, at inflation. Every later image or tint change ends in
 * applySupportImageTint, which first passes the drawable through TintApplier.fixDrawable and then
 * picks one tint source. The three TintInfo fields hold the caller-set support tint, a fallback
 * tint and a reused scratch copy of the view's own tint.
 */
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
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.ImageViewCompat;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ImageViewTintHelper {

    private final ImageView imageView;

    /**
     * Created lazily by the two setSupportImageTint methods and never set back to null, so once it
     * exists applySupportImageTint uses it whenever the framework path does not apply.
     */
    private TintInfo supportTint;
    private TintInfo fallbackTint;
    /**
     * Scratch object for applyTintFromResources; it is cleared before each use so flags from an
     * earlier call cannot leak into the next.
     */
    private TintInfo implicitTint;

    public ImageViewTintHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(imageView.getContext(), attrs,
                R.styleable.AppCompatImageView, defStyleAttr, 0);

        ImageView view = imageView;
        ViewStyleHelper.saveAttributeDataForStyleable(view, view.getContext(), R.styleable.AppCompatImageView, attrs, typedArray.getWrappedTypedArray(), defStyleAttr, 0);

        try {
            Drawable drawable = imageView.getDrawable();
            // srcCompat is read only when android:src left no drawable. -1 marks a missing
            // attribute, and a lookup that returns null leaves the view unchanged.
            if (drawable == null) {
                int imageResource = typedArray.getResourceId(
                        R.styleable.AppCompatImageView_srcCompat, -1);
                if (imageResource != -1) {
                    drawable = AppCompatResources.getDrawable(
                            imageView.getContext(), imageResource);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                TintApplier.fixDrawable(drawable);
            }

            if (typedArray.hasValue(R.styleable.AppCompatImageView_tint)) {
                ImageViewCompat.setImageTintList(
                        imageView,
                        typedArray.getColorStateList(R.styleable.AppCompatImageView_tint));
            }
            if (typedArray.hasValue(R.styleable.AppCompatImageView_tintMode)) {
                // -1 is the default when the attribute has no integer value, and null is the
                // fallback mode handed to parseTintMode.
                ImageViewCompat.setImageTintMode(imageView,
                        TintModeUtils.parseTintMode(typedArray.getInt(R.styleable.AppCompatImageView_tintMode,
                                -1), null));
            }

        } finally {
            // Recycling in finally returns the typed array to the pool even if a drawable lookup
            // throws.
            typedArray.recycle();
        }
    }

    public void setImageResource(int resId) {
        // A zero id clears the image. Either way the tint is reapplied afterwards, so the freshly
        // loaded drawable gets the current tint.
        if (resId != 0) {
            Drawable d = AppCompatResources.getDrawable(imageView.getContext(), resId);
            if (d !=null)
            TintApplier.fixDrawable(d);
            imageView.setImageDrawable(d);
        } else {
            imageView.setImageDrawable(null);
        }

        applySupportImageTint();
    }

    /**
     * Returns false only on API 21 or later when the background is a RippleDrawable; every other
     * case reports overlapping rendering.
     */
    public boolean hasOverlappingRendering() {
        final Drawable background = imageView.getBackground();
        return Build.VERSION.SDK_INT < 21
                || !(background instanceof RippleDrawable);
    }

    /**
     * hasTintList is set even for a null list, so an explicit null still counts as a chosen
     * support tint, and the tint is reapplied at once.
     */
    public void setSupportImageTintList(ColorStateList tintList) {
        if (supportTint == null) {
            supportTint = new TintInfo();
        }
        supportTint.tintList = tintList;
        supportTint.hasTintList = true;

        applySupportImageTint();
    }

    public ColorStateList getSupportImageTintList() {
        return supportTint != null ? supportTint.tintList : null;
    }

    public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
        if (supportTint == null) {
            supportTint = new TintInfo();
        }
        supportTint.tintMode = tintMode;
        supportTint.hasTintMode = true;

        applySupportImageTint();
    }

    public PorterDuff.Mode getSupportImageTintMode() {
        return supportTint != null ? supportTint.tintMode : null;
    }

    /**
     * Priority order: on the framework path, the view's own tint wins when it has a list or a
     * mode; otherwise the support tint is used, then the fallback tint. Example: on API 21 with no
     * view tint, applyTintFromResources returns false, and a support tint set earlier is applied.
     */
    public void applySupportImageTint() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            TintApplier.fixDrawable(drawable);
        }

        if (drawable == null) {
            return;
        }

        if (shouldUseFrameworkTint() && applyTintFromResources(drawable)) {
            // The tint has already been applied
        } else if (supportTint != null) {
            // Else if we have a support tint, use it
            TintApplier.applyTint(drawable, supportTint, imageView.getDrawableState());
        } else if (fallbackTint != null) {
            // Otherwise if we're using a fallback tint use it
            TintApplier.applyTint(drawable, fallbackTint, imageView.getDrawableState());
        }
    }

    /**
     * Below API 21 this is always false and at exactly 21 always true; above 21 it is true only
     * when a fallback tint exists.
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
            implicitTint = new TintInfo();
        }
        final TintInfo info = implicitTint;
        info.clear();

        // Get the view's image tint list.
        final ColorStateList tintList = ImageViewCompat.getImageTintList(imageView);
        if (tintList != null) {
            info.hasTintList = true;
            info.tintList = tintList;
        }

        // Get the view's image tint mode.
        final PorterDuff.Mode tintMode = ImageViewCompat.getImageTintMode(imageView);
        if (tintMode != null) {
            info.hasTintMode = true;
            info.tintMode = tintMode;
        }

        // If either the list or mode defined, apply it immediately onto the
        // Drawable
        if (info.hasTintList || info.hasTintMode) {
            // Either part alone is enough: a mode with no list still reaches applyTint, with
            // hasTintList left false.
            TintApplier.applyTint(drawable, info, imageView.getDrawableState());
            return true;
        }
        return false;
    }
}

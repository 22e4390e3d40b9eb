/*
 * Adds tick-mark support to the progress-bar tint helper for a SeekBar. loadFromAttributes reads
 * the thumb, the tick-mark drawable, its tint and its tint mode from the AppCompatSeekBar
 * attributes, and applyTickMarkTint tints a mutated, wrapped copy of the tick mark. The drawable's
 * state, layout direction and invalidation callback follow the SeekBar. jumpTickMarkToState,
 * refreshTickMarkState and drawTickMarks act only when the owning view calls them, and
 * drawTickMarks draws one tick per progress step.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

public class SeekBarHelper extends ProgressBarTintHelper {
    private final SeekBar seekBar;
    private Drawable tickMarkDrawable;
    /**
     * The tint list and mode apply only when the matching has-flag is set, so an absent attribute
     * leaves the drawable's own tint alone.
     */
    private ColorStateList tickMarkTintList = null;
    private PorterDuff.Mode tickMarkTintMode = null;
    private boolean hasTickMarkTint = false;
    private boolean hasTickMarkTintMode = false;

    public SeekBarHelper(SeekBar view) {
        super(view);
        seekBar = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(seekBar.getContext(), attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        ViewStyleHelper.saveAttributeDataForStyleable(seekBar, seekBar.getContext(), R.styleable.AppCompatSeekBar, attrs,
                attributes.getWrappedTypeArray(), defStyleAttr, 0);

        // The thumb is replaced only when the attribute yields a drawable.
        Drawable drawable = attributes.getDrawableIfKnown(R.styleable.AppCompatSeekBar_android_thumb);
        if (drawable != null) {
            seekBar.setThumb(drawable);
        }

        // This is set before the tint fields are read, so the first tint pass is a no-op for a
        // fresh helper; the call after recycle applies the tint.
        setTickMark(attributes.getDrawable(R.styleable.AppCompatSeekBar_tickMark));
        if (attributes.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            this.tickMarkTintMode = TintModeUtils.parseTintMode(attributes.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1),
                    this.tickMarkTintMode);
            this.hasTickMarkTintMode = true;
        }

        if (attributes.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            this.tickMarkTintList = attributes.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            this.hasTickMarkTint = true;
        }

        attributes.recycle();
        this.applyTickMarkTint();
    }

    void setTickMark(Drawable mTickMark) {
        Drawable old = this.tickMarkDrawable;
        // The old drawable loses its callback, so it can no longer invalidate this SeekBar.
        if (old != null) {
            old.setCallback(null);
        }

        this.tickMarkDrawable = mTickMark;
        if (mTickMark != null) {
            mTickMark.setCallback(seekBar);
            DrawableCompat.setLayoutDirection(mTickMark, ViewCompat.getLayoutDirection(this.seekBar));
            if (mTickMark.isStateful()) {
                mTickMark.setState(seekBar.getDrawableState());
            }

            this.applyTickMarkTint();
        }

        // Invalidates even for null, so a removed tick mark stops being drawn.
        this.seekBar.invalidate();
    }

    private void applyTickMarkTint() {
        if (this.tickMarkDrawable != null && (this.hasTickMarkTint || this.hasTickMarkTintMode)) {
            // mutate keeps the tint from reaching other drawables that share the same constant
            // state, and wrap gives a drawable that DrawableCompat can tint on older platforms.
            // The field then holds the wrapped copy.
            this.tickMarkDrawable = DrawableCompat.wrap(this.tickMarkDrawable.mutate());
            if (this.hasTickMarkTint) {
                DrawableCompat.setTintList(this.tickMarkDrawable, this.tickMarkTintList);
            }

            if (this.hasTickMarkTintMode) {
                DrawableCompat.setTintMode(this.tickMarkDrawable, this.tickMarkTintMode);
            }

            if (this.tickMarkDrawable.isStateful()) {
                this.tickMarkDrawable.setState(this.seekBar.getDrawableState());
            }
        }

    }

    public void jumpTickMarkToState() {
        Drawable drawable = tickMarkDrawable;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    public void refreshTickMarkState() {
        // Invalidates only when setState reports that the new state changed the drawable's look.
        if (tickMarkDrawable != null && tickMarkDrawable.isStateful() &&
                tickMarkDrawable.setState(seekBar.getDrawableState())) {
            seekBar.invalidateDrawable(tickMarkDrawable);
        }
    }

    public void drawTickMarks(Canvas canvas) {
        if (this.tickMarkDrawable != null) {
            int max = this.seekBar.getMax();
            // With max 0 or 1, nothing is drawn.
            if (max > 1) {
                int halfWidth = this.tickMarkDrawable.getIntrinsicWidth();
                int halfHeight = this.tickMarkDrawable.getIntrinsicHeight();
                // An unknown (negative) intrinsic size falls back to a half-size of 1, which gives
                // a 2 by 2 pixel box around the origin.
                halfWidth = halfWidth >= 0 ? halfWidth / 2 : 1;
                halfHeight = halfHeight >= 0 ? halfHeight / 2 : 1;
                this.tickMarkDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                // For example, width 220, paddings 10 and 10, and max 4 give a spacing of 50. The
                // loop below then draws 5 ticks at x = 10, 60, 110, 160 and 210, centred
                // vertically.
                float spacing = (float) (this.seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / (float) max;
                int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);

                for (int i = 0; i <= max; ++i) {
                    this.tickMarkDrawable.draw(canvas);
                    canvas.translate(spacing, 0.0F);
                }

                // Undoes both translations, so later drawing is unaffected.
                canvas.restoreToCount(saveCount);
            }
        }
    }
}

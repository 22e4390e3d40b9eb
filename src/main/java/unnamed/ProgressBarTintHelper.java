/*
 * Rebuilds a ProgressBar's indeterminate and progress drawables from its XML attributes so that
 * bitmap images become horizontally repeating rounded tiles. loadFromAttributes reads both
 * drawables and passes them through tileify, and through tileifyAnimation for the indeterminate
 * one. tileify recurses through wrapped and layered drawables, clipping only the progress and
 * secondary-progress layers. The first bitmap met is kept for getTileBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.WrappedDrawable;

public class ProgressBarTintHelper {

    private static final int[] ATTRS = new int[]{
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    private final ProgressBar progressBar;
    private Bitmap tileBitmap;

    public ProgressBarTintHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray array = TintTypedArray.obtainStyledAttributes(progressBar.getContext(),
                attrs, ATTRS, defStyleAttr, 0);

        // Indexes 0 and 1 follow the order of ATTRS, so reordering that array swaps which drawable
        // each index returns.
        Drawable indeterminate = array.getDrawableIfKnown(0);
        if (indeterminate != null) {
            progressBar.setIndeterminateDrawable(tileifyAnimation(indeterminate));
        }

        Drawable progress = array.getDrawableIfKnown(1);
        if (progress != null) {
            progressBar.setProgressDrawable(tileify(progress, false));
        }

        // The typed array is recycled only after both reads, because it cannot be used afterwards.
        array.recycle();
    }

    private Drawable tileify(Drawable drawable, boolean clip) {
        if (drawable instanceof WrappedDrawable) {
            WrappedDrawable wrapper = (WrappedDrawable) drawable;
            Drawable inner = wrapper.getWrappedDrawable();
            if (inner != null) {
                // The wrapper is kept and its inner drawable is replaced in place, so the returned
                // object is the same one passed in.
                wrapper.setWrappedDrawable(tileify(inner, clip));
            }
            return drawable;
        }

        if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            final int N = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[N];

            // 获取到progress和secondary进度，整体整理成新的Drawables
            for (int i = 0; i < N; i++) {
                int id = background.getId(i);
                // Layers with the progress or secondaryProgress id are wrapped in a ClipDrawable,
                // so the ProgressBar level shows them partly filled; the background layer stays
                // whole.
                outDrawables[i] = tileify(
                        background.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }

            LayerDrawable newBg = new LayerDrawable(outDrawables);
            for (int i = 0; i < N; i++) {
                // The original ids are copied so the ProgressBar can still find its progress and
                // secondaryProgress layers in the new LayerDrawable.
                newBg.setId(i, background.getId(i));
            }
            return newBg;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap tileBitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap is stored; later bitmap layers do not overwrite it.
            if (this.tileBitmap == null) {
                this.tileBitmap = tileBitmap;
            }

            final ShapeDrawable shapeDrawable = new ShapeDrawable(createTileShape());
            // REPEAT across and CLAMP down tiles the image horizontally and stretches its edge
            // pixels vertically.
            final BitmapShader bitmapShader = new BitmapShader(tileBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());

            // A left-gravity horizontal ClipDrawable reveals the tiles from the left in proportion
            // to the level.
            return (clip) ? new ClipDrawable(shapeDrawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL) : shapeDrawable;
        }

        // Other drawable types are returned unchanged.
        return drawable;
    }

    private Drawable tileifyAnimation(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable background = (AnimationDrawable) drawable;
            final int N = background.getNumberOfFrames();
            AnimationDrawable newBg = new AnimationDrawable();
            newBg.setOneShot(background.isOneShot());

            // 重新加载帧到新的Drawable里面
            for (int i = 0; i < N; i++) {
                Drawable frame = tileify(background.getFrame(i), true);
                // Level 10000 is the maximum Drawable level, so each clipped frame shows its full
                // width.
                frame.setLevel(10000);
                newBg.addFrame(frame, background.getDuration(i));
            }
            newBg.setLevel(10000);
            drawable = newBg;
        }
        return drawable;
    }

    private Shape createTileShape() {
        // Eight values give x and y radii for the four corners; null inset and inner radii make a
        // filled rounded rectangle.
        float[] radius = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        return new RoundRectShape(radius, null, null);
    }

    /**
     * Null until a BitmapDrawable has been processed.
     */
    public Bitmap getTileBitmap() {
        return tileBitmap;
    }

}

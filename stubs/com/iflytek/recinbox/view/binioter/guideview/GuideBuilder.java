/*
 * Stand-in for the binioter GuideView library's GuideBuilder (com.binioter:guideview is not
 * served), with the shrunk member names the home screen calls: a(View) setTargetView, a(int)
 * setAlpha, b(int) setHighTargetCorner, c(int) setHighTargetPadding, a(boolean) setOverlayTarget,
 * a(b) setOnVisibilityChangedListener, a(GuideComponent) addComponent, a() createGuide. The guide
 * it builds is the project's GuideController.
 */
package com.iflytek.recinbox.view.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuideComponent;
import unnamed.GuideController;

public class GuideBuilder {

    /** Shown / dismissed callbacks used by GuideController. */
    public interface VisibilityListener {
        void onShown();

        void onDismissed();
    }

    /** The library's OnVisibilityChangedListener under its shrunk name: a() shown, b() dismissed. */
    public interface b {
        void a();

        void b();
    }

    public enum SlideState {
        UP, DOWN
    }

    public interface SlideListener {
        void onSlide(SlideState state);
    }

    private final Configuration configuration = new Configuration();
    private final List<GuideComponent> components = new ArrayList<GuideComponent>();
    private b visibilityListener;
    private boolean built = false;

    /** setTargetView */
    public GuideBuilder a(View view) {
        check();
        configuration.targetView = view;
        return this;
    }

    /** setAlpha, 0..255 */
    public GuideBuilder a(int alpha) {
        check();
        configuration.alpha = alpha < 0 ? 0 : Math.min(alpha, 255);
        return this;
    }

    /** setHighTargetCorner, px */
    public GuideBuilder b(int corner) {
        check();
        configuration.corner = Math.max(corner, 0);
        return this;
    }

    /** setHighTargetPadding, px */
    public GuideBuilder c(int padding) {
        check();
        configuration.highlightPadding = Math.max(padding, 0);
        return this;
    }

    /** setOverlayTarget */
    public GuideBuilder a(boolean overlayTarget) {
        check();
        configuration.overlayTarget = overlayTarget;
        return this;
    }

    /** setOnVisibilityChangedListener */
    public GuideBuilder a(b listener) {
        check();
        visibilityListener = listener;
        return this;
    }

    /** addComponent */
    public GuideBuilder a(GuideComponent component) {
        check();
        components.add(component);
        return this;
    }

    /** createGuide: builds the guide once; the builder cannot be changed afterwards. */
    public GuideController a() {
        check();
        built = true;
        GuideController guide = new GuideController();
        guide.setComponents(components.toArray(new GuideComponent[components.size()]));
        guide.setConfiguration(configuration);
        final b listener = visibilityListener;
        if (listener != null) {
            guide.setOnShowListener(new VisibilityListener() {
                @Override
                public void onShown() {
                    listener.a();
                }

                @Override
                public void onDismissed() {
                    listener.b();
                }
            });
        }
        return guide;
    }

    private void check() {
        if (built) {
            throw new IllegalStateException("Already created, rebuild a new one.");
        }
    }
}

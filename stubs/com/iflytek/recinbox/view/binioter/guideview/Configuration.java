/*
 * Stand-in for the binioter GuideView library's Configuration (com.binioter:guideview is not
 * served): the settings of one guide, read by the project's GuideController.
 */
package com.iflytek.recinbox.view.binioter.guideview;

import android.view.View;

public class Configuration {
    public View targetView = null;
    public int targetViewId = -1;
    public int maskColorId = android.R.color.black;
    /** Mask alpha, 0..255. */
    public int alpha = 255;
    /** Corner radius of the highlight in px. */
    public int corner = 0;
    /** 0 rectangle around the target, 1 circle. */
    public int highlightShape = 0;
    /** Circle radius when highlightShape is 1 and it is above 0, else taken from the target. */
    public int highlightSize = 0;
    public int highlightCenterX = 0;
    public int highlightCenterY = 0;
    /** Px added on every side of the highlight. */
    public int highlightPadding = 0;
    /** Px the highlight is moved down. */
    public int highlightOffset = 0;
    /** True draws the mask over the target too (no hole). */
    public boolean overlayTarget = false;
    public boolean outsideTouchable = false;
    public boolean autoDismiss = true;
    public int enterAnimationId = -1;
    public int exitAnimationId = -1;
}

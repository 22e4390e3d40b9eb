/*
 * Holds only a package-private enum with an open and a closed button state.
 */
package com.iflytek.recinbox.ui.record;

public class HomeBottomAnimationHelper {
    enum ButtonState {
        OPEN,
        CLOSE
    }
}

/*
 * Holds only a package-private enum with two states, OPEN and CLOSE.
 */
package com.iflytek.recinbox.view.record;

public class HomeBottomAnimationHelper {

    enum ButtonState {
        OPEN, CLOSE
    }

}

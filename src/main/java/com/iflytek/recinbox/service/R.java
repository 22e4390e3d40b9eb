package com.iflytek.recinbox.service;

/**
 * 自动生成的资源类.
 */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int dataBinding = 0x7f090128;

        public static final int onAttachStateChangeListener = 0x7f090344;

        public static final int onDateChanged = 0x7f090345;

        public static final int textWatcher = 0x7f090494;
    }
}

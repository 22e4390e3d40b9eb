/*
 * Extends WebView to report touch and scroll gestures to a TextWebviewListener. The touch listener
 * records press time and marks scrolling as touch-driven. onScrollChanged fires onScrollStart on
 * the first change of a burst and starts ScrollHandler, which polls every 100 ms until no scroll
 * has occurred for over 100 ms, then reports the end and resets the shared flags. The touch and
 * long-click listeners return false so the WebView keeps its own handling.
 */
package com.iflytek.recinbox.view.play;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import unnamed.Logger2;

/**
 * 播放文本类
 */
public class TextWebview extends WebView {

    private static final String TAG = "TextWebview";
    /**
     * Refreshed on every scroll change; ScrollHandler compares against it to decide when scrolling
     * has stopped.
     */
    private long lastScrollTime = 0;// 上次滚动的时间
    private long lastTouchTime = 0;// 上次点击的时间
    /**
     * True from the first scroll change until ScrollHandler sees the scroll has ended; gates both
     * onScrollStart and the poll chain.
     */
    private boolean scrolling = false;// 是否正在滚动
    /**
     * Set on finger down. It is cleared on finger up only if no scroll is running; otherwise
     * ScrollHandler clears it when the scroll ends, so onScrollEnd can tell a drag from other
     * scrolling.
     */
    private boolean touchActive = false;// 是否是主动滚动

    private TextWebviewListener listener;// 滚动监听器
    private Handler scrollHandler = new ScrollHandler(this);// 滚动控制器

    private Context context;// 上下文实例

    /**
     * 初始化文本类
     */
    public TextWebview(Context context) {
        super(context);
        this.context = context;
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                    touchActive = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 一旦松手就停止主动滚动
                    if (!scrolling) {
                        touchActive = false;
                    }
                    listener.onTouchUp();
                    // A press shorter than 100 ms from ACTION_DOWN counts as a click: down at 0
                    // and up at 80 ms fires onClick, but up at 150 ms does not.
                    long duration = System.currentTimeMillis() - lastTouchTime;
                    // 短按
                    if (duration < 100) {
                        Logger2.infoWithThread(TAG, "触发点击事件");
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                }
                return false;
            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger2.infoWithThread(TAG, "触发长按事件");
                if (listener != null) {
                    listener.onLongClick();
                }
                return false;
            }
        });

    }

    public void setListener(TextWebviewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        lastScrollTime = System.currentTimeMillis();

        // Only the first change after idle starts a poll, so one check chain runs per scroll
        // burst.
        if (!scrolling) {
            if (listener != null) {
                listener.onScrollStart(touchActive);
            }
            // 100毫秒检查一次，滚动是否结束
            scrollHandler.sendEmptyMessageDelayed(1, 100);
            scrolling = true;
        }
    }

    interface TextWebviewListener {
        void onScrollStart(boolean touched);

        void onLongClick();

        void onClick();

        void onScrollEnd(boolean touched);

        void onScrollTouchEnd();

        void onTouchUp();
    }

    static class ScrollHandler extends Handler {

        /**
         * Weak reference so queued messages do not keep the view reachable after it is discarded.
         */
        private WeakReference<TextWebview> webviewRef;

        ScrollHandler(TextWebview webview) {
            webviewRef = new WeakReference<TextWebview>(webview);
        }

        @Override
        public void handleMessage(Message msg) {
            if (webviewRef == null || webviewRef.get() == null) {
                return;
            }
            if (msg.what == 1) {
                long diff = System.currentTimeMillis() - webviewRef.get().lastScrollTime;
                // Example: last scroll at 1000 ms and a check at 1050 gives 50, so another check
                // is queued; at 1150 the gap is 150 and the scroll ends.
                if (diff > 100) {
                    Logger2.infoWithThread(TAG, "滑动已停止,触发滑动事件");
                    TextWebviewListener listener = webviewRef.get().listener;
                    boolean touched = webviewRef.get().touchActive;
                    if (touched && listener != null) {
                        listener.onScrollTouchEnd();
                    }
                    if (listener != null) {
                        listener.onScrollEnd(touched);
                        webviewRef.get().touchActive = false;
                    }
                    webviewRef.get().scrolling = false;
                    // Drops any extra queued checks so the next scroll burst starts with a single
                    // chain.
                    removeCallbacksAndMessages(null);
                } else {
                    // 100毫秒检查一次，滚动是否结束
                    sendEmptyMessageDelayed(1, 100);
                }
            }
        }

    }

}

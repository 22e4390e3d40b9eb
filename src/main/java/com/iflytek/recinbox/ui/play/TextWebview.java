/*
 * Turns a WebView's raw touch, long-click and scroll callbacks into three events for a
 * GestureListener. Taps are detected from the timing and movement between DOWN and UP, and long
 * presses come from the view's long-click callback. A stopped scroll is detected by ScrollHandler,
 * which polls every 100 ms until no scroll change has come in for more than 100 ms. The handler
 * holds the view only weakly, so a pending message does not keep it alive.
 */
package com.iflytek.recinbox.ui.play;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import unnamed.AppLogger;

/**
 * 继承自WebView,实现三个手势的监听
 */
public class TextWebview extends WebView {
    private Context context;
    private long lastTouchTime=0;
    private float downX=0;
    private float downY=0;
    private long lastScrollTime=0;
    private boolean scrolling=false;
    /**
     * Polls for scroll stop through message 1; it is created with the view, so it uses the thread
     * that creates the view.
     */
    private Handler handler=new ScrollHandler(this);
    private GestureListener listener;

    public TextWebview(Context context) {
        super(context);
        this.context=context;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // It counts as a tap when DOWN and UP are less than 100 ms apart and the finger
                // stays within the touch slop.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    lastTouchTime=System.currentTimeMillis();
                    downX=event.getX();
                    downY=event.getY();
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    int touchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if(System.currentTimeMillis()-lastTouchTime<100
                            &&Math.abs(event.getX()-downX)<=touchSlop
                            &&Math.abs(event.getY()-downY)<=touchSlop){
                        AppLogger.debug("TextWebview", "\u89e6\u53d1\u70b9\u51fb\u4e8b\u4ef6");
                        //单击
                        if(listener!=null){
                            listener.onSingleTap();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles its own clicks.
                return false;
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppLogger.debug("TextWebview", "\u89e6\u53d1\u957f\u6309\u4e8b\u4ef6");
                if(listener!=null){
                    listener.onLongPress();
                }
                // Returning false leaves the long press unconsumed for the WebView's default
                // handling.
                return false;
            }
        });
    }

    public void setGestureListener(GestureListener listener){
        this.listener=listener;
    }

    @Override
    protected void onScrollChanged(int l,
                                   int t,
                                   int oldl,
                                   int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll change stamps the time, but only the first change in a burst schedules a
        // check; the scrolling flag stops further checks from piling up.
        lastScrollTime = System.currentTimeMillis();
        if(!scrolling){
            handler.sendEmptyMessageDelayed(1, 100);
        }
        scrolling=true;

    }

    static class ScrollHandler extends Handler{
        private WeakReference<TextWebview> webviewRef;
        ScrollHandler(TextWebview webview){
            webviewRef=new WeakReference<TextWebview>(webview);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has already been collected, the message is silently ignored.
            if(webviewRef!=null&&webviewRef.get()!=null){
                switch(msg.what){
                    case 1:
                        if(System.currentTimeMillis()-webviewRef.get().lastScrollTime>100){
                            //滑动停止
                            AppLogger.debug("TextWebview", "\u6ed1\u52a8\u5df2\u505c\u6b62,\u89e6\u53d1\u6ed1\u52a8\u4e8b\u4ef6");
                            if(webviewRef.get().listener!=null){
                                webviewRef.get().listener.onScrollStopped();
                            }
                            webviewRef.get().scrolling=false;
                            removeCallbacksAndMessages(null);
                        }else{
                            sendEmptyMessageDelayed(1, 100);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 定义手势监听
     */
    interface GestureListener{
        /** 单击事件**/
        void onSingleTap();

        /** 滑动停止事件**/
        void onScrollStopped();

        /** 长按事件 **/
        void onLongPress();
    }
}

/*
 * Inflates the network-error layout into this LinearLayout and forwards taps on its retry text to
 * a listener set later; setTips changes the message shown. All three constructors run the same
 * inflation, so the child views exist as soon as the object is built.
 */
package com.iflytek.recinbox.view.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;

/**
 * 网络异常时显示
 */
public class NetErrorView extends LinearLayout {
    private final String tag = "NetErrorView";
    private Context context;
    private View.OnClickListener retryListener;

    public NetErrorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
    public NetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Can be set or replaced at any time after construction, because the click handler reads it on
     * each tap; with no listener a tap does nothing.
     */
    public void setRetryListener(View.OnClickListener l){
        retryListener = l;
    }

    /** Replaces the message above the retry link. */
    public void setTips(String tips) {
        TextView tipsView = (TextView) findViewById(R.id.tips2);
        tipsView.setText(tips);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout as children of this view is what lets setTips find its
        // text view through this view's own findViewById.
        View view = inflater.inflate(R.layout.recinbox_sdk_net_error_tips, this, true);
        final TextView retry = (TextView) view.findViewById(R.id.recinbox_sdk_net_error_retry);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(retryListener != null){
                    retryListener.onClick(retry);
                }
            }
        });
    }
}

/*
 * Shows the retry tip layout, inflated into this LinearLayout, and forwards taps on its retry text
 * to a listener supplied later. Each constructor stores the context and calls initView to attach
 * the layout, and setTips sets text on a view inside that inflated layout.
 */
package com.iflytek.recinbox.ui.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;

/**
 * 网络错误或没有获取到数据时显示的内容
 */
public class NetErrorView extends LinearLayout {

	private Context context;
	private View.OnClickListener retryListener;
	private final String tag = "NetErrorView";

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
	public NetErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void setOnRetryListener(View.OnClickListener listener) {
		retryListener = listener;
	}

	private void initView() {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this (third argument true) makes the tip views children of this layout,
		// which is why setTips can find them with this view's own findViewById.
		View view = inflate.inflate(R.layout.recinbox_sdk_net_error_tips,
				this, true);
		final TextView retryBtn = (TextView) view
				.findViewById(R.id.recinbox_sdk_net_error_retry);
		retryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setOnRetryListener may be called after
				// construction; with none set, a tap does nothing.
				if (retryListener != null) {
					retryListener.onClick(retryBtn);
				}
			}
		});
	}

	public void setTips(String tips) {
		TextView tipsView = (TextView) findViewById(R.id.tips2);
		tipsView.setText(tips);
	}
}

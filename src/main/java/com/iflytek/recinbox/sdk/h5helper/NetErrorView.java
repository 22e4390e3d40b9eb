/*
 * Shows a network-error panel with a retry text view and an optional back arrow, and reports
 * clicks on either one to a single listener set by the host. Every constructor stores the context
 * first and then calls initView, because initView needs that context to inflate the layout and
 * resolve ids. The three framework constructors always hide the back area; only the boolean
 * constructor can show it. The click handlers read clickListener at click time, so
 * setRetryClickListener can be called any time after construction. Until it is called, clicks do
 * nothing.
 */
package com.iflytek.recinbox.sdk.h5helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import unnamed.ResourceLookup;

public class NetErrorView extends LinearLayout {

	/**
	 * Kept in a field because initView runs inside the constructors and reads it, not the
	 * parameter.
	 */
	private Context context;

	private OnClickListener clickListener;

	private final String TAG="NetErrorView";

	public NetErrorView(Context context) {
		super(context);
		this.context = context;
		initView(false);
	}

	public NetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(false);
	}

	@SuppressLint("NewApi")
	public NetErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(false);
	}

	/**
	 * Replaces any earlier listener; passing null turns both the retry and back clicks into
	 * no-ops.
	 */
	public void setRetryClickListener(final OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public NetErrorView(Context context, boolean showBackBtn) {
		super(context);
		this.context = context;
		initView(showBackBtn);
	}

	private void initView(boolean showBackBtn) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view itself, so the findViewById calls
		// below search the panel's own children.
		final View v = inflater.inflate(ResourceLookup.getResourceId(context,"layout","recinbox_sdk_net_error_tips"), this, true);
		int id = ResourceLookup.getResourceId(context,"id","recinbox_sdk_net_error_retry");
		if (showBackBtn) {
			// The back arrow forwards to the same listener as retry and passes the arrow as the
			// argument, so a listener serving both must tell them apart by that view.
			ImageView showtitlebar = (ImageView) v.findViewById(R.id.include_head_retrun);
			(v.findViewById(R.id.back_btn_relative_layout)).setVisibility(View.VISIBLE);
			showtitlebar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetErrorView.this.clickListener != null) {
						NetErrorView.this.clickListener.onClick(v);
					}
				}
			});
		} else {
			(v.findViewById(R.id.back_btn_relative_layout)).setVisibility(View.GONE);
		}
		final TextView retryView = (TextView) v.findViewById(id);
		retryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetErrorView.this.clickListener != null) {
					NetErrorView.this.clickListener.onClick(retryView);
				}
			}
		});
	}
}

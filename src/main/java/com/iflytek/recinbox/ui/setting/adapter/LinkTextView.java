/*
 * A TextView that turns any web addresses, e-mail addresses, phone numbers and map addresses in
 * its text into links when it is built. If handling a touch throws, for example because no
 * installed app can open a tapped link, it shows a short toast instead of crashing.
 */
package com.iflytek.recinbox.ui.setting.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ToastUtil;

public class LinkTextView extends TextView {
	public LinkTextView(Context context) {
		super(context);
		Linkify.addLinks(this, Linkify.ALL);	//设置文字关联事件
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Linkify.addLinks(this, Linkify.ALL);
	}

	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Linkify.addLinks(this, Linkify.ALL);
	}

	/**
	 * An exception from the normal touch handling is caught here, the toast tells the user no
	 * suitable app was found, and the touch is reported as not handled (false).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		try {
			handled = super.onTouchEvent(event);
		} catch (Exception e) {
			ToastUtil.makeText(getContext(), "没有发现合适的应用为您服务!", Toast.LENGTH_SHORT).show();
		}
		return handled;
	}
}

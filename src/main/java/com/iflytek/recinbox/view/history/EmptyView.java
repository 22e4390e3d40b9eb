package com.iflytek.recinbox.view.history;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Overlay shown over the order page when it has nothing to show: a centred hint on a white
 * background.
 */
public class EmptyView extends LinearLayout {

    private TextView hintText;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        hintText = new TextView(context);
        hintText.setTextColor(Color.parseColor("#999999"));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText("暂无订单");
        addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHint(CharSequence hint) {
        hintText.setText(hint);
    }
}

/*
 * Compound row view that inflates a layout holding an icon text, a description, an optional
 * sub-description and a trailing go-icon text, then fills them from XML attributes. The attribute
 * constructors read the styleable values in initAttributes and then push them into the child views
 * in applyAttributes. The context-only constructor binds just the icon and go-icon views and
 * applies nothing. setTypeface restyles both icon texts and forces a redraw and relayout.
 */
package com.iflytek.recinbox.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;


public class CustomItemView extends LinearLayout {

    private TextView iconView;
    private TextView descView;
    private TextView subDescView;
    private TextView goIconView;
    private String iconText;
    private float iconTextSize;
    private int iconTextColor;
    private String descText;
    private String subDescText;
    private int subDescVisibility;

    /**
     * Leaves descView and subDescView unbound and the attribute fields at their defaults, so
     * setTypeface is the only public method here that can be used on a view built this way.
     */
    public CustomItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_account_center_item, this);
        this.iconView = (TextView) this.findViewById(R.id.text_custom_item_icon);
        this.goIconView = (TextView) this.findViewById(R.id.text_custom_item_go_icon);
    }

    /**
     * Passes 0 as defStyleAttr, so no theme attribute supplies a default style on this path.
     */
    public CustomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_account_center_item, this);
        this.initAttributes(context, attrs, defStyleAttr);
        this.applyAttributes();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.iconView = (TextView) this.findViewById(R.id.text_custom_item_icon);
        this.descView = (TextView) this.findViewById(R.id.text_custom_item_desc);
        this.subDescView = (TextView) this.findViewById(R.id.text_custom_item_sub_desc);
        this.goIconView = (TextView) this.findViewById(R.id.text_custom_item_go_icon);
        // Values are read by position in the CustomItemView styleable, so the indices below must
        // follow the order of its declared attributes.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomItemView, defStyleAttr, 0);

        try {
            this.iconText = typedArray.getString(0);
            // A missing size yields 0 px, and a missing color yields 0, which is fully
            // transparent.
            this.iconTextSize = typedArray.getDimension(1, 0.0F);
            this.iconTextColor = typedArray.getColor(2, 0);
            this.descText = typedArray.getString(3);
            this.subDescText = typedArray.getString(4);
            // Without the attribute the sub-description defaults to 2, which is gone.
            this.subDescVisibility = typedArray.getInteger(5, 2);
        } finally {
            // Recycling in finally releases the array even if a read throws.
            typedArray.recycle();
        }

    }

    private void applyAttributes() {
        this.iconView.setText(this.iconText);
        // Unit 0 is pixels, matching the pixel value that getDimension returned.
        this.iconView.setTextSize(0, this.iconTextSize);
        this.iconView.setTextColor(this.iconTextColor);
        this.descView.setText(this.descText);
        // An empty or missing sub-description keeps whatever text the inflated layout holds.
        if (this.subDescText != null && !this.subDescText.isEmpty()) {
            this.subDescView.setText(this.subDescText);
        }
        // 0 = visible, 1 = invisible, 2 = gone
        switch (this.subDescVisibility) {
            case 0:
                this.subDescView.setVisibility(0);
                break;
            case 1:
                this.subDescView.setVisibility(4);
                break;
            // A value outside 0 to 2 matches no case and leaves the layout's own visibility in
            // place.
            case 2:
                this.subDescView.setVisibility(8);
                break;
        }
    }

    public void setTypeface(Typeface typeface) {
        this.iconView.setTypeface(typeface);
        this.goIconView.setTypeface(typeface);
        this.refreshLayout();
    }

    /**
     * invalidate redraws with the new glyphs and requestLayout remeasures, since a typeface change
     * can alter text width.
     */
    private void refreshLayout() {
        this.invalidate();
        this.requestLayout();
    }
}

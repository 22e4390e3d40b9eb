/*
 * Positions one time bubble (a ThumbView) vertically inside a ViewGroup and keeps it no lower than
 * a midline taken from a declared screen height. setScreenHeight sets the screen height and the
 * midline. setPosition clamps the requested position against both and writes the result into the
 * bubble's PointerLayoutParams, which onMeasure and onLayout read as pixel offsets. setTimeText
 * and resetText change only the bubble's text. The bubble and every pixel size are set up only in
 * the two-argument constructor, which is the one used when the view is inflated from a layout.
 */
package com.iflytek.recinbox.ui.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import unnamed.MoveHelper;
import unnamed.AppLogger;
import unnamed.TimeFormat;

/**
 * @Function 指针组件，可上下移动，显示当前时间。
 */
public class PlayPointerView extends ViewGroup {

	private final String logTag = "PlayPointerView";

	/**
	 * 屏幕高度，单位为像素。
	 */
	private int screenHeight = 0;

	/**
	 * 时间气泡。
	 */
	private ThumbView thumbView = null;

	/**
	 * 控件游标的水平中线。
	 */
	private int midHeight = 0;

	/**
	 * 当前游标的竖直坐标。
	 */
	private int position = 0;

	/**
	 * 游标组件高度，单位为像素。
	 */
	private int pointerHeight = 0;

	/**
	 * 游标组件宽度，单位为像素。
	 */
	private int pointerWidth = 0;

	/**
	 * 游标距离屏幕顶部的坐标。
	 */
	private int pointerTop = 0;
	
	/**
	 * 游标与时间气泡间的间距。
	 */
	private int gap = 0;

	private Context viewContext = null;

	/**
	 * Filled once in the two-argument constructor; onMeasure and onLayout use these copies rather
	 * than asking for the padding again.
	 */
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;

	/**
	 * 回调接口。
	 */
	public interface PointerListener {
	};

	private PointerListener listener = new PointerListener() {
	};

	public class PointerState {

		private int offset = 0;
	}

	private PointerState state = new PointerState();

	private MoveHelper pendingHelper = null;

	public PlayPointerView(Context context) {
		super(context);
	}

	public PlayPointerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();

		// Every size is converted once here through dpToPx, so it follows the display density at
		// construction time.
		pointerTop = dpToPx(2); /* 距离屏幕顶端2dp */

		viewContext = context;

		pointerHeight = dpToPx(30); /* 游标高度为30dp */
		pointerWidth = dpToPx(105);
		gap = dpToPx(8); /* 间隔8dp */

		// The bubble is the only child and sits at index 0, which updatePointerPosition relies on.
		// It starts with a single space, so ThumbView draws its axis but not the time icon.
		thumbView = new ThumbView(viewContext.getApplicationContext());
		thumbView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		thumbView.setText(" ");
		// The width and height become both the layout size (105 dp wide, 30 dp high) and
		// boxWidth/boxHeight. Offsets of 0 and pointerTop place the bubble 2 dp below the top.
		PointerLayoutParams lp = new PointerLayoutParams(0, pointerTop,
				pointerWidth, pointerHeight);
		addView(thumbView, lp);
	}

	public PlayPointerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new PointerLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		int measuredWidth = 0;
		int measuredHeight = 0;

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// The needed size is the farthest right and bottom edge of any visible child, i.e. offset
		// plus measured size, before padding. For example, a bubble at topOffset 400 that measures
		// 60 px high needs 460 px.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				PointerLayoutParams lp = (PointerLayoutParams) child
						.getLayoutParams();
				int childRight = lp.leftOffset + child.getMeasuredWidth();
				int childBottom = lp.topOffset + child.getMeasuredHeight();
				measuredWidth = Math.max(measuredWidth, childRight);
				measuredHeight = Math.max(measuredHeight, childBottom);
			}
		}

		// Account for padding
		measuredWidth += paddingLeft + paddingRight;
		measuredHeight += paddingTop + paddingBottom;

		// Check against our minimum height and width
		measuredHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());
		measuredWidth = Math.max(measuredWidth, getSuggestedMinimumWidth());

		setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
				resolveSize(measuredHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				PointerLayoutParams st = (PointerLayoutParams) child
						.getLayoutParams();
				// Offsets count from the padded content area, so leftOffset 0 puts the child right
				// at the left padding.
				int childLeft = paddingLeft + st.leftOffset;
				int childTop = paddingTop + st.topOffset;

				child.layout(childLeft, childTop, childLeft
						+ child.getMeasuredWidth(),
						(childTop + child.getMeasuredHeight()));
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(
			ViewGroup.LayoutParams p) {
		// Parameters of any other type go through generateLayoutParams, whose copy constructor
		// keeps only width and height and leaves both offsets at 0.
		return p instanceof PointerLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new PointerLayoutParams(p);
	}

	/**
	 * Holds a child's pixel offset inside this view together with its size.
	 */
	public static class PointerLayoutParams extends ViewGroup.LayoutParams {

		public int leftOffset; // 在坐标系上的偏移，左端距离窗口左端的距离
		public int topOffset; // 在坐标系上的偏移，顶端距离窗口上端的距离
		public int boxWidth; // 表示文字框的宽
		public int boxHeight; // 表示文字框的高

		public PointerLayoutParams(int x, int y, int width, int height) {
			super(width, height);

			leftOffset = x;
			topOffset = y;
			boxWidth = width;
			boxHeight = height;
		}

		public PointerLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * 设置声明屏幕高度，单位为像素。
	 */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
		// The midline is integer half of the height, so 1001 px gives 500. It replaces any value
		// set earlier through setMidHeight.
		midHeight = screenHeight / 2;
		AppLogger.log(logTag, midHeight + "");
	}

	/**
	 * 根据声明的屏幕高度和游标的当前位置移动游标。
	 */
	private void updatePointerPosition() {

		/* 如果当前位置在屏幕中线水平坐标下方，放置在水平坐标之上 */
		if (position + pointerTop >= midHeight) {
			// Example: with midHeight 500 and pointerTop 4, a request of 600 gives 604 ≥ 500, so
			// position becomes 496 and the bubble top lands exactly on the midline.
			position = midHeight - pointerTop;
		}

		/* 如果当前位置在屏幕之外，放置在刚好露出的地方 */
		if (position + pointerTop >= screenHeight) {
			// This can change position only when midHeight is not below screenHeight, for instance
			// after setMidHeight. Otherwise the midline clamp above already keeps position +
			// pointerTop under screenHeight.
			position = screenHeight - pointerTop;
		}

		/* 更新位置 */
		View child = getChildAt(0);

		PointerLayoutParams lp = (PointerLayoutParams) child
				.getLayoutParams();
		lp.leftOffset = 0;
		// topOffset adds pointerTop, so getPosition reports position without the 2 dp top gap.
		lp.topOffset = pointerTop + position;
		
		thumbView.getText().toString();

		// Handing the changed params back through setLayoutParams requests a new layout, and
		// onLayout then moves the bubble.
		thumbView.setLayoutParams(lp);
	}

	/**
	 * 设置游标的当前位置，负值按0处理。
	 */
	public synchronized void setPosition(int position) {
		// Negatives become 0 here, and the midline clamp follows, so getPosition can return less
		// than the value passed.
		this.position = position;

		if (position < 0) {
			this.position = 0;
		}
		/* 更新位置 */
		updatePointerPosition();
	}

	/**
	 * 判断游标是否位于屏幕水平中线上方。
	 */
	public boolean hasRoomBelow() {
		// A position pinned by the midline clamp counts as no room, because that clamp leaves
		// position + pointerTop equal to midHeight.
		return position + pointerTop < midHeight;
	}

	/**
	 * 获得游标位置，单位像素。
	 */
	public int getPosition() {
		return position;
	}
	
	/**
	 * Stays in effect until the next setScreenHeight call. The bubble does not move until
	 * setPosition runs again.
	 */
	public void setMidHeight(int dis){
		this.midHeight = dis;
	}
	
	public int getMidHeight(){
		return this.midHeight;
	}

	/**
	 * 获取游标顶端距离屏幕顶部的距离，单位像素。
	 */
	public int getTopOffset() {
		return pointerTop;
	}

	/**
	 * 将指定的dp单位转换为px单位。
	 */
	private int dpToPx(double dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest for non-negative values. For example, 7
		// dp at density 1.5 gives 10.5 + 0.5 = 11 px.
		return (int) (dpValue * scale + 0.5); /* 四舍五入 */
	}
	
	public void setTimeText(int time){
		// The value goes straight to TimeFormat.formatDuration; only the text changes, not the
		// bubble position.
		thumbView.setText(TimeFormat.formatDuration(time));
	}
	
	public void resetText(){
		// ThumbView returns early only on empty text, so a single space keeps the axis drawn while
		// the time icon is skipped.
		thumbView.setText(" ");
	}
}

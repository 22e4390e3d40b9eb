/*
 * Shows a row of star drawables and lets a tap choose how many are filled. Attributes give the
 * star count, spacing, size and the empty and filled drawables; onMeasure sizes the view to fit
 * the row exactly. onDraw draws starMark filled stars followed by empty ones. A touch down maps
 * its x position to a star number, stores it through setMark and notifies the listener.
 */
package com.iflytek.recinbox.view.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.recinbox.R;

import unnamed.Logger2;

public class CustomRatingBar extends View {

  private float starSpacing = 0f;
  private int starCount = 5;
  private Drawable starEmpty;
  private Drawable starFilled;
  private float starSize;
  private int starMark;
  private OnMarkChangedListener markListener;
  private Paint paint;

  public CustomRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.U);
    starCount = typedArray.getInt(4, 5);
    starSpacing = typedArray.getDimension(0, 0);
    starEmpty = typedArray.getDrawable(1);
    starFilled = typedArray.getDrawable(2);
    starSize = typedArray.getDimension(3, 10);
    typedArray.recycle();
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Logger2.infoWithThread("CustomRatingBar", "startDistance:" + starSpacing);
    Logger2.infoWithThread("CustomRatingBar", "startSize:" + starSize);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the measure specs: 5 stars of size 40 with spacing 10 give width 200 + 40 = 240 and
    // height 40.
    setMeasuredDimension((int) (starSize * starCount) + (int) (starSpacing * (starCount - 1)), (int) starSize);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Logger2.infoWithThread("CustomRatingBar", "width=" + getMeasuredWidth() + ",height=" + getMeasuredHeight());
    // Without both drawables nothing is drawn.
    if (starFilled == null || starEmpty == null) {
      return;
    }

    Logger2.infoWithThread("CustomRatingBar", "starMark = " + starMark);
    int i = 0;
    for (i = 0; i < starMark; i++) {
      Logger2.infoWithThread("CustomRatingBar", (int) (starSpacing + starSize) * i + "," + 0
          + "," + ((int) (starSpacing + starSize) * i + (int) starSize) + "," + (int) starSize
          + "," + "starMark");
      // Star i spans from (int)(spacing + size) * i to that plus size; with size 40 and spacing
      // 10, star 2 spans 100 to 140.
      starFilled.setBounds((int) (starSpacing + starSize) * i, 0, (int) (starSpacing + starSize)
          * i + (int) starSize, (int) starSize);
      starFilled.draw(canvas);
    }

    for (int j = i; j < starCount; j++) {
      Logger2.infoWithThread("CustomRatingBar", (int) (starSpacing + starSize) * j + "," + 0
          + "," + ((int) (starSpacing + starSize) * j + (int) starSize) + "," + (int) starSize);
      starEmpty.setBounds((int) (starSpacing + starSize) * j, 0, (int) (starSpacing + starSize)
          * j + (int) starSize, (int) starSize);
      starEmpty.draw(canvas);
    }
  }

  /**
   * Only touch calls this; the listener fires on every touch down, even when the mark does not
   * change.
   */
  private void setMark(int mark) {
    Logger2.infoWithThread("CustomRatingBar", "mark = " + mark);
    this.starMark = mark;
    if (markListener != null) {
      markListener.onMarkChanged(mark);
    }
  }

  public void setOnMarkChangedListener(OnMarkChangedListener markListener) {
    this.markListener = markListener;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int x = (int) event.getX();
    // Keeps x inside the view so the mark stays between 1 and starCount.
    if (x < 0) {
      x = 0;
    }

    if (x > getMeasuredWidth()) {
      x = getMeasuredWidth();
    }

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Width 240 and 5 stars give 48 px per star: x = 100 gives 100 / 48 + 1 = 3, and x = 240
      // gives 6, capped to 5.
      setMark(Math.min(x / (getMeasuredWidth() / starCount) + 1, starCount));
    }
    // Returning true keeps later events of the gesture coming, but only ACTION_DOWN changes the
    // mark.
    invalidate();
    return true;
  }


  /**
   * Callback invoked by setMark with the new mark, from 1 to starCount.
   */
  interface OnMarkChangedListener {

    void onMarkChanged(int starMark);
  }
}

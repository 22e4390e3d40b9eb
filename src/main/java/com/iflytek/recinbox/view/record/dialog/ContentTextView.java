/*
 * Draws its own text one character at a time, with a small filled circle at the start of each line
 * (lines are split only on '\n'), and sets its own height from the line count. The constructor
 * reads the styled attributes into fields, then updateHeight sizes the view once. onDraw repeats
 * the same per-line layout, so the two must agree on line height (textSize + lineSpacing).
 */
package com.iflytek.recinbox.view.record.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.iflytek.recinbox.R;

public class ContentTextView extends TextView {

  private Paint paint;
  /**
   * Pixel values; textStartX is derived from the others in initAttributes and is where each line's
   * first character is drawn.
   */
  private int markerX = 0, textStartX = 0, lineSpacing = 0, lineGap = 0, markerRadius = 0;
  private int textColor = 0xff666666, markerColor = 0xff999999;

  public ContentTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
    updateHeight();
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    this.paint = new Paint();
    paint.setColor(textColor);
    paint.setAntiAlias(true);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.P);
    markerX = typedArray.getDimensionPixelSize(1, dpToPx(93));
    textColor = typedArray.getColor(3, 0xff666666);
    markerColor = typedArray.getColor(0, 0xff999999);
    lineGap = typedArray.getDimensionPixelSize(2, dpToPx(8));
    typedArray.recycle();

    lineSpacing = dpToPx(6);
    markerRadius = dpToPx(2);
    // Text starts after the marker's diameter plus the gap: with the default 93dp, 2dp radius and
    // 8dp gap at density 2, markerX = 186, radius = 4, gap = 16, so textStartX = 186 + 8 + 16 =
    // 210.
    textStartX = markerX + markerRadius * 2 + lineGap;
  }

  @Override
  public void setTextColor(int color) {
    // Only stores the color for this view's own drawing and does not call super, so TextView's own
    // text color is left unchanged.
    textColor = color;
    invalidate();
  }

  private void updateHeight() {
    String text = getText().toString();
    if (text == null || "".equals(text)) {
      return;
    }
    float textSize = getTextSize();
    paint.setTextSize(textSize);

    int height = 0;
    // Each '\n' adds one line; the last line adds textSize with no trailing spacing.
    if (text != null && !"".equals(text)) {
      char[] chars = text.toCharArray();
      int lineNum = 0;
      for (int x = 0; x < chars.length; x++) {
        paint.setColor(textColor);
        if (chars[x] == '\n') {
          lineNum++;
        }
      }
      // Example: "a\nb" with textSize 30 and lineSpacing 12 gives lineNum 1, so height = 1 * 42 +
      // 30 = 72.
      height = (int) (lineNum * (textSize + lineSpacing) + textSize);
    }

    setHeight(height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    String text = getText().toString();
    if (text == null || "".equals(text)) {
      return;
    }
    float textSize = getTextSize();
    paint.setTextSize(textSize);

    if (text != null && !"".equals(text)) {
      char[] chars = text.toCharArray();
      int lineNum = 0, startCircleDrawFlag = 1;
      float offsetLeft = 0;
      for (int x = 0; x < chars.length; x++) {
        float wideth = paint.measureText(chars, x, 1);

        if (startCircleDrawFlag == 1) {
          paint.setColor(markerColor);
          // The circle's centre sits half a text size below the top of the current line.
          canvas.drawCircle(markerX, (textSize + lineSpacing) * lineNum + textSize / 2.0f, markerRadius, paint);
          startCircleDrawFlag = 0;
        }

        paint.setColor(textColor);
        if (chars[x] == '\n') {
          lineNum++;
          startCircleDrawFlag = 1;
          offsetLeft = 0;
        } else {
          // No wrapping: characters advance by their measured width, and the baseline sits 5 px
          // above the line's bottom.
          canvas.drawText(chars, x, 1, textStartX + offsetLeft, (textSize + lineSpacing) * lineNum + textSize - 5, paint);
          offsetLeft += wideth;
        }
      }
    }
  }

  private int dpToPx(double dp) {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Adding 0.5 before truncating rounds to the nearest pixel: 6dp at density 1.5 is 9.0 + 0.5,
    // giving 9.
    return (int) (dp * displayMetrics.density + 0.5);
  }
}

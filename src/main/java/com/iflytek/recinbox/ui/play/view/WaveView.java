/*
 * Draws a vertical, scrolling waveform of a recording, with time ticks, time labels and
 * per-sentence guide lines, all shifted by offsetY and topPadding. Sentences from
 * setOrderResultHelper become the segments list that drives ticks and guide lines, while the
 * waveform shapes come from the view model's own segments. onDraw draws nothing until both
 * setPlayerViewModel and setRecordInfo have been called. Which segments get ticks depends on
 * currentPosition, screenHeight and offsetY. While playing, a handler loop redraws every 5 seconds
 * until playback is paused or stopped.
 */
package com.iflytek.recinbox.ui.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.blc.util.StringUtil;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ControlListener;
import unnamed.AppLogger;
import unnamed.OrderResultHelper;
import unnamed.PlayerWaveViewModel;
import unnamed.TimeFormat;
import unnamed.WaveConstants;
import unnamed.WaveLine;
import unnamed.WaveSegment;
import unnamed.WaveUnit;

public class WaveView extends View {
    private final String tag = "WaveView";
    protected PlayerWaveViewModel playerViewModel = null;
    protected RecordInfo recordInfo = null;
    private List<WaveSegment> segments = new ArrayList<>();
    //波形左边距、宽度
    protected int leftMargin = dpToPx(130 / 2);
    protected int waveWidth = dpToPx(160 / 2);
    protected int maxBarWidth = dpToPx(160/2);//长度
    /**
     * Minimum half-width in pixels, so a line with value 0 is still drawn 2 px to each side of the
     * centre.
     */
    protected final int fixedWidth = 2;
    //绘制文字时的部分变量
    protected int currentPosition = 0; //当前播放位置
    protected int topPadding = dpToPx(25);//当前播放时间起始高度
    protected int screenHeight = 0;//屏幕高度
    /**
     * Evaluates to 0 here because screenHeight is still 0; initPaints and setScreenHeight
     * recompute it.
     */
    protected int halfScreenHeight = screenHeight / 2;
    protected int offsetY = 0;//偏移量
    protected int tickLength = 0;//刻度宽度
    protected int timeTextX = 0;//时间文字的x坐标
    protected int timeTextBaselineOffset = 0; //时间文字y作标原始偏移量
    protected int extraLineLength = 0;//句子对齐线的额外长
    private Handler handler = null;
    private boolean playing = false;
    //颜色
    int colorA = 0xFF73A3FF; //左右音轨颜色
    int colorB = colorA;

    /**
     * Reused for every waveform line so that computing a point allocates no new object.
     */
    private Point leftPoint = new Point(-1, -1);
    private Point rightPoint = new Point(-1, -1);
    //缓存最后一个点的坐标
    private Point lastPoint = null;
    private int resultType;
    private ControlListener.TextChangeListener textChangeListener;

    private Path path = new Path();
    private Paint wavePaint;
    private Paint gridPaint;
    private Paint timeTextPaint = null;
    private Paint linePaint;
    private OrderResultHelper orderResultHelper;
    private DisplayMetrics displayMetrics;

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WaveView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        // Without this flag a View may skip onDraw entirely.
        this.setWillNotDraw(false);

        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        halfScreenHeight = screenHeight / 2;
        tickLength = dpToPx(5);
        timeTextX = dpToPx(7);
        timeTextBaselineOffset = dpToPx(3) + 1;
        extraLineLength = dpToPx(100);

        gridPaint = new Paint();
        gridPaint.setColor(0xFF9BA6BA);
        gridPaint.setStrokeWidth(1.0f);
        gridPaint.setTextSize(dpToPx(12));
        timeTextPaint = new Paint();
        timeTextPaint.setColor(0xFF666D91);
        timeTextPaint.setTextSize(dpToPx(10));
        timeTextPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setColor(0xFFC6CFE0);
        linePaint.setStrokeWidth(1.0f);

        wavePaint = new Paint();
        wavePaint.setAlpha(200);
        wavePaint.setColor(colorA);

        // Message 0 redraws and then reposts itself 5000 ms later, so the loop keeps running until
        // removeCallbacksAndMessages is called by updatePlayState(false) or stopPlaying.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        invalidate();
                        handler.sendMessageDelayed(handler.obtainMessage(0), 5000);
                    }
                    break;
                }
            }
        };
    }

    //设置屏幕高度
    public void setScreenHeight(int height) {
        // The visibility window in updateSegmentVisibility grows with this height.
        this.screenHeight = height;
        this.halfScreenHeight = this.screenHeight / 2;
        invalidate();
    }

    //设置偏移量
    public void setOffsetY(int value) {
        // No invalidate here, so the new offset shows only at the next redraw.
        this.offsetY = value;
    }


    /**
     * 界面-设置播放器
     */
    public void setPlayerViewModel(PlayerWaveViewModel viewModel) {
        playerViewModel = viewModel;
    }

    /**
     * 界面-设置录音Model
     */
    public void setRecordInfo(RecordInfo record) {
        recordInfo = record;
    }

    /**
     * 界面-设置结果类型
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    /**
     * 界面-更新播放状态
     *
     * @param position 当前播放位置
     * @param playing  当前播放状态  true 播放中，false 暂停中
     */
    public void updatePlayState(int position, boolean playing) {
        // While playing, a position change alone is not redrawn until the next 5-second tick; only
        // pausing redraws at once.
        this.currentPosition = position;
        if (!playing) {
            this.playing = false;
            handler.removeCallbacksAndMessages(null);
            invalidate();
        } else {
            // The loop starts only on a change from paused to playing, so repeated calls while
            // playing do not stack several redraw loops.
            if (!this.playing) {
                this.playing = true;
                handler.sendMessage(handler.obtainMessage(0));
            }
        }
    }

    /**
     * 渲染 播放项 的时间轴
     *
     * @param canvas 画板
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Both models are needed: the waveform loads its lines from recordInfo and gets its
        // segments from playerViewModel.
        if (playerViewModel == null || recordInfo == null) {
            return;
        }

        if (!segments.isEmpty()) {
            List<WaveSegment> waveSegments = updateSegmentVisibility();
            boolean showed = false;
            // Only the first unbroken run of visible segments is drawn: earlier hidden ones are
            // skipped, and the first hidden one after the run ends the loop.
            for (WaveSegment seg : waveSegments) {
                if (seg.visible || showed) {
                    if (!seg.visible && showed) {
                        break;
                    }
                    showed = true;
                    // With result type 0, a segment longer than 60000 ms gets no guide line, but
                    // its ticks are still drawn below.
                    if (resultType == 0 && seg.getDuration() > 60000) {
                        //大于60s 不绘制基准线
                    } else if (!isAllTextEmpty() && !TextUtils.isEmpty(seg.getText())) {
                        drawSegmentLine(canvas, seg);
                    }
                    drawUnitTimes(canvas, seg);
                }
            }
        }


        // The waveform ignores visibility and draws every view-model segment; an IOException while
        // loading lines is logged and the remaining segments are still drawn.
        List<WaveSegment> waveSegments = playerViewModel.getWaveSegments();
        if (waveSegments != null && !waveSegments.isEmpty()) {
            for (WaveSegment seg : waveSegments) {
                try {
                    drawWaveSegment(canvas, seg, colorA, colorB);
                } catch (IOException e) {
                    AppLogger.logError("", "", e);
                }
            }
        }
    }

    private List<WaveSegment> updateSegmentVisibility() {
        List<WaveSegment> segs = this.segments;
        // Example: position 1000, screen height 2000, offset 0 gives a window from 0 to 4000.
        int top = currentPosition - halfScreenHeight - offsetY;
        int bottom = currentPosition + screenHeight + halfScreenHeight - offsetY;

        for (WaveSegment seg : segs) {
            int top1 = seg.getTopY();
            int bottom1 = seg.getBottomY();

            // A segment counts as visible if its top or bottom lies in the window or it spans the
            // whole window; all others are recycled.
            if (!(top1 >= top && top1 <= bottom)
                    && !(bottom1 >= top && bottom1 <= bottom)
                    && !(top1 <= top && bottom1 >= bottom)) {
                seg.recycle();
                seg.visible = false;
            } else {
                seg.visible = true;
            }
        }
        return segs;
    }

    //绘制Segment基准线
    private void drawSegmentLine(Canvas canvas, WaveSegment seg) {
        // Uses the same y shift as waveform points and ticks, so the line sits level with the
        // segment's start.
        int lineY = seg.getTopY() + topPadding + offsetY;
        // Runs from the waveform centre to extraLineLength past the right edge of the waveform
        // area.
        canvas.drawLine(leftMargin + (waveWidth / 2), lineY, waveWidth + leftMargin + extraLineLength, lineY, linePaint);
    }

    int dpToPx(int dp) {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        // Truncates toward zero; at density 2, 65 dp gives 130 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }



    /**
     * Lines are loaded from the recording once and kept in seg.cachedLines. They are drawn in
     * chunks of 1000, each as its own closed shape: down the left edge, back up the right edge,
     * then closed. For example, 2500 lines give chunks 0–999, 1000–1999 and 2000–2499.
     */
    private void drawWaveSegment(Canvas canvas, WaveSegment seg, int leftColor, int right) throws IOException {
        List<WaveLine> lines;
        if (seg.cachedLines != null) {
            lines = seg.cachedLines;
        } else {
            lines = seg.loadLines(recordInfo);
            seg.cachedLines = lines;
        }

        int linesCount = lines.size();
        int drawCountUnit = 1000; //每次1000个点
        // All points except the chunk's first left point and its last right point are moved down
        // by WaveConstants.Y_OFFSET, and the chunk's end row by one pixel more.
        for (int i = 0; i < linesCount; i += drawCountUnit) {
            path.reset();
            int start = i;
            int end = (i + drawCountUnit) > linesCount ? linesCount : i + drawCountUnit;

            //画左边音轨
            for (int m = start; m < end; m++) {
                WaveLine line = lines.get(m);
                computeLeftPoint(line, seg.maxValue, leftPoint);
                if (leftPoint.x != -1) {
                    if (m == start) {
                        path.moveTo(leftPoint.x, leftPoint.y);
                        lastPoint = new Point(leftPoint.x, leftPoint.y);
                        continue;
                    }

                    if (m == end - 1) {
                        path.quadTo(lastPoint.x, lastPoint.y, leftPoint.x, leftPoint.y + WaveConstants.Y_OFFSET + 1);
                        lastPoint.x = leftPoint.x;
                        lastPoint.y = leftPoint.y + WaveConstants.Y_OFFSET + 1;
                    } else {
                        path.quadTo(lastPoint.x, lastPoint.y, leftPoint.x, leftPoint.y + WaveConstants.Y_OFFSET);
                        lastPoint.x = leftPoint.x;
                        lastPoint.y = leftPoint.y + WaveConstants.Y_OFFSET;
                    }
                }
            }
            //立即画右边音轨
            for (int k = end - 1; k >= start; k--) {
                WaveLine line = lines.get(k);
                computeRightPoint(line, seg.maxValue, rightPoint);
                if (rightPoint.x != -1) {
                    if (k == start) {
                        path.quadTo(lastPoint.x, lastPoint.y, rightPoint.x, rightPoint.y);
                        lastPoint.x = rightPoint.x;
                        lastPoint.y = rightPoint.y;
                        continue;
                    }

                    if (k == end - 1) {
                        path.quadTo(lastPoint.x, lastPoint.y, rightPoint.x, rightPoint.y + WaveConstants.Y_OFFSET + 1);
                        lastPoint.x = rightPoint.x;
                        lastPoint.y = rightPoint.y + WaveConstants.Y_OFFSET + 1;
                    } else {
                        path.quadTo(lastPoint.x, lastPoint.y, rightPoint.x, rightPoint.y + WaveConstants.Y_OFFSET);
                        lastPoint.x = rightPoint.x;
                        lastPoint.y = rightPoint.y + WaveConstants.Y_OFFSET;
                    }
                }
            }
            //画完后闭合路径
            path.close();
            canvas.drawPath(path, wavePaint);
        }

    }

    private void computeLeftPoint(WaveLine line, int maxValue, Point point) {
        int ny = line.getY() + topPadding + offsetY;
        // Values above maxValue are clamped, so no edge reaches past 0.3 * maxBarWidth from the
        // centre.
        int value = line.value > maxValue ? maxValue : line.value;
        // Example: maxBarWidth 160 and value equal to maxValue give 48; with waveWidth 160 and
        // leftMargin 130 the centre is 210, so the left x is 162.
        int nx = (int) (0.3* value * maxBarWidth / maxValue);

        if (nx < fixedWidth) {
            nx = fixedWidth;
        }
        nx = waveWidth / 2 - nx + leftMargin;
        point.x = nx;
        point.y = ny;
    }

    private void computeRightPoint(WaveLine line, int maxValue, Point point) {
        int ny = line.getY() + topPadding + offsetY;
        int value = line.value > maxValue ? maxValue : line.value;
        int nx = (int) (0.3*value * maxBarWidth / maxValue);

        if (nx < fixedWidth) {
            nx = fixedWidth;
        }

        // Mirror of computeLeftPoint: the same half-width is added to the centre, so the shape is
        // symmetric.
        nx = waveWidth / 2 + nx + leftMargin;

        point.x = nx;
        point.y = ny;
    }

    /**
     * 画时间轴
     */
    private void drawUnitTimes(Canvas canvas, WaveSegment seg) {
        // Each unit gets a tick from x 0 to tickLength at the same y shift as the waveform; a
        // label is drawn only for units marked to show time.
        List<WaveUnit> units = seg.getUnits();
        for (WaveUnit unit : units) {
            int dash_y = unit.getY() + topPadding + offsetY;

            //画刻度
            canvas.drawLine(0, dash_y, tickLength, dash_y, gridPaint);

            //画文字
            if (unit.isShowTime()) {
                int curTimes = unit.getTime();
                String curTime = TimeFormat.formatDuration(curTimes);
                // The baseline is moved down by timeTextBaselineOffset from the tick's y.
                canvas.drawText(curTime, timeTextX, dash_y + timeTextBaselineOffset, timeTextPaint);
            }
        }
    }

    //停止播放
    public void stopPlaying() {
        // Unlike updatePlayState(false), this does not redraw.
        this.playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns false at the first segment with non-empty original or edited text. It returns true
     * if the list is empty or no listener is set, which turns off every guide line.
     */
    private boolean isAllTextEmpty() {
        List<WaveSegment> segs = this.segments;
        AppLogger.log(tag, "size" + segs.size());
        for (WaveSegment seg : segs) {
            if (this.textChangeListener == null) {
                continue;
            }
            String orgTxt = this.textChangeListener.getOriginalText(seg.getIndex());
            String editTxt = this.textChangeListener.getEditedText(seg.getIndex());
            if (!StringUtil.isEmpty(orgTxt)) {
                return false;
            }
            if (!StringUtil.isEmpty(editTxt)) {
                return false;
            }
        }
        return true;
    }

    public void setTextChangeListener(ControlListener.TextChangeListener l) {
        this.textChangeListener = l;
    }


    public void setOrderResultHelper(OrderResultHelper orderResultHelper) {
        // Sentences are appended to segments, and existing entries are kept.
        this.orderResultHelper = orderResultHelper;
        loadSentences();
    }

    private void loadSentences() {
        OrderResult localContent = this.orderResultHelper.getLocalContent();
        if (localContent != null) {
            List<Sentence> sens = localContent.getOriginalresult();
            if (sens != null && !sens.isEmpty()) {
                for (int i = 0; i < sens.size(); i++) {
                    Sentence sentence = sens.get(i);
                    // One segment per sentence, indexed by its position, with begin and end times
                    // cast to int.
                    WaveSegment seg = new WaveSegment(i, (int) sentence.getBg(), (int) sentence.getEd(), sentence.getText());
                    AppLogger.log(tag, "segOrgText" + seg.getText());
                    segments.add(seg);
                }
            }
        }
    }
}

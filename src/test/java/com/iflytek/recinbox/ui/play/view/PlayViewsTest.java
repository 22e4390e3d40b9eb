/*
 * Robolectric tests that build the player's views straight into a bare Activity and check them:
 * the control bar's click handling and speed icons, the vertical slider's mapping between finger
 * position, progress and its time bubble, and the pie's drawn wedge. Each test makes its own
 * activity and view, so no state carries between them. The slider tests use the reflective set and
 * get helpers to force the bubble visible through thumbAlpha and to read thumbHeight. Their
 * expected numbers are therefore computed from the view's own geometry rather than from fixed
 * pixels.
 */
package com.iflytek.recinbox.ui.play.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.play.view.PieProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.CacheCleaner;
import unnamed.PlayerControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's views: the control bar's buttons and speed steps, the slider's position, the pie. */
@RunWith(RobolectricTestRunner.class)
public class PlayViewsTest {

    @Test
    public void controlBarSwapsPlayAndPauseReportsTapsAndShowsTheSpeedStep() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        PlayControllerView bar = new PlayControllerView(act);
        final List<String> taps = new ArrayList<>();
        bar.setLogHelper(new CacheCleaner());
        bar.setControlListener(new PlayerControl() {
            public void onPrevious() { taps.add("previous"); }
            public void onPlay() { taps.add("play"); }
            public void onPause() { taps.add("pause"); }
            public void onNext() { taps.add("next"); }
            public void onSpeedChange() { taps.add("speed"); }
            public void onModeChange() { taps.add("mode"); }
        });
        // Clicking play hides the play wrapper (8 is View.GONE) and shows the pause wrapper (0 is
        // View.VISIBLE), and the listener records "play".
        bar.findViewById(R.id.view_play_btn).performClick();
        assertEquals(8, bar.findViewById(R.id.view_play_btn_wrap).getVisibility());
        assertEquals(0, bar.findViewById(R.id.view_pause_btn_wrap).getVisibility());
        // Clicking pause swaps the buttons back, so the play button is visible again and "pause"
        // is recorded.
        bar.findViewById(R.id.view_pause_btn).performClick();
        assertEquals(0, bar.findViewById(R.id.view_play_btn).getVisibility());
        // The four ids are clicked in this array's order, so the expected string lists previous,
        // next, speed and mode in that order after play and pause.
        for (int id : new int[]{R.id.view_play_pre_fragment, R.id.view_play_next_fragment, R.id.playspeed,
                R.id.play_ctr_mode_chang_btn}) {
            bar.findViewById(id).performClick();
        }
        assertEquals("[play, pause, previous, next, speed, mode]", taps.toString());

        ImageView speed = bar.findViewById(R.id.playspeed);
        // Each pair is a speed value and the drawable its icon must be loaded from. 100 gives the
        // 1x icon and 80 the 0.5x icon, while both 120 and 150 give the 2x icon.
        int[][] steps = {{100, R.drawable.play_record_speed_1x}, {80, R.drawable.play_record_speed_0_5x},
                {120, R.drawable.play_record_speed_2x}, {150, R.drawable.play_record_speed_2x}};
        for (int[] step : steps) {
            bar.setSpeedIcon(step[0]);
            // The shadow's getCreatedFromResId tells which resource the current drawable came
            // from, and the message names the speed that failed.
            assertEquals("speed " + step[0], step[1], shadowOf(speed.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void sliderDragCentresTheBubbleOnTheFingerAndShowsItsTime() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SliderBarView slider = new SliderBarView(act, Robolectric.buildAttributeSet().build());
        // The later asserts use these arguments this way: the track is measured against 1000
        // pixels, progress runs to 100, and the record is 90000 ms long, which is why the end of
        // the drag shows 00:01:30.
        slider.setRange(1000, 1000, 100, 90000);
        final List<Integer> reported = new ArrayList<>();
        slider.setSliderListener(new SliderBarView.SliderListener() {
            public void onPress() { }
            public void onProgress(int progress) { reported.add(progress); }
        });
        set(slider, "thumbAlpha", 1.0f);
        // thumbAlpha has just been forced to 1 so the bubble takes touches; the test below shows a
        // press is refused while it is not shown. thumbHeight is read from the view so the
        // expected values follow its real size.
        int thumbHeight = (Integer) get(slider, "thumbHeight");
        assertTrue(thumbHeight > 0);

        long t = SystemClock.uptimeMillis();
        // A DOWN at y 1 falls on the bubble sitting at the top, so the view takes the event and a
        // drag begins.
        assertTrue(slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 1, 0)));
        slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 500, 0));
        // Progress puts the finger's y, less half the bubble, onto a track of 1000 - thumbHeight
        // pixels and scales it to 100. With a thumbHeight of 100, y 500 gives (500 - 50) / 900 *
        // 100 = 50; thumbHeight / 2 is integer division.
        int expected = Math.round((500f - thumbHeight / 2) / (1000 - thumbHeight) * 100);
        assertEquals(expected, slider.progress);
        // Only the MOVE reports a progress; the DOWN adds nothing to the list.
        assertEquals("[" + expected + "]", reported.toString());
        SliderBarView.SliderLayoutParams lp = (SliderBarView.SliderLayoutParams) slider.getChildAt(0).getLayoutParams();
        // topOffset turns progress back into pixels. In the same example, 50 / 100 * 900 = 450
        // puts the bubble's top half a bubble above the finger, so the bubble is centred on it.
        assertEquals(Math.round(expected / 100f * (1000 - thumbHeight)), lp.topOffset);
        // The bubble text is that fraction of 90000 ms, rounded by adding 0.5 before the int cast;
        // progress 50 would show 45000 ms.
        assertEquals(unnamed.TimeFormat.formatDuration((int) (90000 * (expected / 100f) + 0.5)),
                ((TextView) slider.getChildAt(0)).getText().toString());

        // Dragged past the end: the bubble stops at the bottom and shows the whole length.
        slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 2000, 0));
        // Progress itself goes past 100 when the finger leaves the track; only the bubble's
        // position and text are held at the end.
        assertTrue(slider.progress > 100);
        // The bubble's top stops at the last position that keeps the whole bubble on the track.
        assertEquals(1000 - thumbHeight, lp.topOffset);
        assertEquals("00:01:30", ((TextView) slider.getChildAt(0)).getText().toString());
    }

    @Test
    public void sliderFollowsASlowDrag() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SliderBarView slider = new SliderBarView(act, Robolectric.buildAttributeSet().build());
        // The length is 0 ms here, because this test checks only progress and never the bubble's
        // text.
        slider.setRange(1000, 1000, 100, 0);
        set(slider, "thumbAlpha", 1.0f);
        int thumbHeight = (Integer) get(slider, "thumbHeight");

        // A finger moving 1 px a step, as a slow drag reports it.
        long t = SystemClock.uptimeMillis();
        assertTrue(slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 1, 0)));
        // Each of the 499 moves goes one pixel down, and the last ends at y 500, the same point
        // the single jump above reached.
        for (int y = 2; y <= 500; y++) {
            slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y, 0));
        }
        // A delta of 1 allows the progress built up over many one-pixel steps to round one away
        // from the value of a single jump.
        assertEquals(Math.round((500f - thumbHeight / 2) / (1000 - thumbHeight) * 100), slider.progress, 1);
    }

    @Test
    public void sliderShownAtAProgressTakesAPressOnItsBubble() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SliderBarView slider = new SliderBarView(act, Robolectric.buildAttributeSet().build());
        slider.setRange(1000, 1000, 100, 90000);
        int thumbHeight = (Integer) get(slider, "thumbHeight");
        long t = SystemClock.uptimeMillis();
        // thumbAlpha is not forced here, so before any progress is shown the same DOWN at y 1 is
        // refused.
        assertFalse(slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 1, 0)));

        // setProgress shows the bubble at full alpha with half of 90000 ms, 00:00:45.
        slider.setProgress(50);
        assertEquals(1.0f, slider.getChildAt(0).getAlpha(), 0.001f);
        assertEquals("00:00:45", ((TextView) slider.getChildAt(0)).getText().toString());
        // At progress 50 the bubble's top is half the track, so a press one pixel below that top
        // lands on the bubble and is taken.
        int top = Math.round(0.5f * (1000 - thumbHeight));
        assertTrue(slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, top + 1, 0)));
    }

    /**
     * getDeclaredField looks only at the object's own class, so the named field must be declared
     * on that exact class and not on a superclass.
     */
    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Reads a field the same way set writes one, with the same own-class rule.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // The main version's pie (view/play/view/PieProgress): the wedge follows the angle set.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainPieWedgeCoversTheAngleSet() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        PieProgress pie = new PieProgress(act);
        // Laying the pie out at 100 by 100 without a parent gives draw a size to work with.
        pie.layout(0, 0, 100, 100);
        pie.setProgressAngle(180);
        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(shot));
        // The NATIVE graphics mode makes draw produce real pixels. On row 49, just above the
        // centre, a half-turn leaves the right half opaque white and the left half opaque black.
        assertEquals(0xFFFFFFFF, shot.getPixel(75, 49));
        assertEquals(0xFF000000, shot.getPixel(25, 49));
    }
}

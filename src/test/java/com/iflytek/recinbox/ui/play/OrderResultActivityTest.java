package com.iflytek.recinbox.ui.play;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.ui.MadeRecord;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import unnamed.AutoTranscribeManager;
import unnamed.OrderResultHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older order result screen, opened on a recording made by the program and its order result. */
@RunWith(RobolectricTestRunner.class)
public class OrderResultActivityTest {
    private HomeProcess process;
    private ActivityController<OrderResultActivity> screen;
    /** The audio device: takes each write in the real time it plays (16 kHz 16-bit mono). */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        try {
            Thread.sleep(data.length / 32);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    };

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void end() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ShadowAudioTrack.removeAudioDataListener(speaker);
        process.end();
    }

    @Test
    public void showsTheOrderTextAndATapPlaysFromItsSentence() throws Exception {
        RecordInfo made = MadeRecord.record(process, 3000);
        // The transcript as the server sends it for an order (op 4010), saved as the program saves it.
        String content = "[{\"cn\":{\"st\":{\"bg\":0,\"ed\":1500,\"text\":\"开会了。\"}}},"
                + "{\"cn\":{\"st\":{\"bg\":1500,\"ed\":3000,\"text\":\"散会。\"}}}]";
        assertTrue(new OrderResultHelper(process.app, made).saveNewOrderResult(content));

        Intent open = new Intent(process.app, OrderResultActivity.class).putExtra("IFLY_PLAYRECODACTIVITY", made);
        screen = Robolectric.buildActivity(OrderResultActivity.class, open).setup();
        OrderResultActivity activity = screen.get();
        // The server query (no account here) fails; a local result stays as it is.
        HomeProcess.await("server asked", () -> !AutoTranscribeManager.getInstance(process.app).isRunning());

        TextView text = activity.findViewById(R.id.txt_msc_result);
        assertEquals("开会了。散会。\n\n", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("开始转写", ((TextView) activity.findViewById(R.id.include_head_transfer_menu)).getText().toString());
        assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.play_duration)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.order_result_animal).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.one_minute_banner).getVisibility());

        // A tap on the 6th character (in "散会。") plays from that sentence and marks it.
        activity.onTextClick(5);
        HomeProcess.await("marked", () -> text.getText() instanceof Spanned
                && ((Spanned) text.getText()).getSpans(0, text.length(), BackgroundColorSpan.class).length == 1);
        Spanned shown = (Spanned) text.getText();
        BackgroundColorSpan mark = shown.getSpans(0, shown.length(), BackgroundColorSpan.class)[0];
        assertEquals("散会。\n\n", shown.subSequence(shown.getSpanStart(mark), shown.getSpanEnd(mark)).toString());
    }
}

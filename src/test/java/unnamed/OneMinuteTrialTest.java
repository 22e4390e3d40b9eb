/*
 * Runs the result page's one-minute trial against an ApiStubServer whose URL and public key are
 * passed through the two ServerUrls system properties. Each test builds a new HomeProcess and
 * clears the cached VIP info by reflection; afterwards it ends the process, stops the server and
 * clears both properties. The single test signs in and makes a 61-second record. It then opens
 * ResultPresentationActivity with START_ONE_MINUTE set and waits until the server holds the
 * uploaded audio. Finally, it checks that exactly the first 1,920,000 bytes the microphone gave
 * were sent and that the tips text shows the one-minute message.
 */
package unnamed;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.recinbox.ui.MadeRecord;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;
import com.iflytek.recinbox.view.play.ResultPresentationActivity;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Text from the server and the one-minute trial of the result page, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OneMinuteTrialTest {
    private HomeProcess process;
    private RecinboxApp app;
    private ApiStubServer server;

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
        app = process.app;
        // vipInfo is static, so a value left by an earlier test would otherwise carry into this
        // one.
        setStatic(VipInfoPresenter.class, "vipInfo", null);
        server = new ApiStubServer().start();
        System.setProperty(ServerUrls.API_URL_PROPERTY, server.getUrl());
        System.setProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY, server.getPublicKey());
    }

    @After
    public void stop() throws Exception {
        process.end();
        server.stop();
        System.clearProperty(ServerUrls.API_URL_PROPERTY);
        System.clearProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY);
    }

    @Test
    public void noTextYetStartsTheTrialWithTheFirstSixtySecondsOfAudio() throws Exception {
        // A signed-in user is needed because the upload is looked up on the server under that
        // user's id.
        HistoryListActivityTest.signIn(app, server, "13900000010");
        // The recorder's segments of its recording lead the trial to the audio.
        RecordInfo record = MadeRecord.record(process, 61000);
        Intent intent = new Intent(app, ResultPresentationActivity.class)
                .putExtra("IFLY_PLAYRECODACTIVITY", record).putExtra("START_ONE_MINUTE", true);
        ResultPresentationActivity page = Robolectric.buildActivity(ResultPresentationActivity.class, intent).setup().get();
        // The uploaded name replaces .lyb with 3minute.pcm under oneminute/, e.g. r.lyb is looked
        // up as oneminute/r3minute.pcm.
        String name = record.getFileName().replace(".lyb", "3minute.pcm");
        // Keeps polling until the full 60-second length has arrived or the 15-second limit passes.
        awaitTrue(() -> {
            byte[] sent = server.getUploaded(AccountManager2.getInstance(app).getUserId(), "oneminute/" + name);
            return sent != null && sent.length >= 1920000;
        });
        // At most 60 s of 16 kHz 16-bit audio go up (60 x 32000 bytes), though the record is 61 s.
        Thread.sleep(300);
        // The short sleep and a last idle of the main looper let any extra bytes and pending
        // main-thread work land first, so an upload longer than the limit would fail the exact
        // comparison.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(Arrays.copyOf(process.mic.given(), 1920000),
                server.getUploaded(AccountManager2.getInstance(app).getUserId(), "oneminute/" + name));
        TextView tips = page.findViewById(R.id.txt_tips);
        assertEquals(app.getString(R.string.order_result_one_minute_tips), tips.getText().toString());
    }

    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds ahead on the monotonic clock; each 20 ms round also idles the
        // main looper so posted callbacks run, and the condition is checked once more after the
        // loop so the assertion reports its final state.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.call() && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /**
     * Sets a static field whatever its access; the null target works only because the field is
     * static.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

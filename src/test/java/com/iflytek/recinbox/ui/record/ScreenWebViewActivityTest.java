/*
 * Opens ScreenWebViewActivity with the page address a scanned code would give, then calls the
 * JavaScript bridge methods the page's script calls: first the start time and download address,
 * later the meeting's status. It checks the live and ended clock texts, the download that saves
 * the meeting server's recording as a new record, and the popup's button. That button leads to
 * HistoryListActivity and finishes the screen. MeetingStubServer serves the page and the file of a
 * recording made by the program, and end stops it before the process ends.
 */
package com.iflytek.recinbox.ui.record;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.stubserver.MeetingStubServer;
import com.iflytek.recinbox.ui.MadeRecord;
import com.iflytek.recinbox.view.history.HistoryListActivity;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.RecordInfoAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting page opened from a scanned code: its clock, and the meeting recording it downloads. */
@RunWith(RobolectricTestRunner.class)
public class ScreenWebViewActivityTest {
    private HomeProcess process;
    private MeetingStubServer meeting;

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
        // Gives external storage a block count and free blocks, so space queries there see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void end() throws Exception {
        if (meeting != null) {
            meeting.stop();
        }
        process.end();
    }

    @Test
    public void meetingPageDownloadsTheMeetingRecordingAsARecord() throws Exception {
        RecordInfo made = MadeRecord.record(process, 2000);
        // The meeting began 65 s before now, so the clock should read 00:01:05 plus the time the
        // test itself takes.
        long begun = System.currentTimeMillis() - 65_000;
        meeting = new MeetingStubServer("m42", new File(made.getFileName()), begun).start();
        ConnectivityManager cm = (ConnectivityManager) process.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // As the record screen opens it with the scanned address.
        Intent open = new Intent(process.app, ScreenWebViewActivity.class).putExtra("result", meeting.getPageUrl());
        ScreenWebViewActivity screen = Robolectric.buildActivity(ScreenWebViewActivity.class, open).setup().get();
        // Fifty milliseconds of main-looper time let the screen add its WebView and load the page.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        WebView web = (WebView) ((LinearLayout) screen.findViewById(R.id.wrap_screen_webview)).getChildAt(0);
        assertEquals(meeting.getPageUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals("会议投屏", text(screen, R.id.include_head_tv_name_center));
        TextView download = screen.findViewById(R.id.screen_webview_download_tips);
        // Download stays disabled until the page has handed over a download address.
        assertFalse(download.isEnabled());

        // The page's script, as the stand-in's page writes it.
        ScreenWebViewActivity bridge = (ScreenWebViewActivity) shadowOf(web).getJavascriptInterface("AndroidNativeInterface");
        // The start time goes over as epoch milliseconds in a string.
        bridge.setStartTime(String.valueOf(begun));
        bridge.setUrl(meeting.getDownloadUrl());
        // One second of looper time lets the clock tick, and the pattern accepts seconds 05 to 09
        // for real time passing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(screen, R.id.screen_webview_time_tips), text(screen, R.id.screen_webview_time_tips)
                .matches("会议进行中 00:01:0[5-9]"));
        assertTrue(download.isEnabled());

        download.performClick();
        // The download's result box is the newest popup the shadow application has seen.
        PopupWindow popup = shadowOf(process.app).getLatestPopupWindow();
        View box = popup.getContentView();
        HomeProcess.await("downloaded", () -> "会议录音已保存".equals(text(box, R.id.meeting_download_title)));
        assertTrue(popup.isShowing());
        assertEquals("查看会议录音", download.getText().toString());
        List<RecordInfo> records = RecordInfoAdapter.getInstance(process.app).listRecords();
        // The made record and the downloaded one are both listed in an order not fixed here, so
        // the new one is the record whose id differs from made's.
        assertEquals(2, records.size());
        RecordInfo got = records.get(0).getFileId().equals(made.getFileId()) ? records.get(1) : records.get(0);
        // The downloaded record's description is the meeting id, and its duration and bytes match
        // the served recording.
        assertEquals("m42", got.getDesc());
        assertEquals(made.getDuration(), got.getDuration());
        byte[] recorded = Files.readAllBytes(new File(made.getFileName()).toPath());
        assertArrayEquals(recorded, Files.readAllBytes(new File(got.getFileName()).toPath()));

        // 3725000 ms is 1 h 2 min 5 s, the 01:02:05 of the ended text.
        bridge.setStatus("1", "3725000");
        ShadowLooper.idleMainLooper();
        assertEquals("会议已结束 01:02:05", text(screen, R.id.screen_webview_time_tips));

        box.findViewById(R.id.meeting_download_neutral).performClick(); // 立即查看
        // The view-now button starts the record list with an action whose extra, under that same
        // action name, is the downloaded record. It also closes the popup and finishes this
        // screen.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(HistoryListActivity.class.getName(), play.getComponent().getClassName());
        String action = "com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_MEETING";
        assertEquals(action, play.getAction());
        assertEquals(got.getFileId(), ((RecordInfo) play.getSerializableExtra(action)).getFileId());
        assertFalse(popup.isShowing());
        assertTrue(screen.isFinishing());
    }

    /**
     * The text helpers are overloaded: one reads a view of the activity, the other a view of the
     * popup's content.
     */
    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String text(View box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }
}

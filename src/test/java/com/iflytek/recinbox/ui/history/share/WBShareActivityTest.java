/*
 * Takes a recording from the older share panel's Weibo button to the Weibo share screen, against a
 * stub server started before each test. With the client package installed, the screen sends the
 * title, a fixed line and the record's page link straight to that package, then closes on the
 * client's success answer. With the package removed, the screen offers a download instead, and
 * cancelling it shows a toast. The server address is set as a system property before initSdk, and
 * cleared after the server stops.
 */
package com.iflytek.recinbox.ui.history.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.stubserver.LegacyStubServer;
import com.iflytek.recinbox.ui.MadeRecord;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ShareLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older Weibo share screen, as the older share panel's Weibo button opens it. */
@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {
    private HomeProcess process;
    private LegacyStubServer server;

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        server = new LegacyStubServer(LegacyStubServer.defaultDataDir()).start();
        System.setProperty("recinbox.rbs.url", server.getUrl());
        // The service client takes its server address when initSdk runs, so the property has to be
        // set first.
        process.app.initSdk();
    }

    @After
    public void end() throws Exception {
        process.end();
        server.stop();
        System.clearProperty("recinbox.rbs.url");
    }

    @Test
    public void panelSharesTheRecordsPageThroughTheClientAndWithoutItOffersTheDownload() throws Exception {
        new ShareLauncher(process.app).shareRecord(MadeRecord.record(process, 1000));
        ExportData data = (ExportData) shadowOf(process.app).getNextStartedActivity().getSerializableExtra("EXPORT_DATA");
        ConnectivityManager cm = (ConnectivityManager) process.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported so the panel can build the page link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PackageInfo client = new PackageInfo();
        client.packageName = "com.sina.weibo";
        client.versionCode = 10351;
        // Installing the package makes the client count as present.
        shadowOf(process.app.getPackageManager()).installPackage(client);

        Intent panelIntent = new Intent(process.app, ShareAndExportActivity.class).putExtra("EXPORT_DATA", data);
        ShareAndExportActivity panel = Robolectric.buildActivity(ShareAndExportActivity.class, panelIntent).setup().get();
        CountDownLatch read = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        // Waits, as in the panel's other tests, for the panel's serial-executor read before
        // clicking.
        assertTrue(read.await(5, TimeUnit.SECONDS));
        panel.findViewById(R.id.sinaShare).performClick();
        // The panel finishes after the link has been made, and then the Weibo screen is started.
        HomeProcess.await("link made", panel::isFinishing);
        Intent open = shadowOf(panel).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), open.getComponent().getClassName());
        ShareModel model = (ShareModel) open.getSerializableExtra("WBSHARE");
        assertEquals(55, model.getmShareWay()); // 网页

        ActivityController<WBShareActivity> share = Robolectric.buildActivity(WBShareActivity.class, open).setup();
        Intent sent = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.sina.weibo", sent.getPackage());
        // The shared text is the title, one space, the fixed line, one more space, and then the
        // page link.
        assertEquals(model.getmTitle() + " 我分享了一个声音，快来听听吧~ " + model.getOutUrl(),
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(model.getOutUrl(), model.getOutUrl().startsWith(server.getUrl() + "/outshare/page/"));
        // The client's answer comes back to the screen, which tells it and closes.
        share.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.get().isFinishing());

        shadowOf(process.app.getPackageManager()).deletePackage("com.sina.weibo");
        // After the package is deleted, a new screen built from the same intent shows the download
        // dialog instead of sending.
        Robolectric.buildActivity(WBShareActivity.class, open).setup();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The toast comes after the button's click handler has run, so the test waits for it
        // rather than reading it at once.
        HomeProcess.await("toast", () -> "取消下载".equals(ShadowToast.getTextOfLatestToast()));
    }
}

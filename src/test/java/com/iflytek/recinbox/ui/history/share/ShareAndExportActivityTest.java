/*
 * Opens the older share panel with the export data ShareLauncher builds for a recording. One test
 * sends a link: the recording is uploaded to a stub server, and the audio behind the shared link
 * must match the recorded bytes. The other test installs a fake QQ package and registers a mail
 * handler, then checks which buttons are enabled or greyed and that export hands the same record
 * to the format chooser. A connected Wi-Fi network is reported only in the link test. Every panel
 * check waits first for the panel's background read to finish.
 */
package com.iflytek.recinbox.ui.history.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.stubserver.LegacyStubServer;
import com.iflytek.recinbox.ui.MadeRecord;
import com.iflytek.recinbox.view.history.share.ShareTypeChoiceActivity;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ShareLauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older share panel, opened with the export data the program builds for a record it made. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndExportActivityTest {
    private HomeProcess process;
    /**
     * Only the link test starts the stub server, so the field stays null in the other test.
     */
    private LegacyStubServer server;

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void end() throws Exception {
        process.end();
        // The stop and property clearing run only when a server was started, so the other test's
        // teardown skips them.
        if (server != null) {
            server.stop();
            // Clearing the address keeps this test's stub server from being picked up by later
            // tests.
            System.clearProperty("recinbox.rbs.url");
        }
    }

    @Test
    public void sendLinkUploadsTheRecordAndSendsItsLink() throws Exception {
        server = new LegacyStubServer(LegacyStubServer.defaultDataDir()).start();
        System.setProperty("recinbox.rbs.url", server.getUrl());
        // Listed before the recording is made, so the service client is set up with the stub
        // server's address.
        process.app.initSdk(); // the service client takes its server at the program's start
        RecordInfo made = MadeRecord.record(process, 1000);
        new ShareLauncher(process.app).shareRecord(made);
        ExportData data = (ExportData) shadowOf(process.app).getNextStartedActivity().getSerializableExtra("EXPORT_DATA");
        ConnectivityManager cm = (ConnectivityManager) process.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the connectivity service an active, connected Wi-Fi network for the panel to find.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent open = new Intent(process.app, ShareAndExportActivity.class).putExtra("EXPORT_DATA", data);
        ShareAndExportActivity panel = Robolectric.buildActivity(ShareAndExportActivity.class, open).setup().get();
        CountDownLatch read = new CountDownLatch(1);
        // As explained in the test below, a task queued on the serial executor after the panel's
        // read runs only after that read ends. A five-second timeout fails the test rather than
        // letting it hang.
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        panel.findViewById(R.id.sendLinkShare).performClick();
        // The panel finishes once the link has been made and handed on, so this wait also covers
        // the upload.
        HomeProcess.await("link sent", panel::isFinishing);

        Intent chooser = shadowOf(panel).getNextStartedActivity();
        // The started intent is a chooser; the ACTION_SEND intent it wraps carries the text.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String hint = process.app.getString(R.string.share_send_link_hit);
        // The text must be the hint string followed directly by the stub server's page address.
        assertTrue(text, text.startsWith(hint + server.getUrl() + "/outshare/page/"));
        // The link leads to the recording the panel uploaded.
        String id = text.substring(text.lastIndexOf('/') + 1);
        URLConnection audio = new URL(server.getUrl() + "/outshare/audio/" + id).openConnection();
        try (InputStream in = audio.getInputStream()) {
            // try-with-resources closes the stream once the whole body has been read and compared.
            assertArrayEquals(Files.readAllBytes(new File(made.getFileName()).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void panelOffersTheInstalledAppsAndHandsTheRecordToExport() throws Exception {
        RecordInfo made = MadeRecord.record(process, 1000);
        new ShareLauncher(process.app).shareRecord(made);
        ExportData data = (ExportData) shadowOf(process.app).getNextStartedActivity().getSerializableExtra("EXPORT_DATA");
        // QQ and a mail app on the phone; no WeChat, no Weibo.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Only the package is installed. The QQ button below must still come out enabled and at
        // full alpha.
        shadowOf(process.app.getPackageManager()).installPackage(qq);
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Mail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        // The mail app answers SENDTO on a mailto URI, which should leave the email button
        // enabled.
        shadowOf(process.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);

        Intent open = new Intent(process.app, ShareAndExportActivity.class).putExtra("EXPORT_DATA", data);
        ShareAndExportActivity panel = Robolectric.buildActivity(ShareAndExportActivity.class, open).setup().get();
        // The panel reads the share data on AsyncTask's serial executor: a task queued after it ends later.
        CountDownLatch read = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        assertTrue(read.await(5, TimeUnit.SECONDS));

        // The grey used for the labels of unavailable targets.
        int grey = Color.rgb(202, 202, 202);
        assertTrue(panel.findViewById(R.id.QQShare).isEnabled());
        assertEquals(255, ((ImageView) panel.findViewById(R.id.QQimage)).getImageAlpha());
        assertFalse(panel.findViewById(R.id.weixinShare).isEnabled());
        assertFalse(panel.findViewById(R.id.friendShare).isEnabled());
        // An alpha of 40 marks the disabled target's icon, against 255 for an available one.
        assertEquals(40, ((ImageView) panel.findViewById(R.id.WXimage)).getImageAlpha());
        assertEquals(grey, ((TextView) panel.findViewById(R.id.pengyouText)).getCurrentTextColor());
        assertFalse(panel.findViewById(R.id.sinaShare).isEnabled());
        assertEquals(grey, ((TextView) panel.findViewById(R.id.sinaText)).getCurrentTextColor());
        assertTrue(panel.findViewById(R.id.emailShare).isEnabled());
        assertTrue(panel.findViewById(R.id.linkShare).isEnabled());
        // The pressed-state overlay stays hidden while no button is held down.
        assertEquals(View.GONE, panel.findViewById(R.id.QQimage_press).getVisibility());

        // Export: the record goes on to the format chooser, and the panel closes.
        panel.findViewById(R.id.emailShare).performClick();
        Intent next = shadowOf(panel).getNextStartedActivity();
        assertEquals(ShareTypeChoiceActivity.class.getName(), next.getComponent().getClassName());
        ExportData handed = (ExportData) next.getSerializableExtra("EXPORT_DATA");
        // The record keeps its file id from the recorder through ShareLauncher and the panel to
        // the format chooser.
        assertEquals(made.getFileId(), handed.getShareModel().getmFileId());
        assertTrue(panel.isFinishing());
    }
}

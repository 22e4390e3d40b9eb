package com.iflytek.recinbox.ui.history.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.ShareLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older Weibo share screen, with a record's share model as the share screens hand it on. */
@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {
    private HomeProcess process;

    @Before
    public void newProcess() throws Exception {
        process = new HomeProcess(true);
    }

    @After
    public void end() throws Exception {
        process.end();
    }

    @Test
    public void withoutTheClientItOffersTheDownloadThenSharesThePageThroughTheClient() throws Exception {
        new ShareLauncher(process.app).shareRecord(MadeRecord.record(process, 1000));
        ShareModel model = ((ExportData) shadowOf(process.app).getNextStartedActivity()
                .getSerializableExtra("EXPORT_DATA")).getShareModel();
        model.setmShareWay(55); // 网页
        model.setOutUrl("http://localhost/share/abc");
        Intent open = new Intent(process.app, WBShareActivity.class).putExtra("WBSHARE", model);

        Robolectric.buildActivity(WBShareActivity.class, open).setup();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HomeProcess.await("toast", () -> "取消下载".equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo client = new PackageInfo();
        client.packageName = "com.sina.weibo";
        client.versionCode = 10351;
        shadowOf(process.app.getPackageManager()).installPackage(client);
        ActivityController<WBShareActivity> share = Robolectric.buildActivity(WBShareActivity.class, open).setup();
        Intent sent = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals(model.getmTitle() + " 我分享了一个声音，快来听听吧~ http://localhost/share/abc",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // The client's answer comes back to the screen, which tells it and closes.
        share.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.get().isFinishing());
    }
}

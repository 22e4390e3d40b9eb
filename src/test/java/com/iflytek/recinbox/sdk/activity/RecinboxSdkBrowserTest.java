package com.iflytek.recinbox.sdk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.sdk.operation.UserCardLongInfo;
import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.recinbox.view.history.HistoryListActivity;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;
import com.iflytek.recinbox.view.play.ResultPresentationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.AccountManager2;
import unnamed.OrderManager;
import unnamed.RecordInfoAdapter;
import unnamed.RecordStorage;
import unnamed.ServerUrls;
import unnamed.UploadNotifier;
import unnamed.VipInfoPresenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Machine orders from the record list: the order page, the bridge's upload and the order state. */
@RunWith(RobolectricTestRunner.class)
public class RecinboxSdkBrowserTest {
    private RecinboxApp app;
    private ApiStubServer server;
    private final String[] result = new String[1];

    @Before
    public void newProcess() throws Exception {
        app = HistoryListActivityTest.newProcessPastAgreement();
        setStatic(AccountManager2.class, "instance", null);
        setStatic(OrderManager.class, "instance", null);
        setStatic(UploadNotifier.class, "instance", null);
        setStatic(VipInfoPresenter.class, "vipInfo", null);
        server = new ApiStubServer().start();
        System.setProperty(ServerUrls.API_URL_PROPERTY, server.getUrl());
        System.setProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY, server.getPublicKey());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ServerUrls.API_URL_PROPERTY);
        System.clearProperty(ServerUrls.API_PUBLIC_KEY_PROPERTY);
    }

    @Test
    public void machineOrderUploadsTheAudioInBlocksAndItsStateShowsOnTheRecord() throws Exception {
        login("13900000000");
        byte[] audio = new byte[20000];
        new Random(1).nextBytes(audio);
        RecordInfo record = addRecord("a", audio);
        ActivityController<HistoryListActivity> list = Robolectric.buildActivity(HistoryListActivity.class,
                new Intent(app, HistoryListActivity.class)).setup();
        awaitTrue(() -> VipInfoPresenter.getVipInfo() != null);
        // Billing is unpaid; the order job begins past the card gate, with one card on the account.
        list.get().showUserCard(oneCard());
        View row = row(list.get(), 0);
        assertEquals("机器转写", text(row, R.id.btn_machine_transfer));
        row.findViewById(R.id.btn_machine_transfer).performClick();

        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(RecinboxSdkBrowser.class.getName(), next.getComponent().getClassName());
        assertEquals("machine_order", next.getStringExtra("RecinboxSdkBrowser_view_key"));
        ActivityController<RecinboxSdkBrowser> browser = Robolectric.buildActivity(RecinboxSdkBrowser.class, next).setup();
        WebView web = webView(browser.get());
        assertEquals(ServerUrls.getMainPageUrl(), shadowOf(web).getLastLoadedUrl());

        // The order page, as its script runs: reads the record, uploads it, then goes on in the
        // background with the order to submit when the upload ends.
        H5WebviewHelper page = (H5WebviewHelper) shadowOf(web).getJavascriptInterface("AndroidNativeInterface");
        JSONObject info = new JSONObject(page.getRecorderInfo());
        assertEquals(record.getFileName(), info.getString("filePath"));
        page.startUpload(new JSONObject().put("filePath", info.getString("filePath")).toString(), "", "", "onUpload");
        awaitTrue(() -> page.getUploadResult().contains("\"statusStr\":\"2\""));
        JSONObject progress = new JSONObject(page.getUploadResult());
        String orderId = progress.getString("orderId");
        page.saveAutoSubmitOrderInfo(new JSONObject().put("orderid", orderId).toString());
        page.setBackUploadState(orderId, "1");
        awaitTrue(() -> page.getUploadResult().contains("\"statusStr\":\"3\""));
        assertArrayEquals(audio, server.getUploaded(account().getUserId(), record.getFileName()));

        // Back on the list, the order fetched from the server is saved and shown on its record.
        browser.pause().stop().destroy();
        list.pause().resume();
        awaitTrue(() -> orderId.equals(shownRecord(list.get()).getOrderId()));
        assertEquals("1", OrderManager.getInstance(app).findOrder(orderId).getOrderstatus());
        row = row(list.get(), 0);
        assertEquals("审核中", text(row, R.id.text_order_status));
        assertEquals(View.GONE, row.findViewById(R.id.btn_machine_transfer).getVisibility());
    }

    @Test
    public void unpaidUserGetsTheMemberDialogWhoseCancelStartsTheOneMinuteTrial() throws Exception {
        login("13900000001");
        addRecord("a", new byte[64]);
        HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class,
                new Intent(app, HistoryListActivity.class)).setup().get();
        awaitTrue(() -> VipInfoPresenter.getVipInfo() != null);
        HistoryListActivityTest.settle();
        row(list, 0).findViewById(R.id.btn_machine_transfer).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_common_tv_left).performClick();
        HistoryListActivityTest.settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ResultPresentationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("START_ONE_MINUTE", false));
    }

    private static UserCardLongInfo oneCard() {
        UserCardLongInfo info = new UserCardLongInfo();
        info.setRetcode("000000");
        UserCardLongInfo.BizBean biz = new UserCardLongInfo.BizBean();
        UserCardLongInfo.BizBean.CardsBean card = new UserCardLongInfo.BizBean.CardsBean();
        card.setCardno("1");
        biz.setCount(1);
        biz.setCards(Collections.singletonList(card));
        info.setBiz(biz);
        return info;
    }

    private RecordInfo addRecord(String id, byte[] audio) throws Exception {
        File file = new File(RecordStorage.getRecordDirPath("0") + id + ".lyb");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }
        RecordInfo r = new RecordInfo();
        r.setFileId(id);
        r.setFileName(file.getAbsolutePath());
        r.setTitle("Memo");
        r.setDesc("");
        r.setDate(System.currentTimeMillis());
        r.setType("0");
        r.setStatus("0");
        assertTrue(RecordInfoAdapter.getInstance(app).insert2(r));
        assertTrue(RecordInfoAdapter.getInstance(app).updateDuration(id, 3000));
        return r;
    }

    private static RecordInfo shownRecord(HistoryListActivity act) {
        return (RecordInfo) ((StickyListHeadersListView) act.findViewById(R.id.activity_history_list_view)).getAdapter().getItem(0);
    }

    private static View row(HistoryListActivity act, int position) {
        ListView rows = ((StickyListHeadersListView) act.findViewById(R.id.activity_history_list_view)).getWrappedList();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static WebView webView(RecinboxSdkBrowser browser) throws Exception {
        Field f = RecinboxSdkBrowser.class.getDeclaredField("webView");
        f.setAccessible(true);
        return (WebView) f.get(browser);
    }

    private AccountManager2 account() {
        return AccountManager2.getInstance(app);
    }

    private void login(String phone) throws Exception {
        account().requestVerifyCode("3", phone, listener());
        await();
        account().loginByVerifyCode(phone, server.getSentCode(phone), listener());
        await();
        assertTrue(account().isLoggedIn());
    }

    private IAccountListener listener() {
        result[0] = null;
        return new IAccountListener() {
            public void onLoginFinish(String retcode, String retmsg) { result[0] = retcode; }
            public void onLogoutFinish(String retcode, String retmsg) { }
            public void onVerifyFinish(String retcode, String retmsg) { result[0] = retcode; }
            public void onRegisterResult(String retcode, String retmsg) { result[0] = retcode; }
        };
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call() && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

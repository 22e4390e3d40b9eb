/*
 * Robolectric tests that drive the SDK browser's pages by calling its JavaScript bridge
 * (H5WebviewHelper) the way a page script would. Each test runs against a fresh ApiStubServer,
 * whose URL and public key are passed through system properties. Each test also starts from reset
 * singletons. The tests cover the machine-order upload and background completion, resuming a
 * cancelled upload, the unpaid-user dialog, payment result codes, and human-order sign-in and
 * sharing. awaitTrue ties asynchronous work to the test thread by polling while idling the main
 * looper, so callbacks posted by background tasks get run.
 */
package com.iflytek.recinbox.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.h5helper.H5WebviewHelper;
import com.iflytek.recinbox.sdk.operation.UserCardLongInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.recinbox.view.history.HistoryListActivity;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;
import com.iflytek.recinbox.view.play.ResultPresentationActivity;
import com.iflytek.recinbox.view.record.AccountCenterActivity;
import com.iflytek.recinbox.wxapi.WXPayEntryActivity;
import com.iflytek.entity.VipResultInfo;
import com.iflytek.ui.activitys.WebViewActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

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
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.AccountManager2;
import unnamed.ManualTransferControl;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.OrderManager;
import unnamed.RecordInfoAdapter;
import unnamed.RecordStorage;
import unnamed.RxEventBus;
import unnamed.ServerUrls;
import unnamed.UploadNotifier;
import unnamed.VipInfoPresenter;
import unnamed.VipResultReqManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders and membership through the SDK browser's pages, calling the page bridge as the page's
 * script would: machine and human orders, the upload, the order state on the list, payments.
 */
@RunWith(RobolectricTestRunner.class)
public class RecinboxSdkBrowserTest {
    private RecinboxApp app;
    private ApiStubServer server;

    /**
     * The browser's singletons are reset on top of HistoryListActivityTest's fresh process. The
     * stub server's address and key go into system properties, and stop clears them after each
     * test.
     */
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
        // Each test signs in with its own phone number, so no two tests share an account on the
        // server.
        HistoryListActivityTest.signIn(app, server, "13900000000");
        // Seeded random bytes make the audio the same on every run. 20000 bytes is more than the
        // 8192-byte first block seen in the cancel test below: it is 8192 + 8192 + 3616.
        byte[] audio = new byte[20000];
        new Random(1).nextBytes(audio);
        RecordInfo record = addRecord("a", audio);
        ActivityController<HistoryListActivity> list = Robolectric.buildActivity(HistoryListActivity.class,
                new Intent(app, HistoryListActivity.class)).setup();
        // The member info loads asynchronously, and the click below depends on it, so the test
        // waits for it first.
        awaitTrue(() -> VipInfoPresenter.getVipInfo() != null);
        // Billing is unpaid; the order job begins past the card gate, with one card on the account.
        list.get().showUserCard(oneCard());
        // row forces a layout, so the list's child views exist before they are read.
        View row = row(list.get(), 0);
        assertEquals("机器转写", text(row, R.id.btn_machine_transfer));
        row.findViewById(R.id.btn_machine_transfer).performClick();

        // The machine-transcription button opens the SDK browser with view key "machine_order" and
        // the main page URL.
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(RecinboxSdkBrowser.class.getName(), next.getComponent().getClassName());
        assertEquals("machine_order", next.getStringExtra("RecinboxSdkBrowser_view_key"));
        ActivityController<RecinboxSdkBrowser> browser = Robolectric.buildActivity(RecinboxSdkBrowser.class, next).setup();
        WebView web = webView(browser.get());
        assertEquals(ServerUrls.getMainPageUrl(), shadowOf(web).getLastLoadedUrl());

        // The order page, as its script runs: reads the record, uploads it, then goes on in the
        // background with the order to submit when the upload ends.
        H5WebviewHelper page = (H5WebviewHelper) shadowOf(web).getJavascriptInterface("AndroidNativeInterface");
        // getRecorderInfo returns JSON whose filePath must be the record's file path.
        JSONObject info = new JSONObject(page.getRecorderInfo());
        assertEquals(record.getFileName(), info.getString("filePath"));
        // The last argument names the page callback. The two empty strings are passed as the
        // script would leave them.
        page.startUpload(new JSONObject().put("filePath", info.getString("filePath")).toString(), "", "", "onUpload");
        // The test waits for statusStr "2", at which point the upload result carries an orderId.
        // statusStr "3" is awaited later, once all the bytes are on the server.
        awaitTrue(() -> page.getUploadResult().contains("\"statusStr\":\"2\""));
        JSONObject progress = new JSONObject(page.getUploadResult());
        String orderId = progress.getString("orderId");
        // Saving the order and setting the background state to "1" makes the upload continue with
        // notification 1000. Its content intent reopens the browser with view key "order_id", and
        // the notification is gone once the upload ends.
        page.saveAutoSubmitOrderInfo(new JSONObject().put("orderid", orderId).toString());
        page.setBackUploadState(orderId, "1");
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progressNotice = shadowOf(notices).getNotification(1000);
        assertEquals("order_id", shadowOf(progressNotice.contentIntent).getSavedIntent()
                .getStringExtra("RecinboxSdkBrowser_view_key"));
        awaitTrue(() -> page.getUploadResult().contains("\"statusStr\":\"3\""));
        assertNull(shadowOf(notices).getNotification(1000));
        // The server's copy must match the local file byte for byte.
        assertArrayEquals(audio, server.getUploaded(account().getUserId(), record.getFileName()));

        // Back on the list, the order fetched from the server is saved and shown on its record.
        browser.pause().stop().destroy();
        list.pause().resume();
        awaitTrue(() -> "审核中".equals(text(row(list.get(), 0), R.id.text_order_status)));
        // The order id is stored on the record, and the order is stored with status "1".
        assertEquals(orderId, RecordInfoAdapter.getInstance(app).findByFileId("a").getOrderId());
        assertEquals("1", OrderManager.getInstance(app).findOrder(orderId).getOrderstatus());
        row = row(list.get(), 0);
        // Once the record has an order, its machine-transcription button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_machine_transfer).getVisibility());
    }

    @Test
    public void unpaidUserGetsTheMemberDialogWhoseCancelStartsTheOneMinuteTrial() throws Exception {
        // Unlike the first test, no showUserCard call is made, and clicking the button ends at the
        // member dialog.
        HistoryListActivityTest.signIn(app, server, "13900000001");
        addRecord("a", new byte[64]);
        HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class,
                new Intent(app, HistoryListActivity.class)).setup().get();
        awaitTrue(() -> VipInfoPresenter.getVipInfo() != null);
        HistoryListActivityTest.settle();
        row(list, 0).findViewById(R.id.btn_machine_transfer).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's left button must start ResultPresentationActivity with START_ONE_MINUTE set
        // to true.
        dialog.findViewById(R.id.dialog_common_tv_left).performClick();
        HistoryListActivityTest.settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ResultPresentationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("START_ONE_MINUTE", false));
    }

    @Test
    public void memberPagePaymentsThatDoNotCompleteLeaveTheUserANonMember() throws Exception {
        HistoryListActivityTest.signIn(app, server, "13900000002");
        // openMemberCenter starts the browser with view key "member_statu". The browser loads the
        // VIP URL with a topSpace query parameter.
        AccountCenterActivity centre = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        centre.openMemberCenter();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals("member_statu", next.getStringExtra("RecinboxSdkBrowser_view_key"));
        RecinboxSdkBrowser browser = Robolectric.buildActivity(RecinboxSdkBrowser.class, next).setup().get();
        WebView web = webView(browser);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ServerUrls.getVipUrl() + "?topSpace="));
        H5WebviewHelper page = (H5WebviewHelper) shadowOf(web).getJavascriptInterface("AndroidNativeInterface");

        // WeChat is not on this phone: the page hears 3.
        page.startMemberWxPay("prepay1", "nonce1", "1700000000", "sign1", "memberPayCallback");
        // In this trace the WeChat callback gets a bare number. The Alipay callback below gets a
        // quoted string.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:memberPayCallback(3)", shadowOf(web).getLastLoadedUrl());
        // WeChat's answer to a cancelled payment, through its result screen: 1.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        wx.onResp(cancelled);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:memberPayCallback(1)", shadowOf(web).getLastLoadedUrl());
        assertTrue(wx.isFinishing());
        // Alipay's task cannot complete here: the page hears it failed.
        page.startMemberAliPay("app_id=1&biz_content={}", "o1", "1", "memberPayCallback");
        // Alipay's answer arrives on a background task, so the test polls until the callback's
        // prefix appears.
        awaitTrue(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:memberPayCallback('"));
        assertEquals("javascript:memberPayCallback('0')", shadowOf(web).getLastLoadedUrl());

        // Billing still knows no member; a member's order is refused and the page stays.
        assertFalse(new VipResultReqManager().<VipResultInfo>fetchVipInfo(app)
                .timeout(10, TimeUnit.SECONDS).blockingFirst().getBiz().isIsMemmber());
        // The order callback's argument must contain 100001, and the browser must stay open.
        page.vipSubmitOrder("{\"uid\":\"1\"}", "onVipOrder");
        awaitTrue(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onVipOrder("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("100001"));
        assertFalse(browser.isFinishing());
    }

    @Test
    public void humanOrderFromTheResultPageSignsInAndSharesThroughThePage() throws Exception {
        // No signIn happens in this test, so the order page starts logged out.
        RecordInfo record = addRecord("a", new byte[64]);
        ResultPresentationActivity result = Robolectric.buildActivity(ResultPresentationActivity.class,
                new Intent(app, ResultPresentationActivity.class).putExtra("IFLY_PLAYRECODACTIVITY", record)).setup().get();
        // The text page's "human transcription" link.
        Object textPage = shadowOf(findWebView(result.getWindow().getDecorView())).getJavascriptInterface("TextCallBackObj");
        // setAccessible lets the reflective call go through even when the interface object's class
        // is not public.
        Method onClickTransfer = textPage.getClass().getMethod("onClickTransfer");
        onClickTransfer.setAccessible(true);
        onClickTransfer.invoke(textPage);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals("human_order", next.getStringExtra("RecinboxSdkBrowser_view_key"));
        RecinboxSdkBrowser browser = Robolectric.buildActivity(RecinboxSdkBrowser.class, next).setup().get();
        WebView web = webView(browser);
        // Logged out, the order page's sign-in comes first.
        assertEquals(ServerUrls.getHomeUrl() + "?to=main&orderid=", shadowOf(web).getLastLoadedUrl());
        H5WebviewHelper page = (H5WebviewHelper) shadowOf(web).getJavascriptInterface("AndroidNativeInterface");
        // The login status reads "0" before sign-in and "1" after. Both the code request and the
        // login callbacks start with '000000'.
        assertEquals("0", page.getLoginStatus());
        page.getVerifyCode("13900000003", "onCode");
        awaitTrue(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onCode('000000'"));
        // getSentCode returns the code the stub server issued for this number, which is what the
        // page would have the user type in.
        page.login("13900000003", server.getSentCode("13900000003"), "onLogin");
        awaitTrue(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onLogin('000000'"));
        assertEquals("1", page.getLoginStatus());
        // encrypt followed by decrypt must give back the exact JSON text.
        assertEquals("{\"a\":1}", page.decrypt(page.encrypt("{\"a\":1}")));

        // The page shares the finished text as a file.
        page.setTransferText("Memo", "会议纪要");
        // sendText writes the text as lyb/Memo.txt under the data root, named after the title. It
        // then shares the file with ACTION_SEND as a content URI from the app's provider
        // authority.
        page.sendText();
        ShadowLooper.idleMainLooper();
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.iflytek.recinbox.provider", stream.getAuthority());
        assertEquals("会议纪要", new String(Files.readAllBytes(new File(RecordStorage.getDataRootPath() + "/lyb/Memo.txt").toPath()), "UTF-8"));

        // The site is down: the error view replaces the page, and retry loads the page again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no host", "https://h5.example/order.html");
        View errorView = browser.findViewById(R.id.recinbox_sdk_net_error_retry);
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(errorView.isShown());
        errorView.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://h5.example/order.html", shadowOf(web).getLastLoadedUrl());
        // The header's back button finishes the browser.
        browser.findViewById(R.id.include_head_retrun).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void uploadCancelledAfterABlockResumesWhereTheServerStopped() throws Exception {
        // This test uses its own phone number and a different seed, so its upload cannot mix with
        // the first test's.
        HistoryListActivityTest.signIn(app, server, "13900000004");
        byte[] audio = new byte[20000];
        new Random(2).nextBytes(audio);
        RecordInfo record = addRecord("a", audio);
        H5WebviewHelper page = bridge(Robolectric.buildActivity(RecinboxSdkBrowser.class,
                orderIntent(record.getFileName())).setup().get());
        String file = new JSONObject().put("filePath", record.getFileName()).toString();
        page.startUpload(file, "", "", "onUpload");
        // The user cancels once the first block is in, before the next one is sent.
        for (int i = 0; i < 500 && !"1".equals(IflySetting.getInstance().getString("last_block_index", "0")); i++) {
            Thread.sleep(20);
            byte[] received = server.getUploaded(account().getUserId(), record.getFileName());
            if (received == null || received.length < 8192) {
                ShadowLooper.idleMainLooper();
            }
        }
        // After the cancel, the server must hold exactly the first 8192-byte block.
        page.cancelUpload("");
        ShadowLooper.idleMainLooper();
        assertEquals(8192, server.getUploaded(account().getUserId(), record.getFileName()).length);

        // Starting the upload again must continue from the server's offset. The final bytes must
        // equal the whole file.
        page.startUpload(file, "", "", "onUpload");
        awaitTrue(() -> page.getUploadResult().contains("\"statusStr\":\"3\""));
        assertArrayEquals(audio, server.getUploaded(account().getUserId(), record.getFileName()));
    }

    @Test
    public void pageOpensTheAddressItGivesInANewScreen() throws Exception {
        H5WebviewHelper page = bridge(Robolectric.buildActivity(RecinboxSdkBrowser.class, new Intent(app,
                RecinboxSdkBrowser.class).putExtra("RecinboxSdkBrowser_view_key", "member_statu")).setup().get());
        // openViewController opens WebViewActivity, and the address is passed as web_url inside
        // the "bundle" extra.
        page.openViewController("https://h5.example/help.html");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.example/help.html", next.getBundleExtra("bundle").getString("web_url"));
    }

    @Test
    public void payResultsByCode() throws Exception {
        H5WebviewHelper page = bridge(Robolectric.buildActivity(RecinboxSdkBrowser.class, new Intent(app,
                RecinboxSdkBrowser.class).putExtra("RecinboxSdkBrowser_view_key", "member_statu")).setup().get());
        // The bridge's own webView field is read, so the test inspects the same WebView the
        // callbacks are loaded into.
        WebView web = (WebView) getField(page, "webView");
        final boolean[] paid = new boolean[1];
        // Each value posted on "vip_pay" is stored in paid[0]. The assertions check that only the
        // success codes post true.
        RxEventBus.getInstance().register("vip_pay", Boolean.class).subscribe(b -> paid[0] = b);
        page.startMemberAliPay("", "o1", "1", "memberPayCallback");
        // Posting what=1 with a resultStatus map to the bridge's uiHandler stands in for the pay
        // thread's reply.
        Handler payThreadReply = (Handler) getField(page, "uiHandler");
        // Traced mappings: 6001 gives '1', 4000 and 8000 give '0', and 9000 gives '2' and sets
        // paid.
        String[][] alipay = {{"6001", "javascript:memberPayCallback('1')"}, {"4000", "javascript:memberPayCallback('0')"},
                {"8000", "javascript:memberPayCallback('0')"}};
        for (String[] c : alipay) {
            payThreadReply.obtainMessage(1, Collections.singletonMap("resultStatus", c[0])).sendToTarget();
            ShadowLooper.idleMainLooper();
            assertEquals(c[0], c[1], shadowOf(web).getLastLoadedUrl());
        }
        assertFalse(paid[0]);
        payThreadReply.obtainMessage(1, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:memberPayCallback('2')", shadowOf(web).getLastLoadedUrl());
        assertTrue(paid[0]);

        // WeChat's codes as its result screen broadcasts them; unknown codes and none are dropped.
        paid[0] = false;
        page.startMemberWxPay("", "", "", "", "memberPayCallback");
        // Traced mappings: -1 gives 0, -2 and -5 give 1, a missing extra gives 1, and 0 (below)
        // gives 2 and sets paid.
        Object[][] wechat = {{-1, "javascript:memberPayCallback(0)"}, {-2, "javascript:memberPayCallback(1)"},
                {-5, "javascript:memberPayCallback(1)"}, {null, "javascript:memberPayCallback(1)"}};
        for (Object[] c : wechat) {
            // Each code goes out as a local broadcast with the WXPAY_FINISH action. String.valueOf
            // turns the missing-extra case into the message "null".
            Intent finish = new Intent("com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser.WXPAY_FINISH");
            if (c[0] != null) {
                finish.putExtra("wxpay_error_code", (Integer) c[0]);
            }
            LocalBroadcastManager.getInstance(app).sendBroadcast(finish);
            ShadowLooper.idleMainLooper();
            assertEquals(String.valueOf(c[0]), c[1], shadowOf(web).getLastLoadedUrl());
        }
        assertFalse(paid[0]);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(
                "com.iflytek.recinbox.sdk.activity.RecinboxSdkBrowser.WXPAY_FINISH").putExtra("wxpay_error_code", 0));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:memberPayCallback(2)", shadowOf(web).getLastLoadedUrl());
        assertTrue(paid[0]);
        // back() must finish the browser that owns the bridge.
        page.back();
        assertTrue(((RecinboxSdkBrowser) getField(page, "activity")).isFinishing());
    }

    /**
     * Builds a card response with retcode "000000", a count of 1 and one card numbered "1".
     * Passing it to showUserCard gets the order flow past the card check.
     */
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

    /**
     * The id is appended straight to the record directory path, with no separator added. mkdirs
     * makes sure the directory exists before the write. The record is saved with type "0", status
     * "0" and a duration of 3000, and the test asserts that both database writes succeeded.
     */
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

    /**
     * Without a measure and layout at 1080x1920, the list has no child views. The adapter position
     * is turned into a child index by subtracting the first visible position.
     */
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

    /**
     * The "data" extra carries the file path and the title "Memo" as JSON, the same shape the
     * order page reads.
     */
    private Intent orderIntent(String path) throws Exception {
        return new Intent(app, RecinboxSdkBrowser.class).putExtra("RecinboxSdkBrowser_view_key", "machine_order")
                .putExtra("data", new JSONObject().put("filePath", path).put("title", "Memo").toString());
    }

    private static H5WebviewHelper bridge(RecinboxSdkBrowser browser) throws Exception {
        return (H5WebviewHelper) shadowOf(webView(browser)).getJavascriptInterface("AndroidNativeInterface");
    }

    /**
     * getDeclaredField only looks at the runtime class's own fields, so a field inherited from a
     * superclass is not found.
     */
    private static Object getField(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Depth-first search in child order. It returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the browser's private webView field by reflection. It is package-visible so other
     * tests in this package can use it.
     */
    static WebView webView(RecinboxSdkBrowser browser) throws Exception {
        Field f = RecinboxSdkBrowser.class.getDeclaredField("webView");
        f.setAccessible(true);
        return (WebView) f.get(browser);
    }

    private AccountManager2 account() {
        return AccountManager2.getInstance(app);
    }

    /**
     * Polls for up to 10 seconds (10_000_000_000 ns), idling the main looper every 20 ms so posted
     * callbacks run. The condition is checked once more at the end, so a timeout fails the test.
     */
    static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call() && System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    /**
     * Same reflection as above: the field must be static and declared on the class itself.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void humanOrderKeepsATitleWithQuotesAndBackslash() throws Exception {
        // The description holds quotes and a backslash. startHumanOrder(true) passes the title in
        // the "data" JSON extra, and parsing it back must give the text unchanged.
        RecordInfo record = new RecordInfo();
        record.setFileName("/a.lyb");
        record.setDesc("Say \"hi\" \\ bye");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ManualTransferControl(host, record, null).startHumanOrder(true);
        String data = shadowOf(host).getNextStartedActivity().getStringExtra("data");
        assertEquals("Say \"hi\" \\ bye", new JSONObject(data).getString("title"));
    }
}

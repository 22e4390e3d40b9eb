/*
 * Robolectric tests that drive the app's account, query, upload and order managers against a local
 * ApiStubServer that is started anew for each test. Before each test, reflection clears the
 * IflySetting, SettingsHolder and AccountManager2 singletons, and two ServerUrls system properties
 * point requests at the server's URL and public key. After each test the server stops and both
 * properties are cleared. Listener-based account calls report their retcode into result[0], which
 * await polls while running the main looper, and Rx-returning managers are read with a 10-second
 * timeout and blockingFirst.
 */
package unnamed;

import android.app.Application;

import com.iflytek.base.http.RxRequestException;
import com.iflytek.recinbox.sdk.operation.UserCardLongInfo;
import com.iflytek.entity.VipResultInfo;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.stubserver.ApiStubServer;

import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;
import com.iflytek.recinbox.view.play.entity.OrderListResult;
import com.iflytek.recinbox.sdk.operation.OperationParamsPackage;
import com.iflytek.recinbox.sdk.operation.UploadFileResultInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The op-code API jobs through the program's managers against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private Application app;
    private ApiStubServer server;
    /**
     * Slot 0 holds the retcode of the latest login, verify or register callback; null means no
     * callback has arrived since listener() last reset it.
     */
    private final String[] result = new String[2];

    @Before
    public void newProcess() throws Exception {
        // Nulling these singletons lets each test build a fresh IflySetting, settings holder and
        // account manager, so no login or setting carries over from an earlier test;
        // createInstance below must come after this reset.
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        setStatic(AccountManager2.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        IflySetting.createInstance(app);
        server = new ApiStubServer().start();
        // These are set before any request is made and cleared in stop, so this test's requests go
        // to this server and no later test sees its address or key.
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
    public void loginByCodeThenVipAnswersUnpaid() throws Exception {
        AccountManager2 account = AccountManager2.getInstance(app);
        // listener() resets result[0] to null before the request goes out, so the await that
        // follows waits for this request's callback and not the previous one's.
        account.requestVerifyCode("3", "13800000000", listener());
        await();
        assertEquals("000000", result[0]);
        account.loginByVerifyCode("13800000000", "wrong", listener());
        await();
        assertEquals("100001", result[0]);
        assertFalse(account.isLoggedIn());
        // getSentCode reads back the code the server issued for this number, so this attempt uses
        // the right code where the one above did not.
        account.loginByVerifyCode("13800000000", server.getSentCode("13800000000"), listener());
        await();
        assertEquals("000000", result[0]);
        assertTrue(account.isLoggedIn());
        assertEquals("13800000000", account.getPhone());

        // timeout makes the stream fail if nothing arrives within 10 seconds, and blockingFirst
        // then waits for the first item or rethrows that failure, so a silent server cannot hang
        // the test.
        VipResultInfo vip = new VipResultReqManager().<VipResultInfo>fetchVipInfo(app)
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertEquals("000000", vip.getRetcode());
        assertFalse(vip.getBiz().isIsMemmber());
        UserCardLongInfo cards = new UserCardReqManager(app).fetchUserCards(app, "1", "10", "1")
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertEquals("000000", cards.getRetcode());
        assertEquals(0, cards.getBiz().getCount());
    }

    @Test
    public void fileUploadedInBlocksAndResumed() throws Exception {
        login();
        File file = new File(app.getFilesDir(), "rec.lyb");
        byte[] audio = new byte[20000];
        new java.util.Random(1).nextBytes(audio);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }
        H5RecordInfo record = new H5RecordInfo();
        record.setFilePath(file.getPath());
        // block 0 opens the upload, block 1 goes up, then the upload stops
        UploadFileResultInfo info = uploadBlock(record, new UploadFileResultInfo(), "0", "0");
        info = uploadBlock(record, info, "1", "0");
        assertEquals("8192", info.getUploadedsize());
        // resumed as H5WebviewHelper does: block 0 again, then next blocks from what the server has
        info = uploadBlock(record, new UploadFileResultInfo(), "0", "0");
        assertEquals("1", info.getLastindex());
        // The loop stops at the first reply whose retcode is not 000000; the assertion after it
        // requires that reply to be 210101.
        while ("000000".equals(info.getRetCode())) {
            int uploaded = Integer.parseInt(info.getUploadedsize());
            // isLast becomes 1 once the next block would reach the end of the file; for example,
            // with 8192 uploaded and a block size of 8192, 16384 is below 20000 so the next block
            // goes with 0, and at 16384 uploaded 24576 reaches 20000 so that block goes with 1.
            String isLast = Integer.parseInt(info.getBlocksize()) + uploaded >= audio.length ? "1" : "0";
            // The next index is one past the server's lastindex, so the resumed upload continues
            // right after the last block the server holds.
            info = uploadBlock(record, info, String.valueOf(Integer.parseInt(info.getLastindex()) + 1), isLast);
        }
        assertEquals("210101", info.getRetCode());
        // The server keeps the received bytes per user id and file path; matching them to audio
        // byte for byte shows that the blocks sent before and after the resume join into the whole
        // file.
        assertArrayEquals(audio, server.getUploaded(account().getUserId(), file.getPath()));
    }

    @Test
    public void submittedOrderIsListedAndTranscriptHasNoTextYet() throws Exception {
        login();
        assertEquals("000000", new SubmitOrderReqManager().submitOrder(app, "{\"audioname\":\"/a.lyb\"}")
                .timeout(10, TimeUnit.SECONDS).blockingFirst().getErrorCode());
        OrderListResult orders = new OrderListReqManager().queryOrderList(app, "-11", "")
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertEquals(1, orders.getOrderList().size());
        assertEquals("1", orders.getOrderList().get(0).getOrderstatus());
        OperationResult text = new TransferTextReqManager().transferText(app, "/a.lyb", "10", "")
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertEquals("300002", text.getUserId());
    }

    @Test
    public void noAccountKeyFailsBeforeSending() {
        // test() subscribes without waiting, so errors().get(0) only finds an error raised during
        // subscription; no one is logged in here, because newProcess cleared the account manager.
        Throwable error = new VipResultReqManager().fetchVipInfo(app).test().errors().get(0);
        assertEquals("1000", ((RxRequestException) error).getCode());
    }

    @Test
    public void emptyAddressOrBodyFailsAsInvalidParameter() {
        Throwable error = OkHttpHelper.getInstance().get("", null).test().errors().get(0);
        assertEquals("1000", ((RxRequestException) error).getCode());
        error = OkHttpHelper.getInstance().post(server.getUrl(), new byte[0], null, null).test().errors().get(0);
        assertEquals("1000", ((RxRequestException) error).getCode());
    }

    private UploadFileResultInfo uploadBlock(H5RecordInfo record, UploadFileResultInfo last, String index,
                                             String isLast) {
        JSONObject params = OperationParamsPackage.getUploadParams(record, "", "", index, isLast);
        // last carries the previous reply: callers pass a new UploadFileResultInfo for block 0 and
        // the latest reply for later blocks.
        return new UploadFileReqManager().startUploadFile(app, last, params, record, null)
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    private AccountManager2 account() {
        return AccountManager2.getInstance(app);
    }

    private void login() throws InterruptedException {
        account().requestVerifyCode("3", "13900000000", listener());
        await();
        account().loginByVerifyCode("13900000000", server.getSentCode("13900000000"), listener());
        await();
        assertTrue(account().isLoggedIn());
    }

    /**
     * Login, verify and register callbacks all store their retcode, but logout stores nothing, so
     * an await after a logout would run to its limit.
     */
    private IAccountListener listener() {
        result[0] = null;
        return new IAccountListener() {
            public void onLoginFinish(String retcode, String retmsg) { result[0] = retcode; }
            public void onLogoutFinish(String retcode, String retmsg) { }
            public void onVerifyFinish(String retcode, String retmsg) { result[0] = retcode; }
            public void onRegisterResult(String retcode, String retmsg) { result[0] = retcode; }
        };
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, running due main-looper
     * tasks each round so that callbacks posted to the main thread are delivered; on time-out it
     * returns quietly and the caller's assertion sees null.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A missing field name throws NoSuchFieldException and fails setup; the null target passed to
     * set is ignored because the field is static.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

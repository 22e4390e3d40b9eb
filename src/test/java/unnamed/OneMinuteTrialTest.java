package unnamed;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;
import com.iflytek.recinbox.view.play.ResultPresentationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Text from the server and the one-minute trial of the result page, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OneMinuteTrialTest {
    private RecinboxApp app;
    private ApiStubServer server;
    private final String[] result = new String[1];

    @Before
    public void newProcess() throws Exception {
        app = HistoryListActivityTest.newProcessPastAgreement();
        setStatic(AccountManager2.class, "instance", null);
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
    public void noTextYetStartsTheTrialWithTheFirstSixtySecondsOfAudio() throws Exception {
        login("13900000010");
        RecordInfo record = addRecord("a", 61);
        Intent intent = new Intent(app, ResultPresentationActivity.class)
                .putExtra("IFLY_PLAYRECODACTIVITY", record).putExtra("START_ONE_MINUTE", true);
        ResultPresentationActivity page = Robolectric.buildActivity(ResultPresentationActivity.class, intent).setup().get();
        String name = record.getFileName().replace(".lyb", "3minute.pcm");
        awaitTrue(() -> {
            byte[] sent = server.getUploaded(AccountManager2.getInstance(app).getUserId(), "oneminute/" + name);
            return sent != null && sent.length >= 1920000;
        });
        // At most 60 s of 16 kHz 16-bit audio go up (60 x 32000 bytes), though the record is 61 s.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1920000, server.getUploaded(AccountManager2.getInstance(app).getUserId(), "oneminute/" + name).length);
        TextView tips = page.findViewById(R.id.txt_tips);
        assertEquals(app.getString(R.string.order_result_one_minute_tips), tips.getText().toString());
    }

    private RecordInfo addRecord(String id, int seconds) throws Exception {
        File file = new File(RecordStorage.getRecordDirPath("0") + id + ".lyb");
        file.getParentFile().mkdirs();
        int pcm = seconds * 32000;
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[pcm]);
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
        assertTrue(RecordInfoAdapter.getInstance(app).updateDuration(id, seconds * 1000));
        // The speech the recorder found (one stretch over the whole recording, in 10 ms).
        assertTrue(FileInfoAdapter.getInstance(app).setContent(id,
                "{\"display\":[{\"st\":\"0\",\"et\":\"" + seconds * 100 + "\",\"role\":\"0\"}]}"));
        return RecordInfoAdapter.getInstance(app).findByFileId(id);
    }

    private void login(String phone) throws Exception {
        AccountManager2 account = AccountManager2.getInstance(app);
        account.requestVerifyCode("3", phone, listener());
        await();
        account.loginByVerifyCode(phone, server.getSentCode(phone), listener());
        await();
        assertTrue(account.isLoggedIn());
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

    private static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 15_000_000_000L;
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

package com.elsavia.ztapp.unified.manager;

import com.elsavia.ztapp.unified.common.config.TJZTLoginConfigure;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.constant.BaseUrl;
import com.elsavia.ztapp.unified.common.net.HttpClientUtils;
import com.elsavia.ztapp.unified.common.utils.security.RSAUtils;
import com.elsavia.ztapp.unified.entity.login.result.LoginResult;
import com.elsavia.ztapp.unified.entity.Result;
import com.elsavia.ztapp.unified.entity.request.NormalLoginRequest;
import com.iflytek.recinbox.stubserver.UnifiedStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The login module's SMS sign-in calls (as NormalLoginNewActivity makes them) against the unified
 * account service stand-in, with the host written in BaseUrl and the setting pointing elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class UnifiedLoginTest {
    private UnifiedStubServer server;
    private TJZTLoginConfigure config;

    @Before
    public void newProcess() throws Exception {
        Field field = UrlManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        server = new UnifiedStubServer().start();
        System.setProperty("unified.api.url", server.getUrl());
        UnifiedConfigureManager.create(RuntimeEnvironment.getApplication());
        config = new TJZTLoginConfigure.Builder().baseUrl(BaseUrl.PROD).publicKeyRSA(server.getPublicKey())
                .secretKey("sec").httpHeader(new HashMap<String, String>()).build();
        UnifiedConfigureManager.getInstance().init(config);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("unified.api.url");
    }

    @Test
    public void smsCodeLoginGivesSession() throws Exception {
        assertEquals(Result.CODE_SUCCESS, post(String.format(UrlManager.getInstance().SEND_VERIFY
                + "?phone=13700000000", "login"), "{}", Result.class).getCode());
        NormalLoginRequest request = new NormalLoginRequest();
        request.setUserAccount(RSAUtils.encryptData("13700000000".getBytes(), config.getPublicKeyRSA()));
        request.setSmsCaptcha("000000".equals(server.getSentCode("13700000000")) ? "111111" : "000000");
        String url = UrlManager.getInstance().VERIFY_CODE_LOGIN + "?method=1";
        assertEquals("300002", post(url, request.toJsonString(), LoginResult.class).getCode());

        request.setSmsCaptcha(server.getSentCode("13700000000"));
        LoginResult result = post(url, request.toJsonString(), LoginResult.class);
        assertTrue(result.isSuc());
        assertEquals("13700000000", result.getBiz().getUserInfo().getPhone());
    }

    private static <T extends Result> T post(String url, String body, Class<T> cls) throws Exception {
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        HttpClientUtils.post(url, body, new HttpClientUtils.OnRequestCallBack() {
            public void onSuccess(String result) { answers.offer(result); }
            public void onError(String errorMessage) { answers.offer("{\"code\":\"error\"}"); }
        });
        return Result.of(answers.poll(10, TimeUnit.SECONDS), cls);
    }
}

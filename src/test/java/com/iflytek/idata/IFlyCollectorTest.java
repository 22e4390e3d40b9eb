/*
 * Runs the data collector as the application starts it once the agreement flag is set, with its
 * server address pointed at a socket on localhost that answers one HTTP request. Setup clears, by
 * reflection, the static flags and singletons an earlier test may have left, then opens the socket
 * and starts a daemon thread to serve it. Each test sets the shadow network on or off and starts
 * the modules through agree. It then reads either the cache file the collector writes or the
 * request line the socket thread saved. Teardown restores the server URL and closes the socket.
 */
package com.iflytek.idata;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.collector.common.CacheManager;
import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.SettingsHolder;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collector as RecinboxApp starts it after the privacy agreement. Its server is a loopback
 * stand-in set through CollectConfig.SERVER_URL; it stops by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class IFlyCollectorTest {
    private RecinboxApp app;
    private ServerSocket server;
    /**
     * Written by the socket thread and read by the test thread, hence the atomic reference. It
     * stays null while no request has been answered.
     */
    private final AtomicReference<String> received = new AtomicReference<>();
    /**
     * The server URL in effect before setup, put back after each test.
     */
    private String serverUrl;

    @Before
    public void newProcess() throws Exception {
        // These statics outlive a single test in the same JVM. They are cleared before the
        // application is fetched, so the startup runs again rather than finding itself already
        // done.
        setStatic(RecinboxApp.class, "sdkInitialized", false);
        setStatic(IFlyCollector.class, "sInited", false);
        setStatic(DataProcessor.class, "sInstance", null);
        CollectorConfig.ACTIVITY_COUNT = 0;
        setStatic(SpUtils.class, "prefs", null);
        app = (RecinboxApp) RuntimeEnvironment.getApplication();
        setStatic(IflySetting.class, "mInstance", null);
        setStatic(SettingsHolder.class, "settings", null);
        // The settings singleton is rebuilt for this test's application after its cached instance
        // is cleared.
        IflySetting.createInstance(app);

        serverUrl = CollectConfig.SERVER_URL;
        // Port 0 takes any free port, with a backlog of 1, on localhost. The 3 s timeout lets the
        // serving thread end if nothing connects.
        server = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        server.setSoTimeout(3000);
        CollectConfig.SERVER_URL = "http://localhost:" + server.getLocalPort() + "/v1/collect";
        Thread thread = new Thread(this::serveOnce, "collector-stand-in");
        // A daemon thread, so one still waiting in accept cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stop() throws Exception {
        CollectConfig.SERVER_URL = serverUrl;
        // Closing the socket makes a pending accept throw, which serveOnce swallows.
        server.close();
    }

    @Test
    public void startedAfterAgreementWithoutNetworkKeepsDataHere() throws Exception {
        // The network is down before agree, so the collector finds no connection from the start.
        setNetwork(false);
        agree();
        assertTrue((Boolean) getStatic(IFlyCollector.class, "sInited"));
        assertEquals("YOUR_COLLECTOR_APPID", CollectorConfig.APP_ID);
        assertEquals("24010005", CollectConfig.CHANNEL);

        recordErrors();
        // With no connection the three events go to the cache file. Another 500 ms with no request
        // received shows nothing was sent.
        assertTrue(waitForCache("collector test").contains("collector test"));
        Thread.sleep(500);
        assertNull(received.get());
    }

    @Test
    public void visitWithAFlushInTheMiddleIsOneSessionOfAllItsPages() throws Exception {
        setNetwork(false);
        agree();
        // Each page resumes before the one it follows stops, as screens follow each other; the
        // buffer fills (three events) and is flushed mid-visit.
        ActivityController<Activity> shown = null;
        // Each value is how long the page just shown stays up: 1530 + 3330 + 30 + 730 = 5620 ms.
        // Per pass, the shown page is paused, the next is created and resumed, the previous one is
        // stopped, and then the clock runs on.
        for (int ms : new int[]{1530, 3330, 30, 730}) {
            if (shown != null) {
                shown.pause();
            }
            ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
            if (shown != null) {
                shown.stop();
            }
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
            shown = next;
        }
        // The last page is paused and stopped so its page event and the session end.
        shown.pause().stop();
        // The session lasts as long as its pages together, 5620 ms and what each page change took.
        JSONArray posts = new JSONArray("[" + waitForCache("\"session\"").substring(1) + "]");
        long pages = 0;
        long session = 0;
        for (int i = 0; i < posts.length(); i++) {
            JSONArray events = posts.getJSONObject(i).getJSONArray("events");
            for (int j = 0; j < events.length(); j++) {
                JSONObject event = events.getJSONObject(j);
                // Sums across every post, so a flush that splits the visit's events over several
                // posts still counts them all.
                pages += "page".equals(event.getString("type")) ? event.getLong("duration") : 0;
                session += "session".equals(event.getString("type")) ? event.getLong("duration") : 0;
            }
        }
        // At least 5620, since each page change adds real time beyond the advanced clock. The
        // session must equal the sum of its pages.
        assertTrue(pages >= 5620);
        assertEquals(pages, session);
    }

    @Test
    public void withNetworkTheDataGoesToTheServer() throws Exception {
        setNetwork(true);
        agree();
        recordErrors();
        // Polls up to 5 s for the socket thread to record a request.
        long end = System.currentTimeMillis() + 5000;
        while (received.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // On failure the message shows what was received, or "null".
        assertTrue(String.valueOf(received.get()), received.get().startsWith("POST /v1/collect"));
        // After the send the cache must be empty. File.length gives 0 for a missing file as well.
        assertFalse(new File(CacheManager.getCacheFileName(app, DataStorage.getLogType())).length() > 0);
    }

    private void agree() {
        // Sets the agreement flag and names the bound services, then runs the module startup the
        // application performs after agreement.
        SpUtils.putBoolean(app, "umpush_info_can_init", true);
        HomeProcess.nameBoundServices(app);
        app.initModules();
    }

    /** MAX_CACHE_SIZE (3, as RecinboxApp sets it) events send what is waiting. */
    private static void recordErrors() {
        // Three events reach the buffer size, which sends or stores what is waiting.
        for (int i = 0; i < 3; i++) {
            DataProcessor.getDataProcessor().errorProcess("test", "collector test " + i, "cause");
        }
    }

    /** The collector's cache once it holds text (or after 5 s). */
    private String waitForCache(String text) throws Exception {
        // Reads the file again on each 50 ms pass. After 5 s without the text it returns the last
        // content read, or "" if the file never appeared.
        long end = System.currentTimeMillis() + 5000;
        File cache = new File(CacheManager.getCacheFileName(app, DataStorage.getLogType()));
        String cached = "";
        while (!cached.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            cache = new File(CacheManager.getCacheFileName(app, DataStorage.getLogType()));
            cached = cache.exists() ? new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8) : "";
        }
        return cached;
    }

    /** Answers one request with 200 and keeps its request line; gives up after 3 s. */
    private void serveOnce() {
        // accept waits at most 3 s, the timeout set in setup.
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            int length = 0;
            // Reads header lines up to the blank line. The name match ignores case, and 15 is the
            // length of "content-length:", so "Content-Length: 312" gives 312.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            // Reads the body before answering, stopping early if the stream ends.
            char[] body = new char[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            OutputStream out = socket.getOutputStream();
            // A fixed 200 reply with a two-byte body "{}", closing the connection.
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Set only after the reply is written, so a non-null value means the request was
            // answered.
            received.set(requestLine);
        } catch (SocketTimeoutException e) {
            // nothing came: the stand-in stops
        } catch (Exception e) {
            // closed by the test
        }
    }

    /**
     * WiFi is connected or disconnected, mobile is always disconnected, and the active network is
     * WiFi when up and null otherwise.
     */
    private void setNetwork(boolean up) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        cm.setActiveNetworkInfo(up ? wifi : null);
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a private static field. Passing null clears a cached singleton.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

package com.iflytek.recinbox.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the legacy recorder server that com/iflytek/recinbox/service/** talks to
 * (RecinboxManager.SERVER_URL, pointed here by the setting "recinbox.rbs.url"); loopback only.
 * <p>
 * Serves the lists ConfigUpdater asks for (/sys/supports, /sys/words, /sys/otherapp) from the data
 * files it holds (data/*.json beside this file), answering {state, errorMsg, encrypt:1, data} with
 * data AES-encrypted under the key the client shares with its server (service/utils/AESUtils'
 * default key); stores the body of /audio/autoupload/{name}.
 */
public class LegacyStubServer {

    /** The key the client's AESUtils uses when RecinboxManager.initialize is given none. */
    private static final String SHARED_KEY = "YOUR_AES_KEY_000";

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, byte[]> autoUploads = new HashMap<>();

    /** @param dataDir folder holding supports.json, words.json and otherapp.json */
    public LegacyStubServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "legacy-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/audio/", this::handle);
    }

    /** The data files in the source tree, for runs from the project folder. */
    public static File defaultDataDir() {
        return new File("stubs/com/iflytek/recinbox/stubserver/data");
    }

    public LegacyStubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Address to set as "recinbox.rbs.url". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/audio";
    }

    /** Bytes stored by an auto-upload of the named file, or null. */
    public synchronized byte[] getAutoUpload(String name) {
        return autoUploads.get(name);
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] body = ApiStubServer.readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath().substring("/audio".length());
            JsonObject answer = new JsonObject();
            if (path.startsWith("/sys/")) {
                File file = new File(dataDir, path.substring("/sys/".length()) + ".json");
                if (file.isFile()) {
                    answer(answer, 1, "", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } else {
                    answer(answer, 0, "no such list", "");
                }
            } else if (path.startsWith("/audio/autoupload/")) {
                synchronized (this) {
                    autoUploads.put(path.substring("/audio/autoupload/".length()), body);
                }
                answer(answer, 1, "", "");
            } else {
                answer(answer, 0, "unknown path", "");
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static void answer(JsonObject answer, int state, String error, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SHARED_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        answer.addProperty("state", state);
        answer.addProperty("errorMsg", error);
        answer.addProperty("encrypt", 1);
        answer.addProperty("data", Base64.getEncoder().encodeToString(
                cipher.doFinal(data.getBytes(StandardCharsets.UTF_8))));
    }
}

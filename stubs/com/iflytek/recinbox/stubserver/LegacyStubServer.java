package com.iflytek.recinbox.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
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
 * <p>
 * Share links: /audio/upload/{category}/{name} stores the uploaded file and answers its
 * storagePath; /outshare/tag and /outshare/bubble (form: params = Base64 of the AES-encrypted JSON
 * {outId, audiofile, content}) make a link for a stored file, or give again the link of a known
 * outId, answering {outurl, audiourl}; GET outurl is a page with the audio, GET audiourl the file.
 */
public class LegacyStubServer {

    /** The key the client's AESUtils uses when RecinboxManager.initialize is given none. */
    private static final String SHARED_KEY = "YOUR_AES_KEY_000";

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, byte[]> autoUploads = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Link id → storagePath of the shared file. */
    private final Map<String, String> links = new HashMap<>();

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

    /** Bytes of an uploaded file by its storagePath, or null. */
    public synchronized byte[] getUpload(String storagePath) {
        return uploads.get(storagePath);
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] body = ApiStubServer.readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath().substring("/audio".length());
            JsonObject answer = new JsonObject();
            if (path.startsWith("/outshare/audio/") || path.startsWith("/outshare/page/")) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                byte[] audio;
                synchronized (this) {
                    audio = links.containsKey(id) ? uploads.get(links.get(id)) : null;
                }
                if (audio == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] out = path.startsWith("/outshare/audio/") ? audio
                        : ("<html><body><audio controls src=\"" + getUrl() + "/outshare/audio/" + id
                        + "\"></audio></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream stream = exchange.getResponseBody()) {
                    stream.write(out);
                }
                return;
            } else if (path.startsWith("/audio/upload/")) {
                String storagePath = path.substring("/audio/upload/".length());
                synchronized (this) {
                    uploads.put(storagePath, body);
                }
                JsonObject data = new JsonObject();
                data.addProperty("storagePath", storagePath);
                answer(answer, 1, "", data.toString());
            } else if (path.equals("/outshare/tag") || path.equals("/outshare/bubble")) {
                JsonObject params = formParams(body);
                String outId = string(params, "outId");
                String audioFile = string(params, "audiofile");
                String id = null;
                synchronized (this) {
                    if (outId != null && links.containsKey(outId)) {
                        id = outId;
                    } else if (audioFile != null && uploads.containsKey(audioFile)) {
                        id = UUID.randomUUID().toString().replace("-", "");
                        links.put(id, audioFile);
                    }
                }
                if (id == null) {
                    answer(answer, 0, "no such audio", "");
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("outurl", getUrl() + "/outshare/page/" + id);
                    data.addProperty("audiourl", getUrl() + "/outshare/audio/" + id);
                    answer(answer, 1, "", data.toString());
                }
            } else if (path.startsWith("/sys/")) {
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

    /** The JSON in the form's params: Base64 of its AES encryption under the shared key. */
    private static JsonObject formParams(byte[] body) throws Exception {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("params=")) {
                byte[] encrypted = Base64.getMimeDecoder().decode(
                        URLDecoder.decode(pair.substring("params=".length()), "UTF-8"));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SHARED_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                return JsonParser.parseString(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static String string(JsonObject params, String key) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString() : null;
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

package com.iflytek.recinbox.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the recorder's op-code API server (unnamed/BaseReqManager posts op N to
 * {base}/N). Written from the callers; loopback only.
 * <p>
 * Requests come Base64 encoded and encrypted: encryptWay 2 with RSA/ECB/PKCS1 under this
 * stand-in's own key pair (its public key is handed to the client by the setting
 * "recinbox.api.publickey"; the stand-in has no key of the real server), encryptWay 1 with
 * AES/ECB under an account key a login agreed. Answers are encrypted with the key the request
 * asked for (the "aeskey" of a login, else the session's key); a request no known key opens gets a
 * plain JSON 220001.
 * <p>
 * Keeps accounts (any phone signs in with the SMS code sent to it; the code is printed), sessions,
 * uploaded blocks (resumable; an upload without an order id opens an order), orders (a submitted
 * order is "1", under review, with the audio its upload sent) and settings; a signed-in account
 * may import (4027). Billing answers
 * unpaid: no member, no cards, a member's order (4022) refused.
 * Speech-to-text answers as a server with no text yet.
 */
public class ApiStubServer {

    private static final int BLOCK_SIZE = 8192;
    private static final int ONE_MINUTE_BLOCK_SIZE = 65536;

    private final HttpServer server;
    private final KeyPair rsaKeys;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    /** sid -> {userid, phone, key} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** userid + "/" + audioname -> bytes received */
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    private final Map<String, Integer> lastIndexes = new HashMap<>();
    private final Map<String, JsonArray> orders = new HashMap<>();
    /** upload key -> order id the upload opened; order id -> audio the upload sent */
    private final Map<String, String> uploadOrders = new HashMap<>();
    private final Map<String, JsonObject> orderAudios = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();

    public ApiStubServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsaKeys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    public ApiStubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base address to set as "recinbox.api.url". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/recinbox/v1";
    }

    /** Base64 X.509 public key to set as "recinbox.api.publickey". */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded());
    }

    /** The last SMS code sent to the phone (what the user reads on the phone). */
    public synchronized String getSentCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Bytes of an upload as received so far. */
    public synchronized byte[] getUploaded(String userId, String audioName) {
        ByteArrayOutputStream out = uploads.get(userId + "/" + audioName);
        return out == null ? null : out.toByteArray();
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] raw = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String op = path.substring(path.indexOf("/recinbox/v1/") + "/recinbox/v1/".length());
            byte[] answer;
            synchronized (this) {
                answer = answer(op, raw);
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // closing below
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] answer(String op, byte[] raw) throws Exception {
        byte[] encrypted = Base64.getMimeDecoder().decode(new String(raw, StandardCharsets.UTF_8).trim());
        byte[] plain = rsaDecrypt(encrypted);
        String sessionKey = null;
        if (plain == null) {
            for (String[] session : sessions.values()) {
                plain = aes(Cipher.DECRYPT_MODE, encrypted, session[2]);
                if (plain != null) {
                    sessionKey = session[2];
                    break;
                }
            }
        }
        if (plain == null) {
            return plainJson(result("220001", "not logged in"));
        }
        JsonObject request;
        byte[] data = new byte[0];
        if (op.equals("1001") || op.equals("oneminute/upload")) {
            int length = (plain[0] & 0xFF) << 24 | (plain[1] & 0xFF) << 16 | (plain[2] & 0xFF) << 8 | plain[3] & 0xFF;
            request = JsonParser.parseString(new String(plain, 4, length, StandardCharsets.UTF_8)).getAsJsonObject();
            data = new byte[plain.length - 4 - length];
            System.arraycopy(plain, 4 + length, data, 0, data.length);
        } else {
            request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject param = request.has("param") ? request.getAsJsonObject("param") : request;
        JsonObject base = request.has("base") ? request.getAsJsonObject("base") : new JsonObject();
        String answerKey = param.has("aeskey") ? str(param, "aeskey") : sessionKey;
        String[] session = sessionKey == null ? sessions.get(str(base, "sid")) : findSession(sessionKey);
        JsonObject result;
        if (op.startsWith("200")) {
            result = account(op, param);
        } else if (session == null) {
            result = result("220001", "not logged in");
        } else {
            result = business(op, param, data, session);
        }
        if (answerKey == null) {
            return plainJson(result);
        }
        byte[] out = aes(Cipher.ENCRYPT_MODE, result.toString().getBytes(StandardCharsets.UTF_8), answerKey);
        return Base64.getEncoder().encode(out);
    }

    private JsonObject account(String op, JsonObject param) {
        String phone = str(param, "phone");
        switch (op) {
            case "2005": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[api stand-in] SMS code for " + phone + ": " + code);
                return result("000000", "sent");
            }
            case "2003":
                return code(phone, param) ? result("000000", "ok") : result("100001", "wrong code");
            case "2002":
                if (!code(phone, param)) {
                    return result("100001", "wrong code");
                }
                passwords.put(phone, str(param, "password"));
                return login(phone, str(param, "aeskey"));
            case "2001":
                if ("1".equals(str(param, "logintype")) && code(phone, param)
                        || "2".equals(str(param, "logintype")) && passwords.containsKey(phone)
                        && passwords.get(phone).equals(str(param, "password"))) {
                    return login(phone, str(param, "aeskey"));
                }
                return result("100001", "login failed");
            default:
                return result("100001", "unknown op " + op);
        }
    }

    private boolean code(String phone, JsonObject param) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(str(param, "verifycode"));
    }

    private JsonObject login(String phone, String aesKey) {
        smsCodes.remove(phone);
        String userId = userIds.get(phone);
        if (userId == null) {
            userId = String.valueOf(100000 + userIds.size());
            userIds.put(phone, userId);
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, new String[]{userId, phone, aesKey});
        JsonObject biz = new JsonObject();
        biz.addProperty("sid", sid);
        biz.addProperty("userid", userId);
        biz.addProperty("phone", phone);
        JsonObject result = result("000000", "ok");
        result.add("biz", biz);
        return result;
    }

    private JsonObject business(String op, JsonObject param, byte[] data, String[] session) {
        String userId = session[0];
        JsonObject biz = new JsonObject();
        JsonObject result = result("000000", "ok");
        switch (op) {
            case "4023":
                biz.addProperty("isMemmber", false);
                biz.addProperty("vipType", "");
                biz.addProperty("remainDays", 0);
                biz.addProperty("remainTranscriptDuration", 0);
                biz.addProperty("totalDuration", 0);
                biz.addProperty("phone", session[1]);
                break;
            case "4011":
                biz.addProperty("count", 0);
                biz.add("cards", new JsonArray());
                break;
            case "1002": {
                // The page's order: its audio is what the upload under that order id sent.
                JsonObject order = param.deepCopy();
                String orderId = str(param, "orderid").isEmpty() ? newOrderId() : str(param, "orderid");
                order.addProperty("orderid", orderId);
                order.addProperty("orderstatus", "1");
                if (!order.has("type")) {
                    order.addProperty("type", "1");
                }
                if (!order.has("audioList") && orderAudios.containsKey(orderId)) {
                    JsonArray audioList = new JsonArray();
                    audioList.add(orderAudios.get(orderId));
                    order.add("audioList", audioList);
                }
                JsonArray list = orders.computeIfAbsent(userId, k -> new JsonArray());
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (orderId.equals(str(list.get(i).getAsJsonObject(), "orderid"))) {
                        list.remove(i);
                    }
                }
                list.add(order);
                biz.addProperty("orderid", orderId);
                break;
            }
            case "4022":
                // a member's order; billing knows no member
                return result("100001", "not a member");
            case "1005":
                biz.add("orderlist", orders.getOrDefault(userId, new JsonArray()));
                break;
            case "1001":
                return upload(userId, param, data, result, biz);
            case "4010":
                return result("300002", "no text yet");
            case "4025":
                settings.put(userId + "/" + str(param, "settingKey"), str(param, "settingValue"));
                break;
            case "4026": {
                String value = settings.get(userId + "/" + str(param, "settingKey"));
                biz.addProperty("settingValue", value == null ? "off" : value);
                break;
            }
            case "4027":
                // import: a signed-in account may import
                biz.addProperty("importable", userIds.containsValue(userId));
                break;
            case "1016":
                biz.add("protocalInformations", new JsonArray());
                break;
            case "oneminute/upload":
                return oneMinuteUpload(userId, param, data);
            case "oneminute/audiopath":
                biz.addProperty("audioPath", str(param, "fileId"));
                return code(biz);
            case "oneminute/previews":
                biz.addProperty("\u201ctransPreviewLimitStatus\u201d", "0");
                return code(biz);
            case "oneminute/result":
                biz.addProperty("filePath", str(param, "filePath"));
                biz.addProperty("status", "0");
                biz.addProperty("transcriptResult", "");
                return code(biz);
            default:
                return result("100001", "unknown op " + op);
        }
        result.add("biz", biz);
        return result;
    }

    /** Op 1001: block 0 without audio opens (or resumes) the upload; later blocks append. */
    private JsonObject upload(String userId, JsonObject param, byte[] data, JsonObject result, JsonObject biz) {
        String key = userId + "/" + str(param, "audioname");
        ByteArrayOutputStream received = uploads.computeIfAbsent(key, k -> new ByteArrayOutputStream());
        int lastIndex = lastIndexes.getOrDefault(key, 0);
        int blockIndex = parseInt(str(param, "blockindex"));
        if (data.length > 0 && blockIndex == lastIndex + 1) {
            received.write(data, 0, data.length);
            lastIndex = blockIndex;
            lastIndexes.put(key, lastIndex);
        }
        long size = parseInt(str(param, "audiosize"));
        biz.addProperty("maxupsize", String.valueOf(500L * 1024 * 1024));
        biz.addProperty("blocksize", String.valueOf(BLOCK_SIZE));
        // An upload without an order id opens a new order; the page gets its id in the answer.
        String orderId = str(param, "orderid");
        if (orderId.isEmpty()) {
            orderId = uploadOrders.computeIfAbsent(key, k -> newOrderId());
        }
        JsonObject audio = new JsonObject();
        audio.addProperty("audioname", str(param, "audioname"));
        audio.addProperty("audioid", str(param, "audioid"));
        audio.addProperty("audiotime", str(param, "audiotime"));
        audio.addProperty("audiotitle", str(param, "audiotitle"));
        orderAudios.put(orderId, audio);
        biz.addProperty("orderid", orderId);
        biz.addProperty("lastindex", String.valueOf(lastIndex));
        biz.addProperty("uploadedsize", String.valueOf(received.size()));
        if (size > 0 && received.size() >= size) {
            result = result("210101", "upload complete");
        }
        result.add("biz", biz);
        return result;
    }

    private JsonObject oneMinuteUpload(String userId, JsonObject param, byte[] data) {
        String key = userId + "/oneminute/" + str(param, "audioName");
        ByteArrayOutputStream received = uploads.computeIfAbsent(key, k -> new ByteArrayOutputStream());
        received.write(data, 0, data.length);
        JsonObject result = result("1".equals(str(param, "isLast")) ? "200007" : "000000", "ok");
        result.remove("retcode");
        result.addProperty("code", "1".equals(str(param, "isLast")) ? "200007" : "000000");
        result.addProperty("blockSize", String.valueOf(ONE_MINUTE_BLOCK_SIZE));
        result.addProperty("uploadedSize", String.valueOf(received.size()));
        result.addProperty("lastIndex", str(param, "blockIndex"));
        result.addProperty("fileId", key);
        return result;
    }

    private static String newOrderId() {
        return String.valueOf(System.nanoTime());
    }

    private String[] findSession(String key) {
        for (String[] session : sessions.values()) {
            if (session[2].equals(key)) {
                return session;
            }
        }
        return null;
    }

    private static JsonObject code(JsonObject biz) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "000000");
        result.addProperty("desc", "ok");
        result.add("biz", biz);
        return result;
    }

    private static JsonObject result(String code, String desc) {
        JsonObject result = new JsonObject();
        result.addProperty("retcode", code);
        result.addProperty("desc", desc);
        return result;
    }

    private static byte[] plainJson(JsonObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String str(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private byte[] rsaDecrypt(byte[] data) {
        if (data.length == 0 || data.length % 128 != 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                out.write(cipher.doFinal(data, i, 128));
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] aes(int mode, byte[] data, String base64Key) {
        if (base64Key == null || base64Key.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Base64.getMimeDecoder().decode(base64Key), "AES"));
            byte[] out = cipher.doFinal(data);
            if (mode == Cipher.DECRYPT_MODE) {
                String text = new String(out, StandardCharsets.UTF_8).trim();
                if (!(text.startsWith("{") || out.length > 4 && out[4] == '{')) {
                    return null;
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

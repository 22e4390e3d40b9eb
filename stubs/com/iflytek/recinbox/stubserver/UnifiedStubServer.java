/*
 * Serves sign-in calls under /AccountService/ on a loopback port, keeping its state in maps keyed
 * by phone: SMS codes, passwords, user ids, password-failure counts, and captcha tokens mapped to
 * their digits. handle holds the object's lock around all routing in answer, so the maps and
 * lastCaptcha change one request at a time. Phone and password fields are Base64 of RSA/PKCS#1
 * blocks of 128 bytes, decrypted with the private half of a 1024-bit key pair made in the
 * constructor; a field that is empty or fails to decrypt counts as absent. A matched SMS code is
 * removed, so it works only once. A phone's first sign-in gives it user id 200000 plus the number
 * of users before it. Replies go out with status 200, as JSON {code, desc, biz}, except captcha
 * images, which go out as PNG.
 */
package com.iflytek.recinbox.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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

/**
 * Stand-in for the unified account service the com/elsavia login module calls
 * ({base}/AccountService/..., the base pointed here by the setting "unified.api.url");
 * loopback only. A plain sign-in server: any phone signs in with the SMS code sent to it (the code
 * is printed); registration and password reset keep a password. The phone and passwords come
 * RSA-encrypted with the public key the host app gives the module (config publicKeyRSA); this
 * stand-in has its own key pair, whose public key it hands out. After three wrong passwords for a
 * phone its password login asks for a graphic captcha (a PNG of four digits behind a token). The
 * carrier one-key token and the WeChat login cannot be checked here and are refused.
 */
public class UnifiedStubServer {

    private final HttpServer server;
    private final KeyPair rsaKeys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, Integer> passwordFailures = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptcha;

    public UnifiedStubServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsaKeys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "unified-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/AccountService/", this::handle);
    }

    public UnifiedStubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Address to set as "unified.api.url". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Base64 X.509 public key for the module's config (publicKeyRSA). */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded());
    }

    /** The last SMS code sent to the phone. */
    public synchronized String getSentCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The digits of the last captcha image handed out. */
    public synchronized String getLastCaptcha() {
        return lastCaptcha;
    }

    private void handle(HttpExchange exchange) {
        try {
            String body = new String(ApiStubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath().substring("/AccountService".length());
            String query = exchange.getRequestURI().getQuery();
            JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject()
                    : new JsonObject();
            byte[] out;
            synchronized (this) {
                if (path.startsWith("/v1/captcha/login/") && !path.endsWith("/token")) {
                    out = captchaImage(captchas.get(path.substring("/v1/captcha/login/".length())));
                } else {
                    out = answer(path, query == null ? "" : query, request).toString()
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", path.startsWith("/v1/captcha/login/")
                    && !path.endsWith("/token") ? "image/png" : "application/json;charset=UTF-8");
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

    private JsonObject answer(String path, String query, JsonObject request) {
        if (path.startsWith("/v1/sms/") && path.endsWith("/send")) {
            String type = path.substring("/v1/sms/".length(), path.length() - "/send".length());
            String phone = query.startsWith("phone=") ? query.substring("phone=".length()) : "";
            if ("regist".equals(type) && passwords.containsKey(phone)) {
                return result("100005", "already registered", null);
            }
            if ("changePassword".equals(type) && !passwords.containsKey(phone)) {
                return result("100006", "not registered", null);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("[unified stand-in] SMS code for " + phone + ": " + code);
            return result("000000", "sent", null);
        }
        if (path.equals("/v3/accounts/login")) {
            String phone = decrypt(str(request, "userAccount"));
            if (phone == null) {
                return result("102001", "bad phone", null);
            }
            if (query.contains("method=1")) {
                return codeMatches(phone, request) ? login(phone) : result("300002", "wrong SMS code", null);
            }
            if (passwordFailures.getOrDefault(phone, 0) >= 3) {
                if (str(request, "token").isEmpty() || str(request, "captchaString").isEmpty()) {
                    return result("101001", "captcha needed", null);
                }
                if (!str(request, "captchaString").equals(captchas.remove(str(request, "token")))) {
                    return result("300001", "wrong captcha", null);
                }
            }
            String password = decrypt(str(request, "password"));
            if (password != null && password.equals(passwords.get(phone))) {
                passwordFailures.remove(phone);
                return login(phone);
            }
            int failures = passwordFailures.merge(phone, 1, Integer::sum);
            return result(failures >= 3 ? "304002" : "304001", "wrong phone or password", null);
        }
        if (path.equals("/v3/accounts") || path.equals("/v3/accounts/resetPwd")) {
            String phone = decrypt(str(request, "userAccount"));
            String password = decrypt(str(request, "password"));
            if (phone == null || password == null || !password.equals(decrypt(str(request, "rePassword")))) {
                return result("102001", "bad phone or password", null);
            }
            if (!codeMatches(phone, request)) {
                return result("300002", "wrong SMS code", null);
            }
            passwords.put(phone, password);
            return login(phone);
        }
        if (path.equals("/v1/captcha/login/token")) {
            JsonObject biz = new JsonObject();
            String token = UUID.randomUUID().toString().replace("-", "");
            lastCaptcha = String.format("%04d", random.nextInt(10000));
            captchas.put(token, lastCaptcha);
            biz.addProperty("token", token);
            return result("000000", "ok", biz);
        }
        return result("100001", "not available", null);
    }

    /** The digits drawn in a 3x5 dot font, 6 px a dot; an unknown token gives an empty image. */
    private static byte[] captchaImage(String digits) throws java.io.IOException {
        String[] font = {"75557", "26222", "71747", "71717", "55711", "74717", "74757", "71111", "75757", "75717"};
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; digits != null && i < digits.length(); i++) {
            String glyph = font[digits.charAt(i) - '0'];
            for (int row = 0; row < 5; row++) {
                int bits = glyph.charAt(row) - '0';
                for (int col = 0; col < 3; col++) {
                    if ((bits & (4 >> col)) != 0) {
                        for (int y = 0; y < 6; y++) {
                            for (int x = 0; x < 6; x++) {
                                image.setRGB(6 + i * 28 + col * 6 + x, 9 + row * 6 + y, 0xFFFFFF);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private boolean codeMatches(String phone, JsonObject request) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(str(request, "smsCaptcha"))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JsonObject login(String phone) {
        boolean isNew = !userIds.containsKey(phone);
        if (isNew) {
            userIds.put(phone, String.valueOf(200000 + userIds.size()));
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", userIds.get(phone));
        user.addProperty("phone", phone);
        JsonObject biz = new JsonObject();
        biz.addProperty("sessionId", UUID.randomUUID().toString().replace("-", ""));
        biz.addProperty("logErrTimes", 0);
        biz.addProperty("isReg", isNew ? 1 : 0);
        biz.addProperty("bindStatus", 1);
        biz.add("userInfo", user);
        return result("000000", "ok", biz);
    }

    private String decrypt(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject result(String code, String desc, JsonElement biz) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("desc", desc);
        result.add("biz", biz == null ? JsonNull.INSTANCE : biz);
        return result;
    }

    private static String str(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}

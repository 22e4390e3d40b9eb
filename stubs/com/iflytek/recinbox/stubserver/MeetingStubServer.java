package com.iflytek.recinbox.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the meeting system whose code the recorder scans (ui/record/ScreenWebViewActivity);
 * loopback only, one meeting. /meeting/{id} is the meeting page in its plainest form: its script
 * gives the page bridge AndroidNativeInterface the meeting's start time and the archive address.
 * /download/{id} is the meeting archive: a .zip holding the meeting's recording as {id}.wav, sent
 * with its length.
 */
public class MeetingStubServer {

    private final HttpServer server;
    private final String meetingId;
    private final File recording;
    private final long startTime;

    /**
     * @param recording the meeting's recording (WAVE)
     * @param startTime when the meeting began, in ms since 1970
     */
    public MeetingStubServer(String meetingId, File recording, long startTime) throws Exception {
        this.meetingId = meetingId;
        this.recording = recording;
        this.startTime = startTime;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "meeting-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    public MeetingStubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the meeting's code carries. */
    public String getPageUrl() {
        return base() + "/meeting/" + meetingId;
    }

    /** The archive address the page hands to the bridge. */
    public String getDownloadUrl() {
        return base() + "/download/" + meetingId;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] out;
            if (path.equals("/meeting/" + meetingId)) {
                out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>meeting</title></head>"
                        + "<body><script>"
                        + "AndroidNativeInterface.setStartTime(\"" + startTime + "\");"
                        + "AndroidNativeInterface.setUrl(\"" + getDownloadUrl() + "\");"
                        + "</script></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else if (path.equals("/download/" + meetingId)) {
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(zip)) {
                    z.putNextEntry(new ZipEntry(meetingId + ".wav"));
                    z.write(Files.readAllBytes(recording.toPath()));
                    z.closeEntry();
                }
                out = zip.toByteArray();
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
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
}

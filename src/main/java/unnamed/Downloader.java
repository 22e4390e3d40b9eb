package unnamed;

import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a meeting's archive (a .zip) and makes the recording in it a record of the list.
 * <p>
 * The recording is the archive's first entry that is a WAVE file, the recorder's own format
 * (AudioFileReader). It is written to the recorder's folder under the recorder's naming
 * (timestamp + uuid + the entry's extension) and added to the database as RecordInfoChecker adds
 * a recording it finds there: type "2" at 8000 Hz, else "0"; 20 ms per frame of duration. The
 * archive itself is deleted once the record is saved.
 */
public class Downloader {
    private static final String TAG = "Downloader";

    public static final int SUCCESS_CODE = 0;
    /** The archive could not be fetched (no connection, or the server refused it). */
    public static final int ERROR_NETWORK = 1;
    /** The archive holds no recording, or it could not be written. */
    public static final int ERROR_FILE = 2;

    private final Context context;
    private final DownloadListener listener;
    private final OkHttpClient client = new OkHttpClient();

    private volatile Call call;
    private volatile boolean cancelled = false;
    private volatile File archive;
    private volatile RecordInfo record;

    public Downloader(Context context, DownloadListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Starts fetching url into the download folder as fileName; the listener hears the rest. */
    public void download(String url, String fileName) {
        cancelled = false;
        record = null;
        final File target = new File(RecordStorage.getDataRootPath() + "/meeting/" + fileName);
        archive = target;
        final Call c;
        try {
            c = client.newCall(new Request.Builder().url(url).get().build());
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, "bad url " + url, e);
            listener.onError(ERROR_NETWORK, "bad url");
            return;
        }
        call = c;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(c, target);
            }
        }, "meeting-download").start();
    }

    /** Stops the running download; it then ends without a call to the listener. */
    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    /** Deletes what a cancelled or failed download left of the archive. */
    public void release() {
        call = null;
        File f = archive;
        if (f != null && f.exists() && !f.delete()) {
            AppLogger.warn(TAG, "release: delete failed " + f);
        }
    }

    /** The record made from the last archive, or null before one is saved. */
    public RecordInfo getRecordId() {
        return record;
    }

    private void fetch(Call c, File target) {
        try {
            Response response = c.execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    AppLogger.error(TAG, "http " + response.code());
                    finish(ERROR_NETWORK, "http " + response.code());
                    return;
                }
                save(response.body(), target);
            } finally {
                response.close();
            }
            if (cancelled) {
                return;
            }
            RecordInfo info = saveRecording(target);
            if (info == null) {
                finish(ERROR_FILE, "no recording in " + target.getName());
                return;
            }
            record = info;
            if (!target.delete()) {
                AppLogger.warn(TAG, "delete archive failed " + target);
            }
            finish(SUCCESS_CODE, "");
        } catch (IOException e) {
            AppLogger.error(TAG, "download " + target.getName(), e);
            finish(ERROR_NETWORK, e.getMessage());
        }
    }

    private void finish(int code, String desc) {
        if (!cancelled) {
            listener.onError(code, desc);
        }
    }

    private void save(ResponseBody body, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            long received = 0;
            int shown = -1;
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                received += n;
                if (total > 0) {
                    int percent = (int) (received * 100 / total);
                    if (percent != shown) {
                        shown = percent;
                        listener.onProgress(percent, total);
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    private RecordInfo saveRecording(File zip) {
        String dir = RecordStorage.getRecordDirPath("0");
        new File(dir).mkdirs();
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zip));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String name = new File(entry.getName()).getName();
                String ext = FileUtils.getExtension(name);
                String fileId = RecordStorage.generateUuid();
                long now = System.currentTimeMillis();
                File audio = new File(dir + TimeFormat.formatFileTimestamp(now) + fileId
                        + (ext == null || ext.length() == 0 ? RecordStorage.wavExt : "." + ext));
                copy(in, audio);
                AudioFileReader reader = new AudioFileReader();
                int duration;
                int sampleRate;
                try {
                    reader.open(audio.getAbsolutePath());
                    sampleRate = reader.getSampleRate();
                    duration = reader.getFrameCount() * 20;
                } catch (IOException notWave) {
                    duration = 0;
                    sampleRate = 0;
                } finally {
                    reader.release();
                }
                if (duration <= 0) {
                    audio.delete();
                    continue;
                }
                RecordInfo info = new RecordInfo();
                info.setDate(audio.lastModified());
                info.setFileName(audio.getAbsolutePath());
                info.setFileId(fileId);
                info.setDesc(FileUtils.getNameWithoutExtension(name));
                info.setTitle(TimeFormat.formatChineseDateTime(audio.lastModified()));
                info.setType(sampleRate == 8000 ? "2" : "0");
                info.setStatus("0");
                info.setDuration(duration);
                RecordInfoAdapter adapter = RecordInfoAdapter.getInstance(context);
                if (!adapter.insert2(info)) {
                    audio.delete();
                    return null;
                }
                adapter.updateDuration(fileId, duration);
                return info;
            }
        } catch (IOException e) {
            AppLogger.error(TAG, "unzip " + zip, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public static void copy(InputStream in, File to) throws IOException {
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }
}

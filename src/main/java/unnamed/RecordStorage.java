/*
 * Holds the on-disk layout for recordings and their side files. Logs and the database always live
 * under a fixed root on primary external storage. Recordings live under a record root that
 * initRootPath chooses, so the record directory getters give the chosen location only after
 * initRootPath has run; before that they point under the data root. Extension constants and the
 * to…Path helpers derive companion file paths from a recording path by swapping its extension.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.RecinboxApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 录音路径帮助类
 */

public class RecordStorage {
    public static String recorderDirName = "SoundRecorder";
    public static String externalDirName = "ExternalRecord";
    public static String callDirName     = "CallRecorder";
    public static String dbDirName       = "db";
    public static String dlybbExt        = ".dlybb";
    public static String logDirName      = "log";
    public static String aitalkDirName   = "aitalk";

    public static String lybExt = ".lyb";
    public static String wavExt = ".wav";
    public static String amrExt = ".amr";
    public static String mp3Ext = ".mp3";
    public static String m4aExt = ".m4a";
    public static String oggExt = ".ogg";
    public static String threeGpExt = ".3gp";
    public static String wmaExt = ".wma";
    public static String flacExt = ".flac";
    public static String aacExt = ".aac";

    public static String lybwExt = ".lybw";
    public static String sttExt = ".stt";
    public static String vspExt = ".vsp";

    /**
     * 44 bytes is the size of a canonical PCM WAV header.
     */
    public static int wavHeaderSize = 44;
    private static final String baseRootPath = SdCardHelper.getExternalStoragePath() + "/iFlyRecorder";
    /**
     * dataRootPath is never reassigned in this class, so data paths always sit under the base
     * root. recordRootPath starts equal to it and changes only in initRootPath.
     */
    private static String dataRootPath = baseRootPath;
    private static String recordRootPath = dataRootPath;

    /**
     * The extensions listed here exclude .lyb and the .lybw, .stt and .vsp side-file extensions.
     */
    public static final List<String> supportedExtensions;
    static {
        supportedExtensions = new ArrayList<String>();
        supportedExtensions.add(wavExt);
        supportedExtensions.add(mp3Ext);
        supportedExtensions.add(m4aExt);
        supportedExtensions.add(oggExt);
        supportedExtensions.add(threeGpExt);
        supportedExtensions.add(wmaExt);
        supportedExtensions.add(amrExt);
        supportedExtensions.add(aacExt);
        supportedExtensions.add(flacExt);
    }
    public static void initRootPath(Context context,final boolean diskSupport){
        File dir=new File(dataRootPath);
        if(!dir.exists()){
            dir.mkdirs();
        }
        // A failure in secondary-storage detection is only logged, so setup continues with
        // whatever path SdCardHelper then reports.
        try {
            SdCardHelper.detectSecondStorage(RecinboxApp.getAppContext());
        }catch (Exception e){
            Logger2.debug("", "Record_detectSecondStorage Exception ***");
        }
        if(diskSupport){
            String secondaryStoragePath = SdCardHelper.getSecondaryStoragePath();
            // Writable secondary storage gets a top-level folder. Otherwise, recordings go under
            // Android/data on that storage, after the app's external files directory has been
            // requested and created.
            if(SdCardHelper.canWriteToStorage(secondaryStoragePath)){
                recordRootPath = secondaryStoragePath + "/iFlyRecorder";
            }else{
                File appRoot = context.getExternalFilesDir("");
                if (appRoot != null && !appRoot.exists()) {
                    appRoot.mkdirs();
                }
                recordRootPath = secondaryStoragePath + "/Android/data/com.iflytek.recinbox/iFlyRecorder";
            }
            dir=new File(recordRootPath);
            if(!dir.exists()){
                dir.mkdirs();
            }
        }else{
            recordRootPath = dataRootPath;
        }

        // Type "0" is the recorder folder, and "2" falls through to the call folder. Plain mkdir
        // is enough because the data root and the record root were both created above.
        File fRecoder = new File(getRecordDirPath("0"));
        File fCall = new File(getRecordDirPath("2"));
        File fLog = new File(getLogDirPath());
        File fDb = new File(getDbDirPath());

        fRecoder.mkdir();
        fCall.mkdir();
        fLog.mkdir();
        fDb.mkdir();
        Logger2.debug("Record_initRootPath", " DataRootPath=" + dataRootPath + " RecordRootPath=" + recordRootPath);
    }

    /**
     * Computes the same root that initRootPath would choose, without creating folders or changing
     * state. With diskSupport false it returns the data root.
     */
    public static String getRootPath(boolean diskSupport) {
        String rootPath = RecordStorage.dataRootPath;
        if (diskSupport) {
            String path = SdCardHelper.getSecondaryStoragePath();
            rootPath = SdCardHelper.canWriteToStorage(path)?
                    path + "/iFlyRecorder" :
                    path + "/Android/data/com.iflytek.recinbox/iFlyRecorder";
        }
        return rootPath;
    }

    /**
     * Returns "" rather than null when no secondary storage path is known.
     */
    public static String getExternalRecordPath() {
        String secondaryStoragePath = SdCardHelper.getSecondaryStoragePath();
        if (!TextUtils.isEmpty(secondaryStoragePath)) {
            return secondaryStoragePath + "/Android/data/com.iflytek.recinbox/iFlyRecorder";
        }
        return "";
    }
    public static String getDataRootPath() {
        return dataRootPath;
    }

    /**
     * 获取日志文件目录
     */
    public static String getLogDirPath(){
        return dataRootPath +"/"+logDirName+"/";
    }

    /**
     * 数据库文件所在目录
     */
    public static String getDbDirPath() {
        return dataRootPath + "/" + dbDirName + "/";
    }

    /**
     * 根据源类型获取录音文件的存放路径
     */
    public static String getRecordDirPath(String typeStr) {
        // Any type other than "0" and "3" maps to the call folder, and every result ends with a
        // separator. A null type throws NullPointerException.
        if(typeStr.equals("0")){
            return recordRootPath +"/"+recorderDirName+"/";
        }else if(typeStr.equals("3")){
            return recordRootPath + File.separator + externalDirName + File.separator;
        }else{
            return recordRootPath +"/"+callDirName+"/";
        }
    }

    /**
     * 生成UUID
     */
    public static String generateUuid() {
        // A random UUID is 36 characters including four hyphens; removing the hyphens leaves 32
        // hex characters.
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    /**
     * 获取lybw 路径
     */
    public static String toLybwPath(String path) {
        if (path == null) {
            return null;
        }

        // For example, "/r/a.amr" becomes "/r/a.lybw". The .lyb branch trims exactly four
        // characters. Other endings, including ".lybw" itself, come back unchanged.
        if (path.endsWith(wavExt)) {
            return path.replace(wavExt,lybwExt);
        } else if (path.endsWith(amrExt)) {
            return path.replace(amrExt,lybwExt);
        } else if (path.endsWith(lybExt)) {
            return path.substring(0, path.length() - lybExt.length()) + lybwExt;
        } else {
            return path;
        }
    }

    /**
     * 获取stt字符文件名称
     */
    public static String toSttPath(String oriPath) {
        if (TextUtils.isEmpty(oriPath)){
            return null;
        }

        // The extension starts at the last dot, so "/r/a.mp3" gives "/r/a.stt". A path with no dot
        // gives null.
        int cutIdx = oriPath.lastIndexOf(".");
        if (cutIdx < 0 || cutIdx >= oriPath.length()){
            return null;
        }

        String cutPart = oriPath.substring(cutIdx);
        return oriPath.replace(cutPart, sttExt);
    }

    /**
     * 获取VSP字符文件名称
     */
    public static String toVspPath(String path) {
        if (path == null) {
            return null;
        }

        // wav and amr are matched as suffixes. Anything else has .lyb swapped for .vsp, so "a.lyb"
        // gives "a.vsp". A path without .lyb comes back unchanged.
        if (path.endsWith(wavExt)) {
            return path.replace(wavExt,vspExt);
        } else if (path.endsWith(amrExt)) {
            return path.replace(amrExt,vspExt);
        } else {
            return path.replace(lybExt,vspExt);
        }
    }

    public static String getVadResPath() {
        return "/data/data/com.iflytek.recinbox/files/" + "/vad_res/";
    }
}

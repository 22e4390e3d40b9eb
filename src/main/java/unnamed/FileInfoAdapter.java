/*
 * Shared adapter over the per-file text table: addFile creates an empty row for a fileId, and the
 * getters and setters load that row by key, read or change one field and write it back. A getter
 * returns null, and a setter false, when no row has the fileId.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import org.greenrobot.greendao.AbstractDao;

public class FileInfoAdapter extends DatabaseAdapter<FileInfo, String> {
    private static FileInfoAdapter instance;
    public static synchronized FileInfoAdapter getInstance(Context ctt) {
        if (instance == null) {
            instance = new FileInfoAdapter(ctt);
        }
        return instance;
    }
    private FileInfoAdapter(Context ctt) {
        super(ctt);
    }
    public boolean addFile(String fileId) {
        FileInfo meta = new FileInfo();
        meta.setFileId(fileId);
        return insert2(meta);
    }

    /**
     * A .vsp file beside the audio takes precedence over the stored content: "/rec/a.wav" is read
     * from "/rec/a.vsp". The last four characters are cut off, so a dot plus a three-letter
     * extension is assumed, and a name shorter than four characters throws.
     */
    public String getContent(String fileId, String fileName) {
        String localPath = fileName.substring(0, fileName.length() - 4) + ".vsp";
        File file = new File(localPath);
        if (file.exists()) {
            return FileUtils.readText(localPath, 0);
        } else {
            FileInfo fileInfo = loadByKey(fileId);
            if (fileInfo == null) {
                return null;
            }
            return fileInfo.getContent();
        }
    }

    public String getSummary(String fileId) {
        FileInfo meta = loadByKey(fileId);
        if (meta == null) {
            return null;
        }
        return meta.getSummary();
    }

    public String getTag(String fileId) {
        FileInfo meta = loadByKey(fileId);
        if (meta == null) {
            return null;
        }
        return meta.getTag();
    }

    /**
     * Load, change, update: a missing row and a failed update both give false.
     */
    public boolean setContent(String fileId, String content) {
        FileInfo meta = loadByKey(fileId);
        if (meta == null) {
            return false;
        }
        meta.setContent(content);
        return update2(meta);
    }

    public boolean setTag(String fileId, String tag) {
        FileInfo meta = loadByKey(fileId);
        if (meta == null) {
            return false;
        }
        meta.setTag(tag);
        return update2(meta);
    }
    @Override
    protected AbstractDao<FileInfo, String> getDao() {
        return daoSession.getMetaInfoDao();
    }
}

/*
 * Keeps one shared adapter over the auto-upload table and adds a queue row for a record key;
 * RecordInfoAdapter calls addRecord with a fileId once a duration is saved and deletes the same
 * key when it removes that record.
 */
package unnamed;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;

public class AutoUploadAdapter extends DatabaseAdapter<AutoUploadInfo, String> {
    private String TAG = "AutoUploadInfoAdapter";
    private Context context;

    private AutoUploadAdapter(Context ctt) {
        super(ctt);
        context = ctt;
    }

    private static AutoUploadAdapter instance;

    public static synchronized AutoUploadAdapter getInstance(Context ctt) {
        if (instance == null) {
            instance = new AutoUploadAdapter(ctt);
        }
        return instance;
    }

    /**
     * Inserts with state and retries at 0 and time left at 0; a key already in the table makes the
     * insert fail, so this returns false.
     */
    public boolean addRecord(String key) {
        AutoUploadInfo info = new AutoUploadInfo();
        info.setKey(key);
        info.setState(0);
        info.setRetries(0);
        return insert2(info);
    }

    @Override
    protected AbstractDao<AutoUploadInfo, String> getDao() {
        return daoSession.getAutoUploadInfoDao();
    }
}

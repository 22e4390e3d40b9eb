/*
 * Shared adapter over the share table, keyed by fileId: addShare inserts a row built from a
 * ShareModel, insertShare rewrites a row from string parts, and exists tells whether any row has a
 * given fileId.
 */
package unnamed;

import android.content.Context;

import com.iflytek.gen.ShareInfoDao;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.greenrobot.greendao.AbstractDao;

public class ShareInfoAdapter extends DatabaseAdapter<ShareRecord, String> {
    @Override
    protected AbstractDao<ShareRecord, String> getDao() {
        return daoSession.getShareInfoDao();
    }

    private static Context appContext;

    /**
     * Stores the application context before touching SingletonHolder, because that access first
     * loads the holder class and so runs the constructor that reads appContext; later calls
     * overwrite appContext but get the same instance.
     */
    public static ShareInfoAdapter getInstance(Context context) {
        appContext = context.getApplicationContext();
        IflySetting.getInstance();
        return SingletonHolder.instance;
    }

    private ShareInfoAdapter() {
        super(appContext);
    }

    public void addShare(ShareModel shareModel){
        insert2(new ShareRecord(shareModel.getmFileId(),shareModel.getShareTime(),shareModel.getOutUrl(),shareModel.getAudioUrl()));
    }

    /**
     * A time that does not parse as an int throws NumberFormatException, which is logged at debug
     * level and ends the call. update2 changes the row that already has this fileId rather than
     * inserting one.
     */
    public void  insertShare(String fileId,String time, String resultUrl, String fileUrl) {
        try {
            ShareRecord si = new ShareRecord(fileId, Integer.parseInt(time), resultUrl, fileUrl);
            update2(si);
        } catch (Exception ex) {
            Logger2.debug("ShareInfoAdapter", "", ex);
        }
    }
    /**
     * Counts matching rows instead of loading them; it is also false when the database is not
     * ready.
     */
    public boolean exists(String fileId) {
        if (isDbReady()) {
            long count = queryBuilder2().where(ShareInfoDao.Properties.FileId.eq(fileId)).count();
            return count > 0;
        }
        return false;
    }
    static class SingletonHolder {
        static ShareInfoAdapter instance = new ShareInfoAdapter();
    }
}

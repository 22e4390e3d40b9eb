/*
 * Shared adapter over the recording table, keyed by fileId, which also keeps two side tables in
 * step with it. Inserting a record renames its desc and title until they are unique and adds an
 * empty FileInfo row. Saving a duration queues an auto-upload row, and removing a record deletes
 * its record, file and upload rows for the same fileId. Lists and searches sort newest first by
 * date, and the single-field setters all load by key, change one field and call update2.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.gen.RecordInfoDao;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;

public class RecordInfoAdapter extends DatabaseAdapter<RecordInfo, String> {
    /**
     * The context given at first construction; it is passed on to FileInfoAdapter and
     * AutoUploadAdapter.
     */
    private Context context;
    private static RecordInfoAdapter instance;

    @Override
    protected AbstractDao<RecordInfo, String> getDao() {
        return daoSession.getRecordInfoDao();
    }

    public static synchronized RecordInfoAdapter getInstance(Context ctt) {
        if (instance == null) {
            instance = new RecordInfoAdapter(ctt);
        }
        return instance;
    }

    private RecordInfoAdapter(Context ctt) {
        super(ctt);
        context = ctt;
    }

    @Override
    public boolean insert2(RecordInfo recordInfo) {
        if (recordInfo == null) {
            return false;
        }
        recordInfo.setDesc(makeUniqueFileName(recordInfo.getDesc()));
        recordInfo.setTitle(makeUniqueTitle(recordInfo.getTitle()));
        return super.insert2(recordInfo) && FileInfoAdapter.getInstance(context).addFile(recordInfo.getFileId());
    }

    public List<RecordInfo> listRecords() {
        if (isDbReady()) {
            // Newest record first, by the date the recorder sets (the list groups by its month).
            return queryBuilder2().orderDesc(RecordInfoDao.Properties.Date).list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns null, not an empty list, when there are no records or the database is not ready;
     * otherwise the file names come in listRecords order.
     */
    public ArrayList<String> listFileNames() {
        List<RecordInfo> iflyRecordInfoList = listRecords();
        if (iflyRecordInfoList != null && !iflyRecordInfoList.isEmpty()) {
            ArrayList<String> fileNameList = new ArrayList<>();
            for (RecordInfo recordInfo : iflyRecordInfoList) {
                fileNameList.add(recordInfo.getFileName());
            }
            return fileNameList;
        }
        return null;
    }

    /**
     * Wraps the key as %key% for a substring LIKE over title, file name, desc, tag info and order
     * id; a % or _ in the input also acts as a wildcard. Example: "meet" matches the title "Team
     * meeting".
     */
    public ArrayList<RecordInfo> search(String key) {
        if (isDbReady()) {
            key = "%" + key + "%";
            List<RecordInfo> list = queryBuilder2().whereOr(RecordInfoDao.Properties.Title.like(key)
                    , RecordInfoDao.Properties.FileName.like(key), RecordInfoDao.Properties.Desc.like(key)
                    ,RecordInfoDao.Properties.TagInfo.like(key),RecordInfoDao.Properties.OrderId.like(key))
                    .orderDesc(RecordInfoDao.Properties.Date).list();
            if (list != null) {
                return new ArrayList<>(list);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Matches the desc column exactly; makeUniqueFileName relies on this to find a desc that is
     * already taken.
     */
    public List<RecordInfo> listByOrderId(String orderId) {
        if (isDbReady()) {
            return queryBuilder2().where(RecordInfoDao.Properties.Desc.eq(orderId)).list();
        } else {
            return new ArrayList<>();
        }
    }

    public List<RecordInfo> listByTitle(String title) {
        if (isDbReady()) {
            return queryBuilder2().where(RecordInfoDao.Properties.Title.eq(title)).list();
        } else {
            return new ArrayList<>();
        }
    }

    public String getTagInfo(String fileId) {
        RecordInfo recordInfo = loadByKey(fileId);
        if (recordInfo != null) {
            return recordInfo.getTagInfo();
        }
        return null;
    }

    public String getModifyTimeText(String fileId) {
        RecordInfo recordInfo = loadByKey(fileId);
        if (recordInfo == null) {
            return null;
        }
        return recordInfo.getModifyTime() + "";
    }

    /**
     * unique() returns null when nothing matches and throws greenDAO's DaoException when more than
     * one row has the fileId.
     */
    public RecordInfo findByFileId(String fileId) {
        if (isDbReady()) {
            return queryBuilder2()
                    .where(RecordInfoDao.Properties.FileId.eq(fileId)).unique();
        }
        return null;
    }

    /**
     * The record whose audio file is at this path (its file name), or null.
     */
    public RecordInfo findByFileName(String fileName) {
        if (isDbReady()) {
            return queryBuilder2()
                    .where(RecordInfoDao.Properties.FileName.eq(fileName)).unique();
        }
        return null;
    }

    /**
     * Records whose duration is still 0, most recently modified first; updateDuration with a
     * non-zero value takes a record out of this list.
     */
    public List<RecordInfo> listPending() {
        if (isDbReady()) {
            return queryBuilder2().where(RecordInfoDao.Properties.Duration.eq(0))
                    .orderDesc(RecordInfoDao.Properties.ModifyTime).list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Deletes the record, then the file text, then the auto-upload row, and stops at the first
     * false, so later rows stay if an earlier delete fails. A missing row does not stop it, since
     * deleteByKey2 returns true whenever the delete runs.
     */
    public boolean removeRecord(String fileId) {
        return isDbReady()
                && super.deleteByKey2(fileId)
                && FileInfoAdapter.getInstance(context).deleteByKey2(fileId)
                && AutoUploadAdapter.getInstance(context).deleteByKey2(fileId);
    }

    public boolean setModifyTime(String fileId, long modifyTime) {
        RecordInfo recordInfo = loadByKey(fileId);
        if (recordInfo == null) {
            return false;
        }
        recordInfo.setModifyTime(modifyTime);
        return update2(recordInfo);
    }

    public boolean setOrderId(String fileId, String orderId) {
        RecordInfo recordInfo = loadByKey(fileId);
        if (recordInfo == null) {
            return false;
        }
        recordInfo.setOrderId(orderId);
        return update2(recordInfo);
    }

    public boolean setDesc(String fileId, String desc) {
        RecordInfo recordInfo = loadByKey(fileId);
        if (recordInfo == null) {
            return false;
        }
        recordInfo.setDesc(desc);
        return update2(recordInfo);
    }

    /**
     * Sets the duration and the status "1" in one update, then queues the fileId for auto-upload;
     * if an upload row already exists for it, that insert fails and this returns false even though
     * the update was written.
     */
    public boolean updateDuration(String fileId, int duration) {
        RecordInfo recordInfo = loadByKey(fileId);
        if (recordInfo == null) {
            return false;
        }
        recordInfo.setDuration(duration);
        recordInfo.setStatus("1");
        return update2(recordInfo)
                && AutoUploadAdapter.getInstance(context).addRecord(fileId);
    }

    public boolean setTagInfo(String fileId, String tagInfo) {
        RecordInfo recordInfo = loadByKey(fileId);
        if (recordInfo == null) {
            return false;
        }
        recordInfo.setTagInfo(tagInfo);
        return update2(recordInfo);
    }

    public boolean setStatus(String fileId, String status) {
        RecordInfo recordInfo = loadByKey(fileId);
        if (recordInfo == null) {
            return false;
        }
        recordInfo.setStatus(status);
        return update2(recordInfo);
    }

    /**
     * Inserts (1), (2) and so on before the last dot until no record's desc equals the name, with
     * one query per try. Example: with "a.wav" and "a(1).wav" taken the result is "a(2).wav", and
     * "memo" without a dot becomes "memo(1)"; null or empty gives "".
     */
    private String makeUniqueFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name;
        String ext;
        int extPos = fileName.lastIndexOf('.');
        name = extPos < 0 ? fileName : fileName.substring(0, extPos);
        ext = extPos < 0 ? "" : fileName.substring(extPos);
        String newFileName = fileName;
        int count = 1;
        while (!listByOrderId(newFileName).isEmpty()) {
            newFileName = String.format(Locale.getDefault(), "%s(%d)%s", name, count++, ext);
        }
        return newFileName;
    }

    /**
     * Same scheme for titles, always built from the original title, so a taken "Talk" gives
     * "Talk(1)", never "Talk(1)(1)"; there is no extension split.
     */
    private String makeUniqueTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        String newTitle = title;
        int count = 1;
        while (!listByTitle(newTitle).isEmpty()) {
            newTitle = String.format(Locale.getDefault(), "%s(%d)", title, count++);
        }
        return newTitle;
    }


}

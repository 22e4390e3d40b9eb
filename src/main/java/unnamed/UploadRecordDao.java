package unnamed;

import android.content.Context;

import com.iflytek.gen.AutoUploadInfoDao;

import java.util.List;

/**
 * Auto-upload queue queries over AutoUploadAdapter: state 0 is pending (as
 * RecordInfoAdapter.updateDuration queues it), state 1 is sent, with time the sent time.
 */
public class UploadRecordDao {
    private static final int STATE_PENDING = 0;
    private static final int STATE_SENT = 1;

    private static UploadRecordDao instance;

    private final AutoUploadAdapter adapter;

    private UploadRecordDao(Context context) {
        adapter = AutoUploadAdapter.getInstance(context);
    }

    public static synchronized UploadRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new UploadRecordDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Files sent in [start, end), or -1 when the database is unavailable.
     */
    public int getSentCount(long start, long end) {
        if (!adapter.isDbReady()) {
            return -1;
        }
        return (int) adapter.queryBuilder2()
                .where(AutoUploadInfoDao.Properties.status.eq(STATE_SENT),
                        AutoUploadInfoDao.Properties.uploadTime.ge(start),
                        AutoUploadInfoDao.Properties.uploadTime.lt(end))
                .count();
    }

    /**
     * The oldest pending file id, or null.
     */
    public String getFirstPendingFileId() {
        if (!adapter.isDbReady()) {
            return null;
        }
        List<AutoUploadInfo> list = adapter.queryBuilder2()
                .where(AutoUploadInfoDao.Properties.status.eq(STATE_PENDING))
                .orderAsc(AutoUploadInfoDao.Properties.uploadTime)
                .limit(1)
                .list();
        return list == null || list.isEmpty() ? null : list.get(0).getKey();
    }

    /**
     * Takes the file off the queue: it is kept as sent now, so it counts in today's sent files.
     */
    public boolean removeUploadRecord(String fileId) {
        if (fileId == null) {
            return false;
        }
        AutoUploadInfo info = adapter.loadByKey(fileId);
        if (info == null) {
            return false;
        }
        info.setState(STATE_SENT);
        info.setTime(System.currentTimeMillis());
        return adapter.update2(info);
    }

    /**
     * Deletes the queue row of a file that no longer exists.
     */
    public boolean deleteUploadRecord(String fileId) {
        return fileId != null && adapter.deleteByKey2(fileId);
    }
}

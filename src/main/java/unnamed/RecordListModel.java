/*
 * Wraps a record database adapter in RxJava Observables. Queries go through runQuery, which emits
 * one list, empty rather than null, and then completes. Writes go through runOperation, which
 * emits one Boolean. The work runs on subscription, on whatever scheduler the subscriber picks,
 * because Observable.create does not switch threads. A shared dirty flag, set by updateStatus, the
 * delete methods, renameRecord and addImportedRecord, tells loadRecords whether its cached list
 * must be read again.
 */
package unnamed;

import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.view.history.contract.RecordListContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * 从本地数据库提取录音数据
 */
public class RecordListModel implements ImportContract2.ImportListener, RecordListContract.RecordListModel {
    private static final String TAG = "bcw";

    private RecordInfoAdapter database;
    /**
     * Starts true, so the first load always queries the database.
     */
    private AtomicBoolean dirty = new AtomicBoolean(true);
    /**
     * Each load returns this same list object to its subscriber, so changes a caller makes to it
     * change the cache.
     */
    private List<RecordInfo> cachedRecords;
    private Context context;

    public RecordListModel(Context context) {
        database = RecordInfoAdapter.getInstance(context);
        this.context = context;
    }

    // 导入或删除时，通知查询，要重新读取数据
    @Override
    public Observable<List<RecordInfo>> loadRecords() {
        // Goes through the cache, while searchRecords always queries the database.
        return runQuery(loadRecordsTask);
    }

    @Override
    public Observable<List<RecordInfo>> searchRecords(final String key) {
        return runQuery(new Function<Void, List<RecordInfo>>() {
            @Override
            public List<RecordInfo> apply(Void aVoid) throws Exception {
                return database.search(key);
            }
        });
    }

    @Override
    public Observable<Boolean> updateStatus(final RecordInfo record, final String status) {
        return runOperation(new Function<Void, Boolean>() {
            @Override
            public Boolean apply(Void aVoid) {
                if (record == null) {
                    throw new RuntimeException("addRecord(): Null record");
                }

                // Marked dirty before the write, so even a failed write makes the next load read
                // again.
                dirty.set(true);
                return database.setStatus(record.getFileId(), status);
            }
        });
    }

    @Override
    public Observable<Boolean> deleteRecord(final RecordInfo record) {
        return runOperation(new Function<Void, Boolean>() {
            @Override
            public Boolean apply(Void aVoid) {
                if (record == null) {
                    throw new RuntimeException("deleteRecord(): Null record");
                }
                dirty.set(true);
                return deleteRecordAndFile(record);
            }
        });
    }

    @Override
    public Observable<Boolean> deleteRecords(final Collection<RecordInfo> records) {
        return runOperation(new Function<Void, Boolean>() {
            @Override
            public Boolean apply(Void aVoid) {
                if (records == null) {
                    throw new RuntimeException("deleteRecordList(): null record list");
                }

                // Every record is attempted even after a failure, and the result is false if any
                // failed. Example: if the second of three files cannot be deleted, the other two
                // are still removed and false is emitted.
                boolean result = true;
                for (RecordInfo record : records) {
                    if (!deleteRecordAndFile(record)) {
                        result = false;
                    }
                }
                dirty.set(true);
                return result;
            }
        });
    }

    @Override
    public Observable<Boolean> renameRecord(final RecordInfo record, final String newName) {
        return runOperation(new Function<Void, Boolean>() {
            @Override
            public Boolean apply(Void aVoid) {
                // A null argument throws inside apply; because this runs within create's
                // subscribe, RxJava delivers the exception as onError.
                if (record == null || newName == null) {
                    throw new IllegalArgumentException("renameRecord(" + record + ", "
                            + newName + "): null argument");
                }

                dirty.set(true);
                return database.setDesc(record.getFileId(), newName);
            }
        });
    }

    //- 私有方法
    private final Function<Void, List<RecordInfo>> loadRecordsTask = new Function<Void, List<RecordInfo>>() {
        @Override
        public List<RecordInfo> apply(Void aVoid) throws Exception {
            // getAndSet clears the flag before reading, so a write that lands during the read sets
            // it again and forces the next load to re-read. A failed read restores the flag so the
            // next load retries.
            if (dirty.getAndSet(false) || cachedRecords == null) {
                try {
                    cachedRecords = database.listRecords();
                } catch (RuntimeException e) {
                    dirty.set(true);
                    throw e;
                }
            }

            return cachedRecords;
        }
    };

    private Observable<List<RecordInfo>> runQuery(final Function<Void, List<RecordInfo>> query) {
        return Observable.create(new ObservableOnSubscribe<List<RecordInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordInfo>> emitter) throws Exception {
                if (database == null) {
                    emitter.onError(new Throwable("Record read: Null database adapter"));
                }
                // A null query or a null result becomes an empty list, so subscribers always get
                // exactly one onNext before onComplete.
                List<RecordInfo> list = query != null ? query.apply(null) : null;
                emitter.onNext(list != null ? list : new ArrayList<RecordInfo>());
                emitter.onComplete();
            }
        });
    }

    private Observable<Boolean> runOperation(final Function<Void, Boolean> operation) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (database == null) {
                    emitter.onError(new Throwable("Record operation: Null database adapter"));
                }
                // A null operation completes without emitting any value.
                if (operation != null) {
                    emitter.onNext(operation.apply(null));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * The database row is removed first, whatever happens to the files. A file that does not exist
     * counts as deleted, since the exists check skips it.
     */
    private boolean deleteRecordAndFile(RecordInfo record) {
        String path = record.getFileName();
        boolean deleteResult = database.removeRecord(record.getFileId());
        boolean fileDeleted = true;

        File recordFile = new File(path);
        // 删除录音文件
        if (recordFile.exists() && !recordFile.delete()) {
            Logger2.error(TAG, "deleteRecordAndFile(" + record + "): delete record file failed");
            fileDeleted = false;
        }
        // 删除录音波形文件
        String wavePath = FileUtils.removeExtension(path) + ".lybw";
        File waveFile = new File(wavePath);
        if (waveFile.exists() && !waveFile.delete()) {
            Logger2.error(TAG, "deleteRecordAndFile(" + record + "): delete wave file failed");
            fileDeleted = false;
        }

        // 数据库记录与文件都删除成功才算成功
        return deleteResult && fileDeleted;
    }

    @Override
    public void addImportedRecord(RecordInfo record, long duration) {
        // Rejects a null record or a duration of zero or less. The duration is then cast to int,
        // so values above Integer.MAX_VALUE wrap around.
        if (record != null && duration > 0) {
            database.insert2(record);
            database.updateDuration(record.getFileId(), (int)duration);
            dirty.set(true);
        } else {
            Logger2.error(TAG, "importRecord(): null record or invalid duration");
        }
    }

	@Override
	public void cleanImport(File tempFile) {
        // Deletes the temporary file, then removes the database row whose id is derived from that
        // file's name; the row is removed even if deleting the file failed.
        if (tempFile == null) {
            return;
        }
        if (tempFile.exists() && !tempFile.delete()) {
            Logger2.error(TAG, "cleanImport(" + tempFile + "): delete failed");
        }

        // 删除数据库记录
        String fileId = FileUtils.getFileId(tempFile.getName());
        database.removeRecord(fileId);
    }
}

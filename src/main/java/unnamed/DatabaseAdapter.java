/*
 * Gives every table adapter the same guarded insert, delete, load and update calls over one
 * greenDAO session held in a static field. A subclass supplies only getDao; the first subclass
 * constructed opens the database through DatabaseHelper unless init already ran, and every later
 * adapter reuses that session. Each write checks its input and isDbReady, catches SQLiteException,
 * logs it and returns false instead of throwing, so callers test the boolean. Reads return null
 * when the database is not ready or the query fails.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public abstract class DatabaseAdapter<T, K> {
    private static final String TAG = DatabaseAdapter.class.getSimpleName();
    /**
     * Static and shared by all subclasses; calling init again replaces it for every adapter at
     * once.
     */
    protected static DaoSession daoSession;
    private static DatabaseHelper helper;
    protected DatabaseAdapter(Context ctt) {
        // The first construction opens the shared session when no init has; later adapters share
        // it, so an entity loaded through one adapter is the one another adapter updates.
        if (daoSession == null) {
            init(ctt);
        }
    }
    protected abstract AbstractDao<T, K> getDao();
    /**
     * Creates the database directory if missing, opens recinbox2.0.db there and builds a fresh
     * session; the file name is appended with no separator, so getDbDirPath is expected to end
     * with one.
     */
    public static void init(Context ctt) {
        File dbDir = new File(RecordStorage.getDbDirPath());
        if(!dbDir.exists()) {
            dbDir.mkdirs();
        }
        helper = new DatabaseHelper(ctt, RecordStorage.getDbDirPath() + "recinbox2.0.db",  null);
        SQLiteDatabase sqLiteDatabase = getWritableDb();
        DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
        daoSession = daoMaster.newSession();
    }
    /**
     * Logs and returns null when the database cannot be opened for writing, rather than throwing.
     */
    private static SQLiteDatabase getWritableDb() {
        try {
            return helper.getWritableDatabase();
        } catch (Exception e) {
            Logger2.logError(TAG, "get writeable database error", e);
        }
        return null;
    }
    /**
     * Plain insert: a row whose key already exists fails with a constraint error, which is a
     * SQLiteException, so the call returns false. The lock is on this adapter instance, so two
     * different adapters can write at the same time.
     */
    public synchronized boolean insert2(T entity) {
        try {
            if (entity != null && isDbReady()) {
                getDao().insert(entity);
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database insert error", e);
            return false;
        }
    }
    /**
     * Same guards as insert2, but an existing row with the same key is overwritten instead of
     * failing.
     */
    public synchronized boolean insertOrReplace2(T entity) {
        try {
            if (entity != null && isDbReady()) {
                getDao().insertOrReplace(entity);
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database insertOrReplace error", e);
            return false;
        }

    }
    /**
     * A null or empty list returns false without touching the database; otherwise all rows go in
     * one transaction, so one failing row rolls back the whole list.
     */
    public synchronized boolean insertList(List<T> entities) {
        try {
            if (entities != null && entities.size() != 0 && isDbReady()) {
                getDao().insertInTx(entities);
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database insertList error", e);
            return false;
        }
    }

    public synchronized boolean insertOrReplaceList(List<T> entities) {
        try {
            if (entities != null && entities.size() != 0 && isDbReady()) {
                getDao().insertOrReplaceInTx(entities);
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database insertOrReplaceList error", e);
            return false;
        }
    }

    public synchronized boolean delete2(T entity) {
        try {
            if (entity != null && isDbReady()) {
                getDao().delete(entity);
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database delete error", e);
            return false;
        }
    }

    /**
     * Rejects a key whose toString is empty, such as "" for String keys; it returns true whenever
     * the delete runs, whether or not a row had that key.
     */
    public synchronized boolean deleteByKey2(K key) {
        try {
            if (key != null && !TextUtils.isEmpty(key.toString()) && isDbReady()) {
                getDao().deleteByKey(key);
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database deleteByKey error", e);
            return false;
        }
    }

    /**
     * Returns null in three cases: no row has that key, the database is not ready, or a
     * SQLiteException occurred; callers cannot tell these apart.
     */
    public synchronized T loadByKey(K key) {
        try {
            if (isDbReady()) {
                return getDao().load(key);
            }
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database queryByPrimaryKey error", e);
        }
        return null;
    }

    /**
     * Catches any Exception and logs only its message; null means not ready or failed, while an
     * empty table gives an empty list.
     */
    public synchronized List<T> loadAll2() {
        try {
            if (isDbReady()) {
                return getDao().loadAll();
            }
        }catch (Exception e){
            Logger2.error(TAG,e.getMessage());
        }

        return null;
    }

    /**
     * Hands out a raw greenDAO query builder; RecordInfoAdapter and ShareInfoAdapter check
     * isDbReady before using it.
     */
    public QueryBuilder<T> queryBuilder2() {
        return getDao().queryBuilder();
    }

    /**
     * Writes every column of the row with the entity's key; FileInfoAdapter and RecordInfoAdapter
     * call it after loadByKey to change a single field.
     */
    public boolean update2(T entity) {
        try {
            if (entity != null && isDbReady()) {
                getDao().update(entity);
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database update error", e);
            return false;
        }
    }

    public boolean updateList(List<T> entities) {
        try {
            if (entities != null && entities.size() != 0 && isDbReady()) {
                getDao().updateInTx(entities);
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            Logger2.logError(TAG, "database updateList error", e);
            return false;
        }
    }

    /**
     * Session, its database wrapper and the underlying SQLiteDatabase must all be present; any
     * null makes every guarded call return false or null.
     */
    public boolean isDbReady() {
        return daoSession != null && daoSession.getDatabase() != null &&
                daoSession.getDatabase().getRawDatabase() != null;
    }
}

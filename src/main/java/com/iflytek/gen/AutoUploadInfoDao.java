/*
 * greenDAO data access object for AutoUploadInfo rows in auto_upload_info, keyed by a String. The
 * schema has a TEXT primary key and three INTEGER NOT NULL columns. bindValues writes getKey,
 * getTime, getState and getRetries as parameters 1 to 4, and readEntityAt and readInto read the
 * same four columns from offset+0 to offset+3 back into key, time, state and retries. Properties
 * exposes those columns as fileId, uploadTime, status and priority for queries.
 */
package com.iflytek.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AutoUploadInfo;
import unnamed.DaoSession;

public class AutoUploadInfoDao extends AbstractDao<AutoUploadInfo, String> {

    public static final String TABLENAME = "auto_upload_info";

    public AutoUploadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    


    /**
     * Properties of entity AutoUploadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and column file_id tie this property to the key column; the property name string
         * is kept as written.
         */
        public final static Property fileId = new Property(0, String.class, "fildId", true, "file_id");
        public final static Property uploadTime = new Property(1, long.class, "uploadTime", false, "upload_time");
        public final static Property status = new Property(2, int.class, "status", false, "status");
        public final static Property priority = new Property(3, int.class, "priority", false, "priority");
    }


    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The NOT NULL on the three integer columns matches bindValues, which binds all three on
        // every call.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"auto_upload_info\" (" + //
                "\"file_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: fildId
                "\"upload_time\" INTEGER NOT NULL ," + // 1: uploadTime
                "\"status\" INTEGER NOT NULL ," + // 2: status
                "\"priority\" INTEGER NOT NULL );"); // 3: priority
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"auto_upload_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AutoUploadInfo entity) {
        stmt.clearBindings();

        // A null key leaves parameter 1 NULL after clearBindings, and the NOT NULL primary key
        // then makes the insert fail.
        String fildId = entity.getKey();
        if (fildId != null) {
            stmt.bindString(1, fildId);
        }
        // Bound with no null check, so each insert gives these columns a value; for example, time
        // 0, state 0 and retries 0 are stored as 0, not NULL.
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getRetries());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AutoUploadInfo entity) {
        stmt.clearBindings();

        // Must stay identical to the DatabaseStatement overload above, with the same getters at
        // the same positions.
        String fildId = entity.getKey();
        if (fildId != null) {
            stmt.bindString(1, fildId);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getRetries());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return readKeyString(cursor, offset);
    }

    
    public String readKeyString(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AutoUploadInfo readEntity(Cursor cursor, int offset) {
        return readEntityAt(cursor, offset);
    }

    
    public AutoUploadInfo readEntityAt(Cursor cursor, int offset) {
        // The numeric columns are read straight with getLong/getInt because the schema forbids
        // NULL there; only the key column needs the isNull check.
        AutoUploadInfo entity = new AutoUploadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fildId
            cursor.getLong(offset + 1), // uploadTime
            cursor.getInt(offset + 2), // status
            cursor.getInt(offset + 3) // priority
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AutoUploadInfo entity, int offset) {
        readInto(cursor, entity, offset);
    }

    public void readInto(Cursor cursor, AutoUploadInfo entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setState(cursor.getInt(offset + 2));
        entity.setRetries(cursor.getInt(offset + 3));
    }



    @Override
    protected final String updateKeyAfterInsert(AutoUploadInfo entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(AutoUploadInfo entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AutoUploadInfo entity) {
        // True whenever getKey is non-null; a null entity throws because it is dereferenced.
        return entity.getKey() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}

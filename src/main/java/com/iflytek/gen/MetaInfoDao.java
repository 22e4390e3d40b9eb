/*
 * Maps FileInfo objects to rows of the SQLite table meta_info through greenDAO's AbstractDao,
 * keyed by the string column file_id. Writes go through bindValues, which copies six getters into
 * statement parameters 1 to 6. Reads go through readKey and the two readEntity methods, which take
 * the same six columns back from a cursor starting at a given offset. The column order in
 * createTable, the ordinals in Properties, the bind indexes and the cursor offsets must stay in
 * step, so adding or moving a column means changing each of them.
 */
package com.iflytek.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.FileInfo;

/** 
 * DAO for table "meta_info".
*/
public class MetaInfoDao extends AbstractDao<FileInfo, String> {

    public static final String TABLENAME = "meta_info";

    /**
     * Properties of entity FileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to its offset; true marks
         * fileId as the primary key, matching file_id in createTable.
         */
        public final static Property FileId = new Property(0, String.class, "fileId", true, "file_id");
        /**
         * The column vspp_info is written from getContent and read back through setContent.
         */
        public final static Property VsspInfo = new Property(1, String.class, "vsspInfo", false, "vspp_info");
        /**
         * In the same way, stt_all pairs with getTitle and setTitle, stt_original_part with getTag
         * and setTag, vspp_original_int_array with getDesc and setDesc, and stt_part with
         * getSummary and setSummary.
         */
        public final static Property SttAll = new Property(2, String.class, "sttAll", false, "stt_all");
        public final static Property SttOriginalPart = new Property(3, String.class, "sttOriginalPart", false, "stt_original_part");
        public final static Property VsppOriginalArray = new Property(4, String.class, "vsppOriginalArray", false, "vspp_original_int_array");
        public final static Property SttPart = new Property(5, String.class, "sttPart", false, "stt_part");
    }


    public MetaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "meta_info" (...),
        // so it does nothing on an existing table; with false, SQLite reports an error if the
        // table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only file_id is NOT NULL; the other five TEXT columns accept the NULL that bindValues
        // leaves when a getter returns null.
        db.execSQL("CREATE TABLE " + constraint + "\"meta_info\" (" +
                "\"file_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileId
                "\"vspp_info\" TEXT," + // 1: vsspInfo
                "\"stt_all\" TEXT," + // 2: sttAll
                "\"stt_original_part\" TEXT," + // 3: sttOriginalPart
                "\"vspp_original_int_array\" TEXT," + // 4: vsppOriginalArray
                "\"stt_part\" TEXT);"); // 5: sttPart
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"meta_info\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FileInfo entity) {
        // A null field is skipped rather than bound, so clearing first keeps a reused statement
        // from carrying the previous entity's value into that slot instead of NULL.
        stmt.clearBindings();
 
        // Bind indexes start at 1 while Properties ordinals start at 0, so property n goes to
        // parameter n+1. A null fileId leaves parameter 1 NULL, and the NOT NULL key then rejects
        // the insert.
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }
 
        String vsspInfo = entity.getContent();
        if (vsspInfo != null) {
            stmt.bindString(2, vsspInfo);
        }
 
        String sttAll = entity.getTitle();
        if (sttAll != null) {
            stmt.bindString(3, sttAll);
        }
 
        String sttOriginalPart = entity.getTag();
        if (sttOriginalPart != null) {
            stmt.bindString(4, sttOriginalPart);
        }
 
        String vsppOriginalArray = entity.getDesc();
        if (vsppOriginalArray != null) {
            stmt.bindString(5, vsppOriginalArray);
        }
 
        String sttPart = entity.getSummary();
        if (sttPart != null) {
            stmt.bindString(6, sttPart);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileInfo entity) {
        // This has the same bindings as the DatabaseStatement overload, for the platform
        // SQLiteStatement; a change to one must be mirrored in the other.
        stmt.clearBindings();
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }
 
        String vsspInfo = entity.getContent();
        if (vsspInfo != null) {
            stmt.bindString(2, vsspInfo);
        }
 
        String sttAll = entity.getTitle();
        if (sttAll != null) {
            stmt.bindString(3, sttAll);
        }
 
        String sttOriginalPart = entity.getTag();
        if (sttOriginalPart != null) {
            stmt.bindString(4, sttOriginalPart);
        }
 
        String vsppOriginalArray = entity.getDesc();
        if (vsppOriginalArray != null) {
            stmt.bindString(5, vsppOriginalArray);
        }
 
        String sttPart = entity.getSummary();
        if (sttPart != null) {
            stmt.bindString(6, sttPart);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        // This reads columns offset to offset+5. For example, with offset 6, fileId is column 6
        // and sttPart is column 11. Each isNull check turns SQL NULL into a Java null.
        FileInfo entity = new FileInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vsspInfo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sttAll
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sttOriginalPart
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vsppOriginalArray
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // sttPart
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileInfo entity, int offset) {
        // This overwrites every field of an existing instance in place, which isEntityUpdateable
        // permits by returning true.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileInfo entity, long rowId) {
        // The key is the caller-supplied fileId, not SQLite's rowid, so rowId is ignored.
        return entity.getFileId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileInfo entity) {
        if(entity != null) {
            return entity.getFileId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FileInfo entity) {
        // There is no null check here, unlike getKey, so the entity must be non-null.
        return entity.getFileId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}

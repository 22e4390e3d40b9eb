/*
 * Maps ShareRecord objects to rows of the SQLite table Share through greenDAO's AbstractDao, keyed
 * by the string column FileID. bindValues writes four fields into statement parameters 1 to 4, and
 * the readKey and readEntity methods read the same four columns from a cursor at a given offset.
 * Unlike the string fields, shareTime is an int held in a NOT NULL INTEGER column, so it is always
 * bound and read without a null check.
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
import unnamed.ShareRecord;

/** 
 * DAO for table "Share".
*/
public class ShareInfoDao extends AbstractDao<ShareRecord, String> {

    public static final String TABLENAME = "Share";

    /**
     * Properties of entity ShareRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * true marks fileId as the primary key, stored in the column FileID; ordinal 0 is its
         * cursor offset.
         */
        public final static Property FileId = new Property(0, String.class, "fileId", true, "FileID");
        /**
         * int.class gives an INTEGER NOT NULL column in createTable, since a primitive int cannot
         * be null.
         */
        public final static Property ShareTime = new Property(1, int.class, "shareTime", false, "shareTime");
        public final static Property OutUrl = new Property(2, String.class, "outUrl", false, "outUrl");
        public final static Property Audiourl = new Property(3, String.class, "audiourl", false, "audiourl");
    }


    public ShareInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only FileID and shareTime are NOT NULL; outUrl and audiourl accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Share\" (" +
                "\"FileID\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileId
                "\"shareTime\" INTEGER NOT NULL ," + // 1: shareTime
                "\"outUrl\" TEXT," + // 2: outUrl
                "\"audiourl\" TEXT);"); // 3: audiourl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Share\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShareRecord entity) {
        // Clearing first keeps a skipped null string from reusing a value bound earlier to the
        // same statement.
        stmt.clearBindings();
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }
        // shareTime is bound unconditionally; the int is widened to long for bindLong, so any int
        // value fits.
        stmt.bindLong(2, entity.getShareTime());
 
        String outUrl = entity.getOutUrl();
        if (outUrl != null) {
            stmt.bindString(3, outUrl);
        }
 
        String audiourl = entity.getAudioUrl();
        if (audiourl != null) {
            stmt.bindString(4, audiourl);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShareRecord entity) {
        // This mirrors the DatabaseStatement overload for SQLiteStatement; change both together.
        stmt.clearBindings();
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }
        stmt.bindLong(2, entity.getShareTime());
 
        String outUrl = entity.getOutUrl();
        if (outUrl != null) {
            stmt.bindString(3, outUrl);
        }
 
        String audiourl = entity.getAudioUrl();
        if (audiourl != null) {
            stmt.bindString(4, audiourl);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShareRecord readEntity(Cursor cursor, int offset) {
        // This reads columns offset to offset+3, for example 4 to 7 when offset is 4. shareTime
        // uses getInt directly because its column is NOT NULL.
        ShareRecord entity = new ShareRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileId
            cursor.getInt(offset + 1), // shareTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // outUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // audiourl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShareRecord entity, int offset) {
        // This refreshes an existing instance in place, as permitted by isEntityUpdateable.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setShareTime(cursor.getInt(offset + 1));
        entity.setOutUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAudioUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ShareRecord entity, long rowId) {
        // FileID comes from the entity, not from SQLite's rowid, so rowId is ignored.
        return entity.getFileId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ShareRecord entity) {
        if(entity != null) {
            return entity.getFileId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ShareRecord entity) {
        // The entity must be non-null; only getKey guards against null.
        return entity.getFileId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * greenDAO data access object that stores ShareDetails entities in the ad_info table under a
 * String key. Properties describes the four TEXT columns for query building, createTable and
 * dropTable manage the schema, bindValues copies entity getters into statement parameters, and
 * readEntityAt/readInto map cursor columns back. Column position is the shared contract: file_id,
 * status, last_operate_time and other are parameters 1 to 4 and cursor columns offset+0 to
 * offset+3, and they hold the entity's title, url, audioUrl and outUrl in that order.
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
import unnamed.ShareDetails;

public class AdInfoDao extends AbstractDao<ShareDetails, String> {

    public static final String TABLENAME = "ad_info";

    public AdInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    


    /**
     * Properties of entity ShareDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number in each Property is its column position and must match createTable and
         * the read methods; only fileId is marked as the primary key.
         */
        public final static Property fileId = new Property(0, String.class, "fileId", true, "file_id");
        public final static Property status = new Property(1, String.class, "status", false, "status");
        public final static Property lastOperateTime = new Property(2, String.class, "lastOperateTime", false, "last_operate_time");
        public final static Property other = new Property(3, String.class, "other", false, "other");
    }


    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "ad_info" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ad_info\" (" + //
                "\"file_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileId
                "\"status\" TEXT," + // 1: status
                "\"last_operate_time\" TEXT," + // 2: lastOperateTime
                "\"other\" TEXT);"); // 3: other
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ad_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShareDetails entity) {
        // clearBindings resets every parameter to NULL first, so a null getter that skips its bind
        // stores NULL rather than a value left from the previous entity.
        stmt.clearBindings();

        // The title is bound into the file_id primary key column; a null title leaves it NULL, and
        // the NOT NULL constraint then rejects the insert.
        String fileId = entity.getTitle();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }

        String status = entity.getUrl();
        if (status != null) {
            stmt.bindString(2, status);
        }

        String lastOperateTime = entity.getAudioUrl();
        if (lastOperateTime != null) {
            stmt.bindString(3, lastOperateTime);
        }

        String other = entity.getOutUrl();
        if (other != null) {
            stmt.bindString(4, other);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShareDetails entity) {
        stmt.clearBindings();

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(3, audioUrl);
        }

        String outUrl = entity.getOutUrl();
        if (outUrl != null) {
            stmt.bindString(4, outUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return readKeyString(cursor, offset);
    }

    
    public String readKeyString(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the column at
        // offset+0; a plain query on this table uses offset 0 and reads column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ShareDetails readEntity(Cursor cursor, int offset) {
        return readEntityAt(cursor, offset);
    }

    
    public ShareDetails readEntityAt(Cursor cursor, int offset) {
        // Builds a new entity, turning SQL NULL into null for each column rather than an empty
        // string.
        ShareDetails entity = new ShareDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // audioUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // outUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShareDetails entity, int offset) {
        readInto(cursor, entity, offset);
    }

    /**
     * Overwrites all four fields of the given entity, setting null wherever the column is NULL.
     */
    public void readInto(Cursor cursor, ShareDetails entity, int offset) {
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAudioUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOutUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }



    @Override
    protected final String updateKeyAfterInsert(ShareDetails entity, long rowId) {
        return entity.getTitle();
    }

    @Override
    public String getKey(ShareDetails entity) {
        if (entity != null) {
            return entity.getTitle();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShareDetails entity) {
        // Dereferences entity, so a null entity throws NullPointerException, unlike getKey, which
        // returns null.
        return entity.getTitle() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps RecordInfo objects to rows of the SQLite table "record_info" for greenDAO. The row has 17
 * columns, and its primary key is the text file id, which the caller supplies rather than the
 * database generating it. Each column has one position, and four places must agree on it: the
 * Properties ordinals, the column order in createTable, the 1-based bind indexes in both
 * bindValues methods, and the cursor offsets in readEntity. createTable and dropTable manage the
 * schema, bindValues writes an entity for insert or update, and readEntity builds or refreshes one
 * from a cursor.
 */
package com.iflytek.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/** 
 * DAO for table "record_info".
*/
public class RecordInfoDao extends AbstractDao<RecordInfo, String> {

    /**
     * The same name is also written out literally in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "record_info";

    /**
     * Properties of entity RecordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal: its position in the table and its cursor
         * offset, while the bind index is one higher. FileId is the only property flagged as the
         * primary key, which matches TEXT PRIMARY KEY in createTable.
         */
        public final static Property FileId = new Property(0, String.class, "fileId", true, "file_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "file_name");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Desc = new Property(3, String.class, "desc", false, "desc");
        /**
         * Date, Duration, AddressHide, RingDuration and ModifyTime use primitive types, which is
         * why their columns are NOT NULL and why bindValues binds them even when they are 0.
         */
        public final static Property Date = new Property(4, long.class, "date", false, "date");
        public final static Property Duration = new Property(5, int.class, "duration", false, "duration");
        public final static Property Type = new Property(6, String.class, "type", false, "type");
        public final static Property Status = new Property(7, String.class, "status", false, "status");
        public final static Property CallName = new Property(8, String.class, "callName", false, "call_name");
        public final static Property CallNumber = new Property(9, String.class, "callNumber", false, "call_number");
        public final static Property Address = new Property(10, String.class, "address", false, "address");
        public final static Property AddressHide = new Property(11, int.class, "addressHide", false, "address_hide");
        public final static Property RingDuration = new Property(12, int.class, "ringDuration", false, "ring_duration");
        public final static Property TagInfo = new Property(13, String.class, "tagInfo", false, "tag_info");
        public final static Property OrderId = new Property(14, String.class, "orderId", false, "order_id");
        public final static Property Realorderid = new Property(15, String.class, "realorderid", false, "realorderid");
        public final static Property ModifyTime = new Property(16, long.class, "modifyTime", false, "modify_time");
    }

    /**
     * Null when the DAO was built with the one-argument constructor, and attachEntity then passes
     * that null on to each entity.
     */
    private DaoSession daoSession;


    public RecordInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "record_info"
        // (...), so a second call does nothing instead of failing. It also means a table that
        // already exists keeps its old columns.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order 0 to 16. A new column has to be added here, in
        // Properties, in both bindValues methods and in both readEntity methods, all at the same
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"record_info\" (" +
                "\"file_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileId
                "\"file_name\" TEXT ," + // 1: fileName
                "\"title\" TEXT ," + // 2: title
                "\"desc\" TEXT ," + // 3: desc
                "\"date\" INTEGER NOT NULL ," + // 4: date
                "\"duration\" INTEGER NOT NULL ," + // 5: duration
                "\"type\" TEXT ," + // 6: type
                "\"status\" TEXT ," + // 7: status
                "\"call_name\" TEXT ," + // 8: callName
                "\"call_number\" TEXT ," + // 9: callNumber
                "\"address\" TEXT ," + // 10: address
                "\"address_hide\" INTEGER NOT NULL ," + // 11: addressHide
                "\"ring_duration\" INTEGER NOT NULL ," + // 12: ringDuration
                "\"tag_info\" TEXT ," + // 13: tagInfo
                "\"order_id\" TEXT ," + // 14: orderId
                "\"realorderid\" TEXT ," + // 15: realorderid
                "\"modify_time\" INTEGER NOT NULL);"); // 16: modifyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is absent, and execSQL turns
        // that into an exception.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordInfo entity) {
        // The statement is reused for entity after entity, and null strings are skipped rather
        // than bound. Clearing first turns every skipped parameter into NULL. Without it, a null
        // title would keep the previous entity's title.
        stmt.clearBindings();

        String fileId = entity.getFileId();
        if (fileId != null) {
            // Bind indexes are 1-based, so ordinal 0 (fileId) binds at 1. A null fileId leaves
            // parameter 1 NULL, and the NOT NULL primary key then rejects the row.
            stmt.bindString(1, fileId);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        // Primitive columns are bound every time; the int getters widen to long for bindLong.
        stmt.bindLong(5, entity.getDate());
        stmt.bindLong(6, entity.getDuration());
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
        String callName = entity.getCallName();
        if (callName != null) {
            stmt.bindString(9, callName);
        }
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(10, callNumber);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
        stmt.bindLong(12, entity.getAddressHide());
        stmt.bindLong(13, entity.getRingDuration());
        String tagInfo = entity.getTagInfo();
        if (tagInfo != null) {
            stmt.bindString(14, tagInfo);
        }
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(15, orderId);
        }
        String realorderid = entity.getRealorderid();
        if (realorderid != null) {
            stmt.bindString(16, realorderid);
        }
        // modifyTime is the last column, ordinal 16, so it binds at 17.
        stmt.bindLong(17, entity.getModifyTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordInfo entity) {
        stmt.clearBindings();

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        stmt.bindLong(5, entity.getDate());
        stmt.bindLong(6, entity.getDuration());
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
        String callName = entity.getCallName();
        if (callName != null) {
            stmt.bindString(9, callName);
        }
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(10, callNumber);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
        stmt.bindLong(12, entity.getAddressHide());
        stmt.bindLong(13, entity.getRingDuration());
        String tagInfo = entity.getTagInfo();
        if (tagInfo != null) {
            stmt.bindString(14, tagInfo);
        }
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(15, orderId);
        }
        String realorderid = entity.getRealorderid();
        if (realorderid != null) {
            stmt.bindString(16, realorderid);
        }
        stmt.bindLong(17, entity.getModifyTime());
    }

    @Override
    protected final void attachEntity(RecordInfo entity) {
        // The base class registers the entity first, and then the entity gets this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key column is offset +
        // 0. For a plain query of this table that is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public RecordInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. Text columns go through isNull so
        // that SQL NULL becomes Java null, while the NOT NULL numeric columns are read directly.
        RecordInfo entity = new RecordInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.getLong(offset + 4), // date
            cursor.getInt(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // callName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // callNumber
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address
            cursor.getInt(offset + 11), // addressHide
            cursor.getInt(offset + 12), // ringDuration
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tagInfo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // orderId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // realorderid
            cursor.getLong(offset + 16) // modifyTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecordInfo entity, int offset) {
        // Overwrites every field of an existing instance, the key included, from the row at
        // offset.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.getLong(offset + 4));
        entity.setDuration(cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCallName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCallNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAddressHide(cursor.getInt(offset + 11));
        entity.setRingDuration(cursor.getInt(offset + 12));
        entity.setTagInfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOrderId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRealorderid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setModifyTime(cursor.getLong(offset + 16));
     }
    
    @Override
    protected final String updateKeyAfterInsert(RecordInfo entity, long rowId) {
        // The key is the caller-supplied fileId, so the SQLite rowId returned by the insert is
        // ignored and the key stays as it was.
        return entity.getFileId();
    }
    
    @Override
    public String getKey(RecordInfo entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getFileId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordInfo entity) {
        // Expects a non-null entity; a null fileId counts as having no key.
        return entity.getFileId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh RecordInfo objects that already exist.
        return true;
    }
    
}

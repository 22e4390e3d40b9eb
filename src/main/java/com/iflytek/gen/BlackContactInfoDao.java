/*
 * greenDAO data access object for BlackContactInfo in the CallBlackContacts table, keyed by an
 * auto-incremented Long id. The column order id, ContactID, ContactNumber, ContactName is shared
 * by createTable, Properties, both bindValues overloads (parameters 1 to 4) and the cursor reads
 * (offset+0 to offset+3), so changing one without the others misaligns the fields. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity, so later update or delete
 * calls, which look rows up by getKey, can find it.
 */
package com.iflytek.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.BlackContactInfo;
import unnamed.DaoSession;

public class BlackContactInfoDao extends AbstractDao<BlackContactInfo, Long> {

    /**
     * The table name has mixed case and is always double-quoted in the SQL here.
     */
    public static final String TABLENAME = "CallBlackContacts";

    public BlackContactInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    


    /**
     * Properties of entity BlackContactInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is a boxed Long so that null can mean no row yet; the SQL column names (ContactID and
         * so on) are capitalized differently from the Java property names.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property contactId = new Property(1, String.class, "contactId", false, "ContactID");
        public final static Property contactNumber = new Property(2, String.class, "contactNumber", false, "ContactNumber");
        public final static Property contactName = new Property(3, String.class, "contactName", false, "ContactName");
    }


    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CallBlackContacts\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ContactID\" TEXT," + // 1: contactId
                "\"ContactNumber\" TEXT," + // 2: contactNumber
                "\"ContactName\" TEXT);"); // 3: contactName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CallBlackContacts\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlackContactInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // If id is null, parameter 1 stays NULL and SQLite assigns the next id; for example, it
        // assigns 6 if the largest id ever used is 5. A non-null id is inserted as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ContactID = entity.getContactId();
        if (ContactID != null) {
            stmt.bindString(2, ContactID);
        }

        String ContactNumber = entity.getContactNumber();
        if (ContactNumber != null) {
            stmt.bindString(3, ContactNumber);
        }

        String ContactName = entity.getContactName();
        if (ContactName != null) {
            stmt.bindString(4, ContactName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BlackContactInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ContactID = entity.getContactId();
        if (ContactID != null) {
            stmt.bindString(2, ContactID);
        }

        String ContactNumber = entity.getContactNumber();
        if (ContactNumber != null) {
            stmt.bindString(3, ContactNumber);
        }

        String ContactName = entity.getContactName();
        if (ContactName != null) {
            stmt.bindString(4, ContactName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyLong(cursor, offset);
    }

    
    public Long readKeyLong(Cursor cursor, int offset) {
        // The isNull check makes a NULL id come back as null instead of going through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BlackContactInfo readEntity(Cursor cursor, int offset) {
        return readEntityAt(cursor, offset);
    }

    
    /**
     * Builds a new entity with the four columns in schema order, mapping each NULL column to null.
     */
    public BlackContactInfo readEntityAt(Cursor cursor, int offset) {
        BlackContactInfo entity = new BlackContactInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contactNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // contactName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BlackContactInfo entity, int offset) {
        readInto(cursor, entity, offset);
    }

    /**
     * Like readEntityAt, but it fills the caller's entity and overwrites all four fields.
     */
    public void readInto(Cursor cursor, BlackContactInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContactName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }



    @Override
    protected final Long updateKeyAfterInsert(BlackContactInfo entity, long rowId) {
        // rowId equals the new id because id is the INTEGER PRIMARY KEY. Inserting with a null id
        // where the highest id was 5 sets the entity's id to 6 and returns 6.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BlackContactInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BlackContactInfo entity) {
        // False for an entity whose id is still null, which is the state before its first insert;
        // a null entity throws.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}

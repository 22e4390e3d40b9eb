/*
 * Maps Order objects to rows of the SQLite table order_info through greenDAO's AbstractDao, keyed
 * by the string column order_id. Writes go through bindValues, which copies six getters into
 * statement parameters 1 to 6. Reads go through readKey and the two readEntity methods, which take
 * the same columns back from a cursor at a given offset. The table also stores a file_id, but here
 * it is an ordinary nullable column, not a key. The column order in createTable, the Properties
 * ordinals, the bind indexes and the cursor offsets must change together.
 */
package com.iflytek.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.iflytek.recinbox.bl.db.entities.Order;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/** 
 * DAO for table "order_info".
*/
public class OrderDao extends AbstractDao<Order, String> {

    public static final String TABLENAME = "order_info";

    /**
     * Properties of entity Order.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset for the key column, and true marks orderid as the primary
         * key, stored in order_id.
         */
        public final static Property Orderid = new Property(0, String.class, "orderid", true, "order_id");
        public final static Property Orderstatus = new Property(1, String.class, "orderstatus", false, "order_status");
        public final static Property OrderType = new Property(2, String.class, "orderType", false, "order_type");
        /**
         * The column name differs from the property name: paidtime is stored in pay_time, so
         * queries should go through this Property rather than a typed column name.
         */
        public final static Property Paidtime = new Property(3, String.class, "paidtime", false, "pay_time");
        public final static Property Establishtime = new Property(4, String.class, "establishtime", false, "establish_time");
        /**
         * fileId is not a key here (false), and the file_id column has no constraint, so any
         * number of orders may share one value, or have none.
         */
        public final static Property FileId = new Property(5, String.class, "fileId", false, "file_id");
    }


    public OrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the table is created only if absent; with false, SQLite reports an
        // error when order_info already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only order_id is NOT NULL; the other five TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"order_info\" (" +
                "\"order_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: orderid
                "\"order_status\" TEXT," + // 1: orderstatus
                "\"order_type\" TEXT," + // 2: orderType
                "\"pay_time\" TEXT," + // 3: paidtime
                "\"establish_time\" TEXT," + // 4: establishtime
                "\"file_id\" TEXT);"); // 5: fileId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"order_info\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Order entity) {
        // Null fields are skipped, not bound, so clearing first leaves their parameters NULL
        // instead of holding values from an earlier use of the statement.
        stmt.clearBindings();
 
        // Parameter n+1 receives property n. For example, orderid goes to 1 and fileId to 6. A
        // null orderid leaves parameter 1 NULL, which the NOT NULL primary key rejects.
        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(1, orderid);
        }
 
        String orderstatus = entity.getOrderstatus();
        if (orderstatus != null) {
            stmt.bindString(2, orderstatus);
        }
 
        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(3, orderType);
        }
 
        String paidtime = entity.getPaidtime();
        if (paidtime != null) {
            stmt.bindString(4, paidtime);
        }
 
        String establishtime = entity.getEstablishtime();
        if (establishtime != null) {
            stmt.bindString(5, establishtime);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(6, fileId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Order entity) {
        // This mirrors the DatabaseStatement overload for the platform SQLiteStatement; keep both
        // in step.
        stmt.clearBindings();
 
        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(1, orderid);
        }
 
        String orderstatus = entity.getOrderstatus();
        if (orderstatus != null) {
            stmt.bindString(2, orderstatus);
        }
 
        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(3, orderType);
        }
 
        String paidtime = entity.getPaidtime();
        if (paidtime != null) {
            stmt.bindString(4, paidtime);
        }
 
        String establishtime = entity.getEstablishtime();
        if (establishtime != null) {
            stmt.bindString(5, establishtime);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(6, fileId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; it is 0 for a plain query on
        // order_info.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Order readEntity(Cursor cursor, int offset) {
        // This reads columns offset to offset+5 in Properties order; for example, with offset 6,
        // orderid is column 6 and fileId is column 11. Each NULL becomes a Java null.
        Order entity = new Order(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderstatus
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orderType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // paidtime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // establishtime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // fileId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Order entity, int offset) {
        // This refills an existing instance field by field from the same columns, which
        // isEntityUpdateable allows.
        entity.setOrderid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrderstatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrderType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPaidtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEstablishtime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Order entity, long rowId) {
        // order_id is supplied by the caller, not generated, so the SQLite rowId is ignored and
        // the key is the entity's own orderid.
        return entity.getOrderid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Order entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getOrderid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Order entity) {
        // The entity is dereferenced without a check, so callers must pass a non-null Order.
        return entity.getOrderid() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}

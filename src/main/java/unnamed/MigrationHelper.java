/*
 * Rebuilds greenDAO tables for a new schema while keeping their rows. migrate snapshots each
 * existing table into a temporary copy, then drops and recreates every table through its DAO's
 * static methods, then copies back the columns the snapshot and the new entity share. Snapshots
 * live in SQLite's temp schema, so tableExists searches it as well as the main schema. The steps
 * must run in this order, because after the drop the snapshot is the only copy of the data.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the rows of greenDAO tables over a schema change: each existing table is copied to a
 * temporary table, dropped and created again from its DAO, and the columns both versions share
 * are copied back. A new primitive column missing from the old table is filled with 0.
 */
public class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    private final Database db;

    public MigrationHelper(Database db) {
        this.db = db;
    }

    /**
     * Every snapshot exists before any drop, and every table is recreated before any restore, so
     * each INSERT targets the new layout.
     */
    public void migrate(List<Class<? extends AbstractDao<?, ?>>> daoClasses) {
        generateTempTables(daoClasses);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Reflection calls the DAO's static dropTable with true; a failure is only logged, and
            // the later steps still run.
            invokeTableMethod(daoClass, "dropTable", true);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            invokeTableMethod(daoClass, "createTable", false);
        }
        restoreData(daoClasses);
    }

    private void generateTempTables(List<Class<? extends AbstractDao<?, ?>>> daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            // A table not yet in the database gets no snapshot, so restoreData skips it and its
            // new table starts empty.
            if (!tableExists(tableName)) {
                continue;
            }
            String tempTableName = tableName + TEMP_SUFFIX;
            // Clears a snapshot left by an earlier run so the CREATE below cannot clash with the
            // name.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\"");
            db.execSQL("CREATE TEMPORARY TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\"");
        }
    }

    private void restoreData(List<Class<? extends AbstractDao<?, ?>>> daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            String tempTableName = tableName + TEMP_SUFFIX;
            if (!tableExists(tempTableName)) {
                continue;
            }
            List<String> oldColumns = getColumns(tempTableName);
            List<String> insertColumns = new ArrayList<>();
            List<String> selectColumns = new ArrayList<>();
            // Walks the new entity's properties, so old columns the entity no longer has are not
            // copied. Example: old (_id, NAME) and new _id, NAME, AGE int, NOTE String give INSERT
            // INTO "T" ("_id","NAME","AGE") SELECT "_id","NAME",0 FROM "T_TEMP", and NOTE is left
            // out.
            for (Property property : daoConfig.properties) {
                String column = property.columnName;
                if (oldColumns.contains(column)) {
                    insertColumns.add("\"" + column + "\"");
                    selectColumns.add("\"" + column + "\"");
                } else if (property.type.isPrimitive()) {
                    insertColumns.add("\"" + column + "\"");
                    selectColumns.add("0");
                }
            }
            // With no column to copy, the insert is skipped, but the snapshot is still dropped.
            if (!insertColumns.isEmpty()) {
                db.execSQL("INSERT INTO \"" + tableName + "\" (" + TextUtils.join(",", insertColumns)
                        + ") SELECT " + TextUtils.join(",", selectColumns) + " FROM \"" + tempTableName + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTableName + "\"");
        }
    }

    private boolean tableExists(String tableName) {
        Cursor cursor = null;
        try {
            // UNION ALL returns two rows, one count per schema, so the name is found whether the
            // table is permanent or temporary.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?"
                    + " UNION ALL SELECT COUNT(*) FROM sqlite_temp_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName, tableName});
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private List<String> getColumns(String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // LIMIT 0 fetches no rows, but the cursor still reports the column names.
            cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
            for (String name : cursor.getColumnNames()) {
                columns.add(name);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    private void invokeTableMethod(Class<? extends AbstractDao<?, ?>> daoClass, String methodName, boolean flag) {
        try {
            // getDeclaredMethod only finds a method declared on the DAO class itself that takes a
            // Database and a primitive boolean, and invoking it with a null receiver requires it
            // to be static.
            Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (Exception e) {
            Logger2.error(TAG, methodName + " failed for " + daoClass.getSimpleName(), e);
        }
    }
}

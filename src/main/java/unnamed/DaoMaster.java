/*
 * Defines a greenDAO schema at version 11 with seven entity tables. The static createAllTables and
 * dropAllTables walk the same seven DAO classes. The OpenHelper subclasses decide what happens
 * when the database is created or upgraded. A DaoMaster instance registers each DAO class so that
 * newSession can pass the collected configs to a DaoSession. A new entity has to be added to the
 * create, drop and register lists, and SCHEMA_VERSION has to be raised before the open helper will
 * see the change.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.iflytek.gen.AdInfoDao;
import com.iflytek.gen.AutoUploadInfoDao;
import com.iflytek.gen.BlackContactInfoDao;
import com.iflytek.gen.MetaInfoDao;
import com.iflytek.gen.OrderDao;
import com.iflytek.gen.RecordInfoDao;
import com.iflytek.gen.ShareInfoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers as the database version; raising it sends existing databases
     * through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 11;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // onCreate passes ifNotExists false, so creating a table that already exists fails there.
        AdInfoDao.createTable(db, ifNotExists);
        AutoUploadInfoDao.createTable(db, ifNotExists);
        BlackContactInfoDao.createTable(db, ifNotExists);
        MetaInfoDao.createTable(db, ifNotExists);
        OrderDao.createTable(db, ifNotExists);
        RecordInfoDao.createTable(db, ifNotExists);
        ShareInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdInfoDao.dropTable(db, ifExists);
        AutoUploadInfoDao.dropTable(db, ifExists);
        BlackContactInfoDao.dropTable(db, ifExists);
        MetaInfoDao.dropTable(db, ifExists);
        OrderDao.dropTable(db, ifExists);
        RecordInfoDao.dropTable(db, ifExists);
        ShareInfoDao.dropTable(db, ifExists);
    }

    /**
     * Handles only the creation of a fresh database; upgrade behaviour is left to subclasses such
     * as DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** Base of the helpers that carry the rows over a schema change (DatabaseHelper). */
    public static abstract class UpgradeOpenHelper extends OpenHelper {
        /**
         * Adds no behaviour of its own; being abstract, it must be subclassed, and any upgrade
         * handling lives in that subclass.
         */
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every upgrade, whatever the version pair, drops all seven tables and recreates them
            // empty; going from 10 to 11, for example, loses every stored row.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Recreating with ifNotExists false works here because the drop has just removed every
            // table.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * registerDaoClass builds one DaoConfig per DAO class for this database, and newSession later
     * hands the whole map to each session.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdInfoDao.class);
        registerDaoClass(AutoUploadInfoDao.class);
        registerDaoClass(BlackContactInfoDao.class);
        registerDaoClass(MetaInfoDao.class);
        registerDaoClass(OrderDao.class);
        registerDaoClass(RecordInfoDao.class);
        registerDaoClass(ShareInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to a session-scoped identity map, so within one session the same key loads the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

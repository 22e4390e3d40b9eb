/*
 * Opens the app database and decides what happens to its tables when the schema version changes.
 * On upgrade it hands the listed DAO tables to MigrationHelper and then creates any table still
 * missing; a downgrade is accepted and leaves the tables as they are.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.gen.AdInfoDao;
import com.iflytek.gen.AutoUploadInfoDao;
import com.iflytek.gen.BlackContactInfoDao;
import com.iflytek.gen.MetaInfoDao;
import com.iflytek.gen.OrderDao;
import com.iflytek.gen.RecordInfoDao;
import com.iflytek.gen.ShareInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends DaoMaster.UpgradeOpenHelper {
    private Context context;
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);

    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        try {
            MigrationHelper migrationHelper = new MigrationHelper(db);
            //需要进行升级的表，如有新增表，请添加到这个列表中。
            if (oldVersion == 1 || oldVersion == 2) {
                RecordInfoDao.dropTable(db, true);
            }

            List<Class<? extends AbstractDao<?, ?>>> classes = new ArrayList<>();
            classes.add(RecordInfoDao.class);
            classes.add(OrderDao.class);
            classes.add(AdInfoDao.class);
            classes.add(AutoUploadInfoDao.class);
            classes.add(BlackContactInfoDao.class);
            classes.add(MetaInfoDao.class);
            classes.add(ShareInfoDao.class);
            migrationHelper.migrate(classes);
            // Passing true means only tables that do not yet exist are created, so the tables
            // migration just produced are left alone.
            DaoMaster.createAllTables(db, true);
        } catch (ClassCastException e) {
            Logger2.error(TAG, "", e);
            throw e;
        }
    }

    /**
     * Overrides SQLiteOpenHelper's default, which throws on a lower version, so opening with an
     * older schema version goes ahead with the existing tables.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}

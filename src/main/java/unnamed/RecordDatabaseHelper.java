/*
 * Opens the legacy record database file at a fixed path under the storage root, creating its
 * directory first. Creating or upgrading the database only logs, so no tables are built here.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class RecordDatabaseHelper extends SQLiteOpenHelper {
    /**
     * When the file's stored version differs from this value, onUpgrade runs, and it only logs.
     */
    private static int DB_VERSION = 5;
    public RecordDatabaseHelper(Context context) {
        // The full file path is passed as the database name, so the file lives under the storage
        // root.
        super(context, getDatabasePath(context), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.debug("V1DatabaseHelper", "onCreate ");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug("V1DatabaseHelper", "onUpgrade ver:"+oldVersion+"=>"+newVersion);
    }

    /**
     * 获取存放数据库的路径,
     * 目录不存在时先创建
     *
     * @param context: 在此方法中没有用到
     * @return 数据库文件的路径
     */
    public static String getDatabasePath(Context context) {
        String pathName = StoragePaths.getRootDir() + "/db/";
        File filePath = new File(pathName);
        if(!filePath.exists()) {
            filePath.mkdirs();
        }
        // RecordMigrator builds this same root plus /db/recinbox1.0.db path by hand when it
        // renames the file afterwards.
        pathName = pathName + "recinbox1.0.db";

        Logger2.warn("V1DatabaseHelper", "getPathName: " + pathName);
        return pathName;
    }
}

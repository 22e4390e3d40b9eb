package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance = null;
    /**
     * The helper is static and created only once, with the context from the first getInstance
     * call.
     */
    private static RecordDatabaseHelper helper = null;
    private SQLiteDatabase database = null;
    /**
     * This counts the callers holding the database. It is opened on the first open, closed when
     * the count returns to 0, and reopened by a later open.
     */
    private AtomicInteger openCounter = new AtomicInteger();

    private DatabaseManager(Context context) {
        helper = new RecordDatabaseHelper(context);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    // use synchronize to prevent multi-thread call this method and make a mess
    public synchronized SQLiteDatabase openDatabase() {
        // increase counter by 1, open the database on the first open
        if (openCounter.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // decrease counter
        if (openCounter.decrementAndGet() == 0) {
            // only close database when no one open database
            database.close();
        }
    }
}

package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** The records whose result is on a play screen now (registered while the screen lives). */
public class ResultSync {
    private static final Set<String> openIds = new HashSet<>();

    public ResultSync(Context context) {
    }

    public void register(String fileId) {
        synchronized (openIds) {
            openIds.add(fileId);
        }
    }

    public void unregister(String fileId) {
        synchronized (openIds) {
            openIds.remove(fileId);
        }
    }

    public static boolean isOpen(String fileId) {
        synchronized (openIds) {
            return openIds.contains(fileId);
        }
    }
}

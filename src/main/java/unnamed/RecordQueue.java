package unnamed;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Records waiting for recognition, in order; the head is the one being recognized.
 */
public class RecordQueue {
    private static RecordQueue instance;

    private final List<RecordInfo> records = new ArrayList<>();

    private RecordQueue() {
    }

    public static synchronized RecordQueue getInstance() {
        if (instance == null) {
            instance = new RecordQueue();
        }
        return instance;
    }

    /**
     * Appends the record unless its file id is already queued.
     */
    public synchronized boolean add(RecordInfo record) {
        if (record == null || indexOf(record.getFileId()) >= 0) {
            return false;
        }
        return records.add(record);
    }

    /**
     * Position of the file id in the queue, or -1.
     */
    public synchronized int indexOf(String fileId) {
        if (fileId == null) {
            return -1;
        }
        for (int i = 0; i < records.size(); i++) {
            if (fileId.equals(records.get(i).getFileId())) {
                return i;
            }
        }
        return -1;
    }

    public synchronized RecordInfo getFirst() {
        return records.isEmpty() ? null : records.get(0);
    }

    public synchronized boolean remove(String fileId) {
        int index = indexOf(fileId);
        if (index < 0) {
            return false;
        }
        records.remove(index);
        return true;
    }

    public synchronized int size() {
        return records.size();
    }
}

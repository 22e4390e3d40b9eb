/*
 * Callbacks to accept or remove a TransferTask, feed and flush bytes, and report a task's steps.
 */
package unnamed;

public interface TransferCallback {
    boolean accept(TransferTask task);

    void remove(TransferTask task);

    int feed(byte[] data);

    void flush();

    void onStep(TransferTask task, int step);
}

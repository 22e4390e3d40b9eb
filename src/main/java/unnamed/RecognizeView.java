package unnamed;

/**
 * Screen that shows the recognition of one record; called on the main thread.
 */
public interface RecognizeView {

    /**
     * File id of the record on screen.
     */
    String getCurrentId();

    void updateItem(RecordItem item);

    void onItemStart(RecordItem item);

    void onItemProgress(RecordItem item);

    void onItemError(RecordItem item, int code);

    void refresh(String fileId);
}

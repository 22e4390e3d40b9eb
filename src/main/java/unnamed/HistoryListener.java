package unnamed;

/**
 * Callbacks from the record list adapter to its screen.
 */
public interface HistoryListener {
    /**
     * The list should go back to its default content (a REFRESH_TO_DEFAULT_LIST broadcast came in).
     */
    void onListRefresh();

    void onTextShown(String text);

    void onSearchCleared();

    void resetView();
}

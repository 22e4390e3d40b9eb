package unnamed;

/**
 * Base of the presenters in the MVP contracts. Each lifecycle hook does nothing unless the
 * presenter overrides it.
 */
public interface BasePresenter {

    default void onCreate() {
    }

    default void onViewAttached() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void release() {
    }
}

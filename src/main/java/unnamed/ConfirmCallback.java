package unnamed;

/**
 * Callback of a confirm prompt that only reports the confirm button; cancel just closes it.
 */
public interface ConfirmCallback {
    void onConfirm();
}

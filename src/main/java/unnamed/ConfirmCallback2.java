/*
 * Callback pair for a confirm choice and a cancel choice.
 */
package unnamed;

public interface ConfirmCallback2 {
    public void onConfirm();
    public void onCancel();
}

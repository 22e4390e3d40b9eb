/*
 * Callback pair for an input prompt: confirm with the entered value, or cancel.
 */
package unnamed;

public interface InputCallback<T>
{
    void onConfirm(T newString);
    
    void onCancel();
}

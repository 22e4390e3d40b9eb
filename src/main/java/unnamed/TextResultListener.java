/*
 * Callback interface with a single onResult method that receives a BasePresenter.
 */
package unnamed;

public interface TextResultListener {
    public void onResult(BasePresenter presenter);
}

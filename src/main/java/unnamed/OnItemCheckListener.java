/*
 * Callback reporting that a view became checked or unchecked, along with its new state.
 */
package unnamed;

import android.view.View;

public interface OnItemCheckListener {
    public void onItemChecked(View view, boolean isChecked);
}

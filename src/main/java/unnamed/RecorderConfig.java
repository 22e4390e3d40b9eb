/*
 * Mutable holder for a recording source, a Bundle of extra values and an enabled flag; the code
 * here has setters only and no getters.
 */
package unnamed;

import android.os.Bundle;

public class RecorderConfig {
    private RecordSource callback;
    private Bundle extras;
    private boolean enabled;

    public void setCallback(RecordSource callback) {
        this.callback = callback;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Reports an import's end: finished, with an interrupted flag and the data, or stopped.
 */
package unnamed;

import com.iflytek.recinbox.bl.imported.ImportedData;

public interface ImportCallback {
	void onImportFinished(boolean pInterrupted, ImportedData pData);
	void onImportStopped();
}

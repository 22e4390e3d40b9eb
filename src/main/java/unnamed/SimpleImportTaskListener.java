package unnamed;

/**
 * No-op base class. The constructor is protected, so subclasses override only the callbacks they
 * need.
 */
public class SimpleImportTaskListener implements ImportTask.ImportTaskListener {
	protected SimpleImportTaskListener() {}

	@Override
	public void onStart(ImportTask task) {}
	@Override
	public void onPause(ImportTask task) {}
	@Override
	public void onEnd(ImportTask task) {}
}

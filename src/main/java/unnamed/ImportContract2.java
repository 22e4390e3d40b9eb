/*
 * Groups three import roles. The view hands out a Reactive Streams subscriber for each file path
 * and shows errors or dismisses progress. The presenter is attached to an activity and starts or
 * cancels an import. The listener stores an imported record with its duration, or cleans up after
 * a temporary file.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.imported.ImportConstant;
import com.iflytek.recinbox.bl.imported.ImportedData;
import com.iflytek.recinbox.view.history.presenter.ImportPresenter;

import org.reactivestreams.Subscriber;

import java.io.File;

public class ImportContract2 {

    public interface ImportView extends TextResultListener {
        Subscriber<ImportPresenter.ImportStatus> importFile(String filePath);
        void showError(ImportConstant.ErrorCause error);
        void dismissProgress();
    }

    public interface ImportPresenter2 extends BasePresenter {
        void attachActivity(Activity activity);
        void startImport(Context context, ImportedData data, boolean needS3);
        void cancelImport();
        void dismissDialog();

    }

    public interface ImportListener {
        void addImportedRecord(RecordInfo record, long duration);
        void cleanImport(File tempFile);
    }
}

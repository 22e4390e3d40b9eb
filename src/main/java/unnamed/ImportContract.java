/*
 * Declares the presenter and view sides of the import screen. The presenter loads the list,
 * imports a URI and handles row clicks; the view receives single items, lists, a start signal and
 * errors.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.iflytek.recinbox.bl.imported.ImportConstant;
import com.iflytek.recinbox.bl.imported.ImportedData;

import java.util.List;

public interface ImportContract {

    interface ImportPresenter2 extends BasePresenter {
        void loadImportList(Context context);

        void importFromUri(Context context, Uri uri);

        void onItemClick(int position);
    }

    interface ImportView extends TextResultListener {

        void showImportedAudio(ImportedData importedData);

        void showImportedList(List<ImportedData> dataList);

        void onImportStarted();

        void showImportError(ImportConstant.ErrorCause errorCause, String errorMsg);
    }

}

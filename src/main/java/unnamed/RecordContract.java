package unnamed;

import io.reactivex.Observable;
import android.app.FragmentManager;
import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

/**
 * View and presenter pair for a single record's screen.
 */
public interface RecordContract {

  interface RecordView extends TextResultListener {
    void showTextResult(String fullText);

    void showToast(String msg, int toastTime);

    void showPlayMask();

    void hideLoading();

    void showTransferring();

    void showTips(String text);

    void loadDocPanel();

    void showOneMinuteTransfer(boolean isShow);

    void showNoneResult(int state);

    void updateLastPosition(int highestPos);

    void showEmptyResult();
  }

  interface RecordPresenter extends BasePresenter {

    /**
     * loadText takes the record to show; onPageLoaded reads its sentences once the text page is
     * ready.
     */
    void loadText(RecordInfo recordInfo);

    void onPageLoaded();

    void onLoadTextFinish(boolean status);

    void startOneMinuteTransfer(Context context, RecordInfo recordInfo);

    void startManualTransfer(Context context, RecordInfo recordInfo);

    boolean canTransfer();

    void destroy();

    /**
     * Rename needs a FragmentManager in addition to the context and the record.
     */
    Observable<String> renameRecord(Context context, RecordInfo recordInfo, FragmentManager fm);
  }
}

package unnamed;

import android.app.FragmentManager;
import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

/**
 * View and presenter pair for a single record's screen.
 */
public interface RecordContract {

  interface RecordView extends TextResultListener {
    void showError(String error, int errorCode);

    void showEmpty();

    void showText(String text);

    void showProgress(int position);

    void showTitle(String title);

    void setLoading(boolean loading);

    void showCount(int count);

    void hideLoading();

    void finishRefresh();

    void showContent();
  }

  interface RecordPresenter extends BasePresenter {

    /**
     * load takes the record to show, and refresh reloads it.
     */
    void load(RecordInfo recordInfo);

    void refresh();

    void setAutoPlay(boolean auto);

    boolean isSelectionMode();

    void rename(Context context, RecordInfo info);

    void save(Context context, RecordInfo recordInfo);

    /**
     * Export needs a FragmentManager in addition to the context and the record.
     */
    brt<String> export(Context context, RecordInfo recordInfo, FragmentManager fm);
  }
}

/*
 * Pairs a view that lists records and shows a user card with a presenter that loads both and is
 * released when done.
 */
package unnamed;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.UserCardLongInfo;

import java.util.List;

public interface TransferContract {

  interface TransferView extends TextResultListener {
    void showRecords(List<RecordInfo> list);

    void showUserCard(UserCardLongInfo info);
  }

  interface TransferPresenter extends BasePresenter {
    void loadRecords();

    void loadUserCards();

    void release();
  }
}

/*
 * Pairs a presenter that loads or refreshes VIP information for a record with a view that shows
 * loading, messages, the result and an invalid-account state.
 */
package unnamed;

import com.iflytek.entity.VipResultInfo;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

public class VipContract {
  public static interface VipPresenter extends BasePresenter {

    void refresh();

    void loadVipInfo(RecordInfo recordInfo);
  }

  public static interface VipView extends TextResultListener {
    void showLoading();

    void showMessage(String message);

    void hideLoading();

    void showVipInfo(VipResultInfo info);

    void onAccountInvalid();
  }
}

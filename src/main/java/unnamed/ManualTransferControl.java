/*
 * Sends a record to human transcription through IflytekLybClient and passes that record's order
 * state on to a TransferCallback. startHumanOrder builds a JSON order by string concatenation from
 * the record's file name, duration, title and order id. onResult, the OrderStateResultListener
 * method, searches a returned order list for the entry whose file path matches the record and
 * reports its state.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.sdk.Order;
import com.iflytek.recinbox.sdk.OrderStateResultListener;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.List;

public class ManualTransferControl implements OrderStateResultListener {

  private static final String TAG = "ManualTransferControl";

  private Context context;
  private TransferCallback callback;
  private RecordInfo recordInfo;
  /**
   * Order id of the most recent matching order seen in onResult; it stays empty until a match
   * arrives.
   */
  private String lastOrderId = "";
  private IflytekLybClient lybClient;

  public interface TransferCallback {
    void onOrderState(String orderStatus);
  }

  public ManualTransferControl(Context context, RecordInfo recordInfo,
                               TransferCallback callback) {
    this.recordInfo = recordInfo;
    this.callback = callback;
    this.context = context;
    lybClient = new IflytekLybClient(this.context);
  }


  public void startHumanOrder(boolean getContentOnly) {
    if (recordInfo != null) {
      Logger2.debug(TAG, recordInfo.toString());
      // The description is preferred as the title; an empty or null description falls back to
      // getTitle.
      String title = recordInfo.getDesc();
      if (TextUtils.isEmpty(title)) {
        title = recordInfo.getTitle();
      }
      // Duration is sent as a quoted string, and desc is always empty. The title is the user's
      // text, so it is escaped for JSON.
      title = StringEscapeUtils.escapeJson(title);
      String orderJson = "{\"filePath\":\""
          + recordInfo.getFileName()
          + "\",\"duration\":\""
          + recordInfo.getDuration()
          + "\",\"title\":\""
          + title
          + "\",\"orderid\":\""
          + recordInfo.getOrderId()
          + "\",\"desc\":\"\"}";
      IflytekLybClient.setHeaderState(true);
      lybClient.startHumanOrder(orderJson);
    }
  }

  @Override
  public void onResult(String errorCode, String errorDesc, List<Order> orderList) {
    // Only errorCode "000000" is handled; for any other code the callback is not called at all.
    if ("000000".equals(errorCode)) {
      String filepath = recordInfo.getFileName();
      String orderTaskStatus = "";
      int size = orderList.size();
      boolean found = false;
      for (int i = 0; i < size; i++) {
        Order order = orderList.get(i);

        // File paths are compared ignoring case, and the first matching order wins because the
        // loop breaks.
        if (filepath.equalsIgnoreCase(order.getFilepath())) {
          if (callback != null) {
            callback.onOrderState(order.getOrderState());
          }
          lastOrderId = order.getOrderId();
          found = true;
          break;
        }
      }
      // With no matching order the callback still fires, with an empty string, so callers see ""
      // as the no-order state.
      if (!found) {
        if (callback != null) {
          callback.onOrderState(orderTaskStatus);
        }
      }
    }
  }
}

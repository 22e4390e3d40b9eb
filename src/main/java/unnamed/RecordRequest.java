package unnamed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

// The request body built from a record.
class RecordRequest {

  @SerializedName("filePath")
  private String filePath;

  @SerializedName("duration")
  private long duration;

  @SerializedName("title")
  private String title;

  @SerializedName("orderid")
  private String orderId;

  private String realOrderId;

  @SerializedName("desc")
  private String description;

  /**
   * A null record yields a request of empty strings and zero duration. Later values come straight
   * from the record and are not re-defaulted.
   */
  RecordRequest(RecordInfo info) {
    // Initialize default parameters.
    filePath = "";
    duration = 0;
    title = "";
    orderId = "";
    realOrderId = "";
    description = "";

    // Validate record info.
    if (null == info) {
      return;
    }

    // FilePath for recorded file.
    filePath = info.getFileName();

    // Duration of the record.
    duration = info.getDuration();

    // Title is the record description, or the record title if that is empty.
    title = info.getDesc();
    // The description takes priority. The title is used only when the description is empty or
    // null.
    if (TextUtils.isEmpty(title)) {
      title = info.getTitle();
    }

    // Real order identifier.
    if (!TextUtils.isEmpty(info.getRealorderid())) {
      realOrderId = info.getRealorderid();
    }

    // Order identifier.
    Order order = info.getOrder();
    // Stays empty when the record has no order.
    orderId = "";
    if (null != order) {
      orderId = order.getOrderid();
    }
  }
}

/*
 * Serializable response body holding a list of RecordInfo entries on top of the fields inherited
 * from BaseResponseData.
 */
package com.iflytek.base.http.data;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponseData;

/**
 * 订购列表--响应体对象
 */

public class OrderResponseData extends BaseResponseData implements Serializable {

  private List<RecordInfo> orderList;

  public List<RecordInfo> getOrderList() {
    return orderList;
  }

  public void setOrderList(List<RecordInfo> orderList) {
    this.orderList = orderList;
  }

  @Override
  public String toString() {
    // Requires orderList to be set; a null list makes toString throw NullPointerException.
    return "OrderResponseData{" +
        "orderList=" + orderList.toString() +
        '}';
  }
}

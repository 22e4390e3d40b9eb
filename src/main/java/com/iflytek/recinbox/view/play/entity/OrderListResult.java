package com.iflytek.recinbox.view.play.entity;

import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.sdk.operation.BasicInfo;

import java.util.List;

/**
 * Answer of the order list query (op 1005): retcode, desc and the user's orders (biz.orderlist).
 */
public class OrderListResult extends BasicInfo {
    private List<Order> orderList;

    public List<Order> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }
}

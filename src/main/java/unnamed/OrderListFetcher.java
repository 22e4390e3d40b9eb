/*
 * Fetches the user's order list and attaches each order to the matching local recording. When no
 * account is logged in, fetchOrderList returns one empty OrderResponseData without making a
 * request. Otherwise the response goes through matchRecordsWithOrders, which walks every stored
 * RecordInfo and picks the first order not in status "0" whose last audio entry has the record's
 * file name. A "-1" order is swapped for a later "4" order when one exists. Each pairing is
 * persisted through bindOrder, and the response carries the record list, not the order list.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import android.content.Context;

import com.iflytek.base.http.data.OrderResponseData;
import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.view.play.entity.Audio;
import com.iflytek.recinbox.view.play.entity.OrderListResult;

import java.util.List;

public class OrderListFetcher {
    private String TAG = OrderListFetcher.class.getSimpleName();

    private Context context;

    public OrderListFetcher(Context context) {
        this.context = context;
    }

    /**
     * The logged-out branch still emits one value, so subscribers always receive a response
     * object, just without an order list set.
     */
    public Observable<OrderResponseData> fetchOrderList() {
        if (!AccountManager2.getInstance(context).isLoggedIn()) {
            AppLogger.infoWithThread(TAG, "当前用户未登录，不请求");
            OrderResponseData data = new OrderResponseData();
            return Observable.just(data);
        }

        AppLogger.infoWithThread(TAG, "请求订单列表");
        OrderListReqManager manager = new OrderListReqManager();
        return manager.queryOrderList(context, "-11", "").map(new Function<OrderListResult, OrderResponseData>() {
            @Override
            public OrderResponseData apply(OrderListResult dto) throws Exception {
                return matchRecordsWithOrders(dto);
            }
        });
    }

    /**
     * A null result or a null order list gives an empty response. Records are the outer loop and
     * orders the inner loop, and the break means only the first matching order is taken for a
     * record. Replacements and downgrades change orderList in place, so later records see them: an
     * order set to "0" here is skipped by every later record, although the current record is still
     * bound to it.
     */
    private OrderResponseData matchRecordsWithOrders(OrderListResult dto) {
        if (dto == null || dto.getOrderList() == null) {
            return new OrderResponseData();
        }
        List<Order> orderList = dto.getOrderList();
        List<RecordInfo> recordList = RecordInfoAdapter.getInstance(context).listRecords();

        int n = recordList.size();
        for (int i = 0; i < n; i++) {
            RecordInfo rec = recordList.get(i);

            for (int j = 0; j < orderList.size(); j++) {
                if ("0".equals(orderList.get(j).getOrderstatus())) {
                    continue;
                }
                // Only the last entry of the order's audio list is compared with the file name; an
                // empty audio list makes the get throw.
                if (rec.getFileName().equals(((Audio) orderList.get(j).getAudioList().get(
                        orderList.get(j).getAudioList().size() - 1)).getAudioname())) {
                    //如果订单状态为-1，在后续的队列中去找有无合适的订单，若无则该订单为无效订单
                    if ("-1".equals(orderList.get(j).getOrderstatus())) {
                        //查看队列后续是否有状态为4的合适订单
                        Order validOrder = findCompletedOrder(rec, j + 1, orderList);
                        //若找不到，设置当前订单状态为0
                        if (validOrder == null) {
                            orderList.get(j).setOrderstatus("0");
                        } else {
                            //后续有合适订单，将当前订单在列表中替换成合适订单
                            orderList.set(j, validOrder);
                        }
                    }
                    // Reached for any matched status. A "-1" order with no replacement is bound
                    // carrying status "0"; otherwise the replacement or the original order is
                    // saved, and the in-memory record then gets that same order and its real order
                    // id.
                    bindOrder(rec, orderList.get(j));
                    recordList.get(i).setOrder(orderList.get(j));
                    recordList.get(i).setRealorderid(orderList.get(j).getRealorderid());
                    break;
                }
            }
        }


        OrderResponseData data = new OrderResponseData();
        data.setOrderList(recordList);
        AppLogger.debug(TAG, data.toString());

        return data;
    }

    /**
     * Scans forward from startIndex and returns the first order with status "4" whose last audio
     * name equals the record's file name. A startIndex equal to the size skips the loop and
     * returns null, which is what happens for a "-1" order at the final index.
     */
    private Order findCompletedOrder(RecordInfo rec, int startIndex, List<Order> orderList) {
        if (startIndex > orderList.size()) {
            return null;
        }
        for (int i = startIndex; i < orderList.size(); i++) {
            if ("4".equals(orderList.get(i).getOrderstatus()) && rec.getFileName()
                    .equals(((Audio) orderList.get(i).getAudioList().get(
                            orderList.get(i).getAudioList().size() - 1)).getAudioname())) {
                return orderList.get(i);
            }
        }
        return null;
    }

    /**
     * Either argument being null makes this a no-op. Otherwise the order is stored through
     * OrderManager and the record's database row gets the order's id, keyed by file id.
     */
    private void bindOrder(RecordInfo info, Order order) {
        if (info == null || order == null) {
            return;
        }
        OrderManager.getInstance(context).saveOrder(order);
        RecordInfoAdapter.getInstance(context).setOrderId(info.getFileId(), order.getOrderid());
    }
}

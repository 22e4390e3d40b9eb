/*
 * Builds the paged order-list request and turns its answer into an OrderListResult. parseResponse
 * never returns null and never throws: a parse error is logged, and the result keeps whatever
 * fields were set before it.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.sdk.operation.OperationCode;
import com.iflytek.recinbox.sdk.operation.OperationTag;
import com.iflytek.recinbox.view.play.entity.OrderListResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Queries the user's transcription orders (op 1005, getOrderList). The answer
 * {retcode, desc, biz:{orderlist:[Order...]}} becomes an {@link OrderListResult}.
 */
public class OrderListReqManager extends BaseReqManager {

    private static final String TAG = "OrderListReqManager";

    @Override
    protected Object parseResponse(String content) {
        OrderListResult result = new OrderListResult();
        try {
            JSONObject json = new JSONObject(content);
            result.setRetCode(json.optString("retcode"));
            result.setDesc(json.optString("desc"));
            // biz may arrive as a nested object or as a JSON string. Only a string that starts
            // with { after trimming is parsed, and anything else leaves biz null.
            Object bizValue = json.opt(OperationTag.biz);
            JSONObject biz = null;
            if (bizValue instanceof JSONObject) {
                biz = (JSONObject) bizValue;
            } else if (bizValue instanceof String && ((String) bizValue).trim().startsWith("{")) {
                biz = new JSONObject((String) bizValue);
            }
            // Without biz or orderlist, the result gets an empty list, not null.
            List<Order> orders = new ArrayList<>();
            JSONArray list = biz == null ? null : biz.optJSONArray(OperationTag.orderlist);
            if (list != null) {
                orders = new Gson().fromJson(list.toString(), new TypeToken<List<Order>>() {
                }.getType());
            }
            result.setOrderList(orders);
        } catch (Exception e) {
            // An error before setOrderList leaves the order list unset.
            Logger2.logError(TAG, "parse order list error", e);
        }
        return result;
    }

    /**
     * @param status      order status to list ("-11": all)
     * @param lastOrderId last order id of the previous page, "" for the first page
     */
    public Observable<OrderListResult> queryOrderList(Context context, String status, String lastOrderId) {
        if (context == null) {
            return errorResult(buildException("1000"));
        }
        // A null account config fails with 1000, the same as a missing context.
        RequestConfig config = buildAccountConfig();
        if (config == null) {
            return errorResult(buildException("1000"));
        }
        JSONObject param = new JSONObject();
        try {
            param.put(OperationTag.orderstatus, status);
            // null is sent as an empty string, which requests the first page.
            param.put(OperationTag.lastorderid, lastOrderId == null ? "" : lastOrderId);
        } catch (Exception e) {
            return errorResult(buildException("1005"));
        }
        return postJsonRequest(context, OperationCode.getOrderList, param, null, config);
    }
}

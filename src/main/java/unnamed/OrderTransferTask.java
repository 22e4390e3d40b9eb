package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IflytekLybClient;

/**
 * The transfer (order) step for one record, as the record list takes it: the record's order state
 * is reported, then the order page opens: payment for an order waiting to be paid ("2"), a new
 * machine order otherwise. Offline nothing opens; signed out, the login opens instead.
 */
public class OrderTransferTask {

    private static final String TAG = "OrderTransferTask";

    /**
     * Same request code as the record list's login.
     */
    private static final int LOGIN_REQUEST_CODE = 111111;

    public interface OrderTransferListener {
        /**
         * @param state the order status: "0" none or new, "1" pricing, "2" to be paid, "3"
         *              transcribing, "4" done, "-1" invalid
         */
        void onStateChanged(String state);
    }

    /**
     * The play screen's form: it is told the order state at once and again when a scan of the wave
     * ends; while the user scans, it is not disturbed.
     */
    public interface Listener {
        void updateState(String state);
    }

    private final Activity activity;
    private final RecordInfo recordInfo;
    private final OrderTransferListener listener;
    private Listener stateListener;
    private boolean scanMode = false;

    public OrderTransferTask(Activity activity, RecordInfo recordInfo, OrderTransferListener listener) {
        this.activity = activity;
        this.recordInfo = recordInfo;
        this.listener = listener;
    }

    public OrderTransferTask(Activity activity, RecordInfo recordInfo, Listener listener) {
        this(activity, recordInfo, (OrderTransferListener) null);
        this.stateListener = listener;
        reportState();
    }

    public void setScanMode(boolean isScan) {
        scanMode = isScan;
        reportState();
    }

    private void reportState() {
        if (stateListener != null && !scanMode && recordInfo != null) {
            stateListener.updateState(getOrderStatus());
        }
    }

    /**
     * @param openPage false only reports the state
     */
    public void start(boolean openPage) {
        if (recordInfo == null) {
            AppLogger.error(TAG, "start(): null record");
            return;
        }
        String state = getOrderStatus();
        if (listener != null) {
            listener.onStateChanged(state);
        }
        if (!openPage) {
            return;
        }
        if (!NetworkUtil2.isNetworkConnected(activity)) {
            ToastHelper.makeCustomToast(activity, activity.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AccountManager2.getInstance(activity).isLoggedIn()) {
            new LoginFlowHelper().login(activity, LOGIN_REQUEST_CODE, null);
            return;
        }
        String requestJson = new GsonBuilder().create().toJson(new RecordRequest(recordInfo), RecordRequest.class);
        IflytekLybClient.setHeaderState(true);
        IflytekLybClient client = new IflytekLybClient(activity);
        if ("2".equals(state)) {
            client.startPay(requestJson);
        } else {
            client.startOrder(requestJson);
        }
    }

    /**
     * "0" when the record has no order (or one without a type).
     */
    private String getOrderStatus() {
        Order order = recordInfo.getOrder();
        if (order == null || TextUtils.isEmpty(order.getOrderType()) || TextUtils.isEmpty(order.getOrderstatus())) {
            return "0";
        }
        return order.getOrderstatus();
    }
}

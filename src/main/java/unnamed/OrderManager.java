package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.Order;

import org.greenrobot.greendao.AbstractDao;

/**
 * The orders table (greenDAO Order, key orderid): orders fetched from the server are saved here
 * and bound to their records; the H5 page deletes an order it cancelled.
 */
public class OrderManager extends DatabaseAdapter<Order, String> {

    private static OrderManager instance;

    private OrderManager(Context context) {
        super(context);
    }

    public static synchronized OrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected AbstractDao<Order, String> getDao() {
        return daoSession.getOrderDao();
    }

    /**
     * Inserts the order or replaces the stored one with the same orderid.
     */
    public boolean saveOrder(Order order) {
        if (order == null || TextUtils.isEmpty(order.getOrderid())) {
            return false;
        }
        return insertOrReplace2(order);
    }

    /**
     * Deletes the order with this id.
     */
    public boolean deleteOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        return deleteByKey2(orderId);
    }

    public Order findOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        return loadByKey(orderId);
    }
}

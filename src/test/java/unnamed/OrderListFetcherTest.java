/*
 * Checks how OrderListFetcher's private matchRecordsWithOrders links fetched orders to records in
 * the database, calling it by reflection with a hand-built OrderListResult. Each test starts past
 * the privacy agreement and clears OrderManager's static instance, so no orders cached by an
 * earlier test take part. Four records, a to d, are inserted with file names /r/<id>.lyb, and six
 * orders with status strings and audio lists are matched against them. The assertions read back
 * each record's order id, the stored order statuses and the size of the returned list.
 */
package unnamed;

import com.iflytek.base.http.data.OrderResponseData;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;
import com.iflytek.recinbox.view.play.entity.Audio;
import com.iflytek.recinbox.view.play.entity.OrderListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** How the fetched orders are matched to the records on the phone. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFetcherTest {
    private RecinboxApp app;

    @Before
    public void newProcess() throws Exception {
        app = HistoryListActivityTest.newProcessPastAgreement();
        // Nulling the static instance makes the later OrderManager.getInstance calls start without
        // orders kept by an earlier test.
        Field f = OrderManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void ordersMatchRecordsByTheirLastAudioAndDroppedOrdersGiveWayToFinishedOnes() throws Exception {
        addRecord("a");
        addRecord("b");
        addRecord("c");
        addRecord("d");
        List<Order> orders = new ArrayList<>(Arrays.asList(
                order("o1", "0", "/r/a.lyb"),            // a cancelled order is never matched
                order("o2", "-1", "/r/a.lyb"),           // dropped, but a later one finished
                order("o3", "4", "/r/a.lyb"),
                order("o4", "-1", "/r/b.lyb"),           // dropped with nothing after it
                order("o5", "3", "/r/x.lyb", "/r/c.lyb"), // the last audio counts
                order("o6", "3", "/r/d.lyb", "/r/x.lyb")));
        OrderListResult fetched = new OrderListResult();
        fetched.setOrderList(orders);

        // The method is private, so it is reached by reflection; any exception it throws arrives
        // wrapped in InvocationTargetException.
        Method match = OrderListFetcher.class.getDeclaredMethod("matchRecordsWithOrders", OrderListResult.class);
        match.setAccessible(true);
        OrderResponseData data = (OrderResponseData) match.invoke(new OrderListFetcher(app), fetched);

        RecordInfoAdapter db = RecordInfoAdapter.getInstance(app);
        // Record a has three orders: o1 with status 0 is skipped, o2 with -1 gives way, and o3
        // with status 4 is the one kept.
        assertEquals("o3", db.findByFileId("a").getOrderId());
        // Record b's only order, o4, has status -1 and is still matched, and it is stored with
        // status 0.
        assertEquals("o4", db.findByFileId("b").getOrderId());
        assertEquals("0", OrderManager.getInstance(app).findOrder("o4").getOrderstatus());
        // o5's audio list ends with c.lyb, so it matches c; o6 ends with x.lyb, which no record
        // has, so d stays without an order even though o6's first audio is d.lyb.
        assertEquals("o5", db.findByFileId("c").getOrderId());
        assertNull(db.findByFileId("d").getOrderId());
        assertNull(OrderManager.getInstance(app).findOrder("o1"));
        // Six orders go in and four come back, and o1 is not stored at all.
        assertEquals(4, data.getOrderList().size());
    }

    private static Order order(String id, String status, String... audioNames) {
        // Builds an order with the given id and status and an audio list in the given name order;
        // the last name is the one that counts in matching.
        Order order = new Order(id, status, "1", "", "", "");
        List<Audio> audios = new ArrayList<>();
        for (String name : audioNames) {
            Audio audio = new Audio();
            audio.setAudioname(name);
            audios.add(audio);
        }
        order.setAudioList(audios);
        return order;
    }

    private void addRecord(String id) {
        RecordInfo r = new RecordInfo();
        r.setFileId(id);
        r.setFileName("/r/" + id + ".lyb");
        r.setTitle(id);
        r.setDesc("");
        r.setType("0");
        r.setStatus("0");
        // insert2 returns true on success; the test stops here if a record cannot be inserted.
        assertTrue(RecordInfoAdapter.getInstance(app).insert2(r));
    }
}

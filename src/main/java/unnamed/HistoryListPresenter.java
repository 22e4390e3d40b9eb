/*
 * Fetches an order list and one page of user cards through two model objects built in the
 * constructor, and passes the results to the view on the Android main thread. Both subscriptions
 * go into one CompositeDisposable, so release() cancels requests still in flight, along with any
 * callbacks queued on the handler. After release() the handler field is null. An order-list error
 * is only logged, while a user-card error still reaches the view, with null as the card.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.iflytek.base.http.data.OrderResponseData;
import com.iflytek.recinbox.sdk.operation.UserCardLongInfo;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HistoryListPresenter implements TransferContract.TransferPresenter {

    private TransferContract.TransferView view;

    protected Handler handler = new Handler();
    /**
     * Holds the order-list and user-card subscriptions. clear() in release() disposes them but
     * leaves the container usable, so later load calls can still add to it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private OrderListFetcher orderModel;
    private Context context;
    private UserCardReqManager userCardModel;

    public HistoryListPresenter(Context context, TransferContract.TransferView transferView) {
        view = transferView;
        this.context = context;
        orderModel = new OrderListFetcher(context);
        userCardModel = new UserCardReqManager(context);
    }

    @Override
    public void loadRecords() {
        if (orderModel != null) {
            // Only observeOn is applied, so the fetch runs on whatever thread fetchOrderList()
            // itself uses, and results arrive on the main thread. A response whose order list is
            // null is dropped without telling the view.
            disposables.add(orderModel.fetchOrderList().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OrderResponseData>() {
                @Override
                public void accept(OrderResponseData orderResponseData) throws Exception {
                    AppLogger.infoWithThread("HistoryListPresenter", "get Order List onNext");
                    if (orderResponseData.getOrderList() != null) {
                        if (view != null) {
                            view.showRecords(orderResponseData.getOrderList());
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    AppLogger.logError("HistoryListPresenter", "get Order list error", throwable);
                }
            }));
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        disposables.clear();
    }

    @Override
    public void loadUserCards() {
        // The three string arguments go to fetchUserCards unchanged. The request runs on the io
        // scheduler and the result is delivered on the main thread. The Disposable is added in
        // onSubscribe so that release() can cancel it.
        userCardModel.fetchUserCards(context, "1", "10", "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object o) {
                handleUserCard((UserCardLongInfo) o);
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.error("user01","onError:"+e.getMessage());
                // A failure still calls the view, with null as the card, so showUserCard must
                // accept null.
                view.showUserCard(null);
            }

            @Override
            public void onComplete() {
            }

            private void handleUserCard(UserCardLongInfo o) {
                AppLogger.error("user01","userCardLongInfo:"+new Gson().toJson(o));
                view.showUserCard(o);

            }
        });

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {


    }
}

/*
 * Loads VIP account info and a recording's stored recognition sentences for a VIP view. refresh()
 * fetches the account info on the io scheduler and shows a successful result on the main thread.
 * That result is also cached in a static field shared by every instance and shown again when a
 * later fetch fails. loadVipInfo() shows the loading state and, after a 600 ms delay on the
 * Handler, passes the local order result's sentences to the view as escaped JSON. onDestroy()
 * cancels both the subscription and the pending task.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.Gson;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.iflytek.entity.VipResultInfo;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;

import java.util.List;

public class VipInfoPresenter implements VipContract.VipPresenter {
    private CompositeDisposable disposables;
    private VipResultReqManager vipApi;
    /**
     * Static, so the last successful result outlives this presenter and is shared across
     * instances. It stays null until a fetch succeeds.
     */
    private static VipResultInfo vipInfo ;
    private OrderResultHelper orderLoader;
    private Context context;
    private VipContract.VipView view;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * presenter.
     */
    private Handler handler = new Handler();

    public VipInfoPresenter(Context context, VipContract.VipView view) {
        this.context = context;
        this.view = view;
        vipApi = new  VipResultReqManager();
        disposables = new CompositeDisposable();
    }


    @Override
    public void onCreate() {
    }

    @Override
    public void refresh() {
        // Results are observed on the main thread and the request runs on io. The subscription is
        // kept in disposables for onDestroy().
        vipApi.fetchVipInfo(context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<VipResultInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VipResultInfo vipResultInfo) {
                        LogUtils.e("devlog", "getVipData" + System.currentTimeMillis());
                        Logger2.error("H5WebviewHelper", "mRootUrl == " + new Gson().toJson(vipResultInfo));
                        // Only "000000" is cached and shown. "220001" calls view.onAccountInvalid(). Any other
                        // code or a null result leaves the view untouched.
                        if (vipResultInfo !=null && TextUtils.equals("000000",vipResultInfo.getRetcode())) {
                            VipInfoPresenter.setVipInfo(vipResultInfo);
                            view.showVipInfo(vipResultInfo);
                            Logger2.error("H5WebviewHelper", "mRootUrl == " + new Gson().toJson(vipResultInfo));

                        }else if (vipResultInfo !=null && TextUtils.equals("220001",vipResultInfo.getRetcode())) {
                            view.onAccountInvalid();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch shows the cached result, which is null if no fetch has
                        // succeeded yet.
                        view.showVipInfo(VipInfoPresenter.getVipInfo());
                        Logger2.error("H5WebviewHelper", "mRootUrl == " + new Gson().toJson(vipInfo));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadVipInfo(RecordInfo recordInfo) {
        view.showLoading();
        // Each call replaces the helper, and the delayed task reads whichever helper is current
        // when it runs.
        orderLoader = new OrderResultHelper(context, recordInfo);
        // Delayed by 600 ms. onDestroy() removes a task that has not run yet.
        handler.postDelayed(fetchOrderTask, 600);
    }

    @Override
    public void onDestroy() {
        this.disposables.clear();
        // Drops the delayed task if it has not run yet, so it cannot reach a view that is gone.
        handler.removeCallbacks(fetchOrderTask);

    }

    private Runnable fetchOrderTask =  new Runnable() {
        @Override
        public void run() {
            OrderResult info = orderLoader.getLocalContent();
            // A missing result or an empty sentence list is passed on as a null message.
            if (info == null || CollectionUtils.isListEmpty(info.getOriginalresult())) {
                view.showMessage(null);
                return;
            }
            String json = sentencesToText(info.getOriginalresult());
            view.showMessage(json);
        }
    };

    private String sentencesToText(List<Sentence> sentences) {
        if ((sentences == null) || (sentences.isEmpty())) {
            return "";
        }

        // The sentences are serialised as a JSON array by Gson.
        String json = new Gson().toJson(sentences);
        if ((json == null) || (json.isEmpty())) {
            return "";
        }

        // Each backslash is doubled, so a JSON escape such as \" reaches showMessage() as \\".
        return json.replace("\\", "\\\\");
    }


    public static void setVipInfo(VipResultInfo vipInfo) {
        VipInfoPresenter.vipInfo = vipInfo;
    }
    public static VipResultInfo getVipInfo() {
        return vipInfo ;
    }
}

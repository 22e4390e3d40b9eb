/*
 * Each call to login first drops the earlier pending subscription. Only when a callback is given
 * does it register on the bus, and it does so before starting the login screen, so the
 * subscription exists before that screen can post. The same request code then serves three roles:
 * extra, activity request code and event filter. Calling login without a callback still opens the
 * screen but listens for nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.login.LoginCenterActivity;
import com.iflytek.rxevent.LoginEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 登录流程入口：打开登录集合页(LoginCenterActivity)，请求码随 "reqResultCode" 传递，
 * 并作为 startActivityForResult 的请求码：一键登录页以同一请求码作结果码返回给发起页。
 * 登录页成功后会在 RxEventBus 的 "login_event" 上发出带同一请求码的 LoginEvent，
 * 收到后回调 LoginSuccessCallback.onSuccess()（只回调一次）。
 * 未完成（用户退出）的登录在下一次 login 或 release 时注销。
 */
public class LoginFlowHelper {

    private static final String LOGIN_EVENT = "login_event";

    /**
     * The current bus registration, or null; one helper holds at most one at a time.
     */
    private Observable<LoginEvent> pending;

    public interface LoginSuccessCallback {
        void onSuccess();
    }

    public void login(Activity activity, final int requestCode, final LoginSuccessCallback callback) {
        if (activity == null) {
            return;
        }
        // Releasing first means a second login replaces the first callback instead of adding a
        // second one.
        release();
        if (callback != null) {
            final Observable<LoginEvent> observable = RxEventBus.getInstance().register(LOGIN_EVENT, LoginEvent.class);
            pending = observable;
            observable.filter(new Predicate<LoginEvent>() {
                @Override
                public boolean test(LoginEvent event) throws Exception {
                    // Failed logins and events for other request codes are skipped, and take(1)
                    // ends the stream after the first match.
                    return event.isLoginSucess() && event.getLoginRequest() == requestCode;
                }
            }).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginEvent>() {
                @Override
                public void accept(LoginEvent event) throws Exception {
                    // Unregistering here frees the bus entry on success without waiting for
                    // release. The callback then runs on the main thread because of observeOn.
                    RxEventBus.getInstance().unregister(LOGIN_EVENT, observable);
                    callback.onSuccess();
                }
            });
        }
        Intent intent = new Intent(activity, LoginCenterActivity.class);
        intent.putExtra("reqResultCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 注销尚未完成的登录回调；发起页销毁时调用。
     */
    public void release() {
        RxEventBus.getInstance().unregister(LOGIN_EVENT, pending);
        pending = null;
    }
}

/*
 * Returns RxJava's io scheduler and the Android main-thread scheduler through two static methods.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    public static Scheduler io() {
        return Schedulers.io();
    }
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}

/*
 * Forwards an error to an RxJava emitter only when both arguments are non-null and the emitter is
 * not disposed.
 */
package unnamed;

import io.reactivex.ObservableEmitter;

public class ObserverUtils {

    public static void notifyError(ObservableEmitter<?> emitter, Throwable e) {
        if (emitter != null && e != null) {
            if (!emitter.isDisposed()) emitter.onError(e);
        }
    }

}

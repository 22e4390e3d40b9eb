package unnamed;

public class ObserverUtils {

    /**
     * Does nothing when either argument is null or the emitter is already disposed.
     */
    public static void notifyError(Emitter emitter, Throwable e) {
        if (emitter != null && e != null) {
            if (!emitter.isDisposed()) emitter.onError(e);
        }
    }

}

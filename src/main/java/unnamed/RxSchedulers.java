package unnamed;

/**
 * Scheduler pair used by the presenter chains: io() for the subscribe side and mainThread() for
 * results.
 */
public class RxSchedulers {
    public static Scheduler io() {
        return Schedulers.b();
    }
    public static Scheduler mainThread() {
        return AndroidSchedulers.a();
    }
}

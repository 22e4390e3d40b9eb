/*
 * Passes one version-check result on to a VersionObserver until cancel() clears it. All methods
 * synchronize on the checker, so a result that arrives during cancel() is either delivered in full
 * or dropped.
 */
package unnamed;

import com.iflytek.blc.observer.VersionObserver;
import com.iflytek.blc.param.VersionResParam;

/**
 * 一次版本检查：把检查结果转交给 VersionObserver；cancel() 之后不再转交。
 */
public class VersionChecker {

    private VersionObserver observer;

    public VersionChecker(VersionObserver observer) {
        this.observer = observer;
    }

    /**
     * 检查成功（code 为服务端返回码，"000000" 为成功）
     */
    public synchronized void onSuccess(String code, String desc, VersionResParam result) {
        if (observer != null) {
            observer.onVersionSuccess(code, desc, null, result);
        }
    }

    /**
     * 检查失败
     */
    public synchronized void onFailure(String code, String desc) {
        if (observer != null) {
            observer.onVersionFailure(code, desc, null);
        }
    }

    public synchronized boolean isCancelled() {
        return observer == null;
    }

    public synchronized void cancel() {
        // Clearing the observer is how a check is cancelled: later results are dropped and
        // isCancelled returns true.
        observer = null;
    }
}

/*
 * Runs the app's start-up work. start() queues signature, SDK-model and storage setup on
 * TaskExecutor.executor, to run in that fixed order, and then registers a connectivity broadcast
 * receiver on the calling thread. The package's first signing certificate is passed to
 * Resample.setParam(256, ...). The value read back from getParam(256) is kept in a static field
 * that other code can query through getSignatureResult().
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.iflytek.base.audio.Resample;
import com.iflytek.recinbox.MainReceiver;

/**
 * 启动
 */

public class AppLoader {

    /**
     * Holds -1 until initSignature has stored a value; after that it holds whatever
     * Resample.getParam(256) returned, and 0 is logged as an error.
     */
    private static int signatureResult = -1;
    private Context context;
    private MainReceiver receiver;

    public AppLoader(Context context) {
        this.context = context;
    }

    public void start() {
        // The three steps run one after another on the executor thread, so initStorage starts only
        // after the signature and model steps have returned; none of them blocks the caller.
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                initSignature();
                initSdk();
                initStorage();
            }
        });
        // Registered straight away on the caller's thread, so it may be active before the
        // background steps have finished.
        registerConnectivityReceiver();
    }

    private void initSdk() {
        VadModelCopier.copyVadModel(context);
    }

    // 注册网络广播
    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new MainReceiver();
        try {
            // A failed registration is only logged, so start() still returns normally.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger2.debug("RecordAppLoader", "", e);
        }
    }

    // 初始化存储策略
    private void initStorage() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        String[]  results = PermissionUtils.filterDeniedPermissions(permissions);
        // Records are checked only when the filtered denied list is empty, meaning both storage
        // permissions are granted; otherwise this step is skipped with no callback or log.
        if (CollectionUtils.isArrayEmpty(results)) {
            RecordInfoChecker.checkRecords(context);
        }
    }

    public void initSignature() {
        try {
            // If readSignature throws, for example NameNotFoundException, setParam is never
            // reached and signatureResult keeps its previous value, which is -1 on the first run.
            Resample.setParam(256, readSignature(context));
            AppLoader.setSignatureResult(Resample.getParam(256));
            if (AppLoader.getSignatureResult() == 0) {
                Logger2.debug("RecordAppLoader", "initSignature error ");
            }
        } catch (Exception e) {
            Logger2.debug("", "", e);
        }

    }

    private String readSignature(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        // Only the first entry of the signatures array is used; toCharsString gives its hex text
        // form.
        return pi.signatures[0].toCharsString();
    }

    public static void setSignatureResult(int signatureResult) {
        AppLoader.signatureResult = signatureResult;
    }

    public static int getSignatureResult() {
        return signatureResult;
    }
}

/*
 * Application class that sets up each process: it stores the application context, creates the
 * settings singleton, pre-initializes push, starts the RecinboxManager server client and then runs
 * initModules. initModules does nothing until a stored consent flag is true. It sets up login and
 * push, and the database when storage permissions are granted. It then stops early in ":baidu" and
 * ":callrecord" processes; otherwise it starts the collector in the main process, the app loader,
 * the client and delayed background tasks. initRecordService separately sets up the record
 * controller and device info and marks recording as ready for MainReceiver.
 */
package com.iflytek.recinbox;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.elsavia.ztapp.unified.common.config.LoginType;
import com.elsavia.ztapp.unified.common.config.NormalLoginType;
import com.elsavia.ztapp.unified.common.config.TJZTLoginConfigure;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.config.ZTLoginType;
import com.elsavia.ztapp.unified.common.constant.BaseUrl;
import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.service.RecinboxManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import org.json.JSONObject;

import java.util.HashMap;

import unnamed.AppLoader;
import unnamed.CollectionUtils;
import unnamed.ConfigUpdater;
import unnamed.DatabaseAdapter;
import unnamed.DeviceInfoManager;
import unnamed.FileUtils;
import unnamed.Logger2;
import unnamed.PermissionUtils;
import unnamed.RecordStorage;
import unnamed.SpUtils;
import unnamed.StoragePaths;
import unnamed.SystemUtils;
import unnamed.TaskExecutor;
import unnamed.TimingLog;
import unnamed.UmengPushManager;

public class RecinboxApp extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null before that.
     */
    private static RecinboxApp instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public static JSONObject configJson;
    /**
     * Captured when the class loads, so getElapsedMillis measures from that moment and not from
     * onCreate.
     */
    private static long startTime = SystemClock.elapsedRealtime();
    private static boolean sdkInitialized;
    private static boolean recordReady;
    private static boolean isRecordingEnabled;
    private static boolean isLoggingEnabled;

    private static Context appContext;

    public static RecinboxApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context must be set first because initSdk passes appContext to
        // RecinboxManager.initialize.
        setAppContext(getApplicationContext());
        instance = this;

        // Settings must exist before initModules, which reads KEY_IS_USE_EXT_STORAGE through
        // IflySetting.getInstance().
        IflySetting.createInstance(getApplicationContext());
        UMConfigure.setLogEnabled(false);

        UmengPushManager.preInit(this);
        initSdk();
        initModules();
        SystemUtils.applyNotificationBackgroundSetting(this);

        // 开启IflytekLybClient的header状态
        IflytekLybClient.setHeaderState(true);

    }

    public void initSdk() {
        TimingLog.start();
        Logger2.setLogEnabled(false);

        Log.d("SDK初始化", "初始化服务端");
        RecinboxManager.initialize("https://recorder.example/audio", null, appContext, null);
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static boolean isRecordReady() {
        return recordReady;
    }

    public void initModules() {
        // 判断相关同意隐私协议等相关协议是否选择同意
        boolean showPrivacyPolicy =
                SpUtils.getBoolean(this, "umpush_info_can_init", false);
        Log.i("um_init", String.format("onCreate showPrivacyPolicy:%b,isMainProcess:%b",
                showPrivacyPolicy, UMUtils.isMainProgress(this)));
        // The flag defaults to false, so until it has been stored as true the app starts without
        // login, push, database or collector setup; a later call to initModules performs that
        // setup.
        if (!showPrivacyPolicy) {
            return;
        }

        // sdkInitialized becomes true only at the end of the full path, so the early process
        // returns below leave it false.
        if (sdkInitialized) {
            // 已初始化，不重复执行。
            return;
        }

        UnifiedConfigureManager.create(this);
        initUnifiedLogin();

        //初始化推送sdk
        initUmeng();

        String processName = String.valueOf(SystemUtils.getCurrentProcessName(this));
        // 具有存储读写权限时才初始化数据库
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // granted is true only when neither storage permission is denied.
        boolean granted = CollectionUtils.isEmpty(PermissionUtils.getDeniedPermissions(permissions));


        // 数据库初始化
        if (granted) {
            DatabaseAdapter.init(getApplicationContext());
        }

        // 在:baidu进程里，不要启动主程序。
        if (processName.contains(":baidu")) {
            // In this process the database may already be set up, but the record storage path is
            // not.
            return;
        }

        // 先初始化录音存储路径
        RecordStorage.initRootPath(getApplicationContext(),
                IflySetting.getInstance().getBoolean("KEY_IS_USE_EXT_STORAGE"));

        // 在录音呼叫进程里，不要启动主程序。
        if (processName.contains(":callrecord")) {
            // This process gets the storage root path and nothing after it.
            return;
        }

        //初始化统计，只在主进程
        if (UMUtils.isMainProgress(this)) {
            initIFlyCollector();
        }

        new AppLoader(getApplicationContext()).start();

        new IflytekLybClient(getApplicationContext());

        startBackgroundTasks();

        sdkInitialized = true;
    }

    public void initRecordService() {
        NormalRecordController.getInstance(appContext);

        DeviceInfoManager.init(this, "100LYB");
        // MainReceiver checks this flag before passing connectivity to DeviceInfoManager.
        recordReady = true;
    }

    private void startBackgroundTasks() {
        // 延迟500毫秒后在后台线程执行下列任务。

        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The sleep runs on the executor thread, so onCreate is not delayed; the config
                // check finishes before clearOldFiles is called on the zip output directory.
                SystemClock.sleep(500);

                //检查配置文件有没有更新
                new ConfigUpdater(getApplicationContext()).updateIfNeeded();


                //清理ZIP输出目录中的文件
                FileUtils.clearOldFiles(StoragePaths.getZipOutputDir(getApplicationContext()));

            }
        });
    }

    /**
     * The unified login module's configuration: SMS-code login before password login, normal
     * login before one-key login. The account service's RSA key is the setting
     * "unified.api.publickey" (the key of the server "unified.api.url" points at).
     */
    private void initUnifiedLogin() {
        ZTLoginType loginType = new ZTLoginType();
        loginType.setNormalLogin(LoginType.create(1));
        loginType.setQuickLogin(LoginType.create(2));
        NormalLoginType normalLoginType = new NormalLoginType();
        normalLoginType.setCaptchaLogin(LoginType.create(1));
        normalLoginType.setPasswordLogin(LoginType.create(2));
        // The header map is handed to the login configuration together with the production base
        // URL.
        HashMap<String, String> httpHeader = new HashMap<>();
        httpHeader.put("X-Biz-Id", "lyb");
        UnifiedConfigureManager.getInstance().init(new TJZTLoginConfigure.Builder()
                .baseUrl(BaseUrl.PROD)
                .publicKeyRSA(System.getProperty("unified.api.publickey", "YOUR_UNIFIED_RSA_PUBLIC_KEY"))
                .httpHeader(httpHeader)
                .shanyanAppId("YOUR_SHANYAN_APP_ID")
                .wxAppId("YOUR_WECHAT_APP_ID")
                .appDisplayName(getString(R.string.app_name))
                .supportQuickLogin(true)
                .supportThirdPartyLogin(true)
                .supportUserRegistration(true)
                .loginType(loginType)
                .normalLoginType(normalLoginType)
                .build());
        // The WX configuration is set up only after the manager has been initialized with the
        // built configuration, and the flag is set after that.
        UnifiedConfigureManager.getInstance().initWXConfig();
        UnifiedConfigureManager.getInstance().setWecatInit(true);
    }

    private void initUmeng() {
        Log.i("um_init", String.format("initUmeng isMainProcess:%b", UMUtils.isMainProgress(this)));
        // In the main process, push init runs on a new thread and off the calling thread; other
        // processes run it on the calling thread.
        if (UMUtils.isMainProgress(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UmengPushManager.init(getApplicationContext());
                }
            }).start();
        } else {
            UmengPushManager.init(getApplicationContext());
        }
    }

    public static int getElapsedMillis() {
        // Milliseconds since class load; the int cast wraps once the difference exceeds
        // Integer.MAX_VALUE, about 24.8 days.
        return (int) (SystemClock.elapsedRealtime() - startTime);
    }

    public String getImsi() {
        return DeviceInfoManager.getInstance().getDeviceInfo().getImsi();
    }

    public String getImei() {
        return DeviceInfoManager.getInstance().getDeviceInfo().getImei();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private static void setAppContext(Context appContext) {
        RecinboxApp.appContext = appContext;
    }

    //  Iflycollector，填写你的appid
    private void initIFlyCollector() {
        IFlyCollector.setDebugMode(false);
        IFlyCollector.Config config = new IFlyCollector.Config();
        config.setAppId("YOUR_COLLECTOR_APPID");
        config.setAutoPage(true);
        // The channel number is passed as its decimal string.
        config.setChannel(String.valueOf(24010005));
        // 开启卡顿检测
        config.setCatchBlock(true);
        // 设置卡顿阈值时长，单位：毫秒
        config.setBlockThreshold(5000);
        // 开启异常捕获
        config.setCatchUncaughtException(true);
        // 开启原生crash捕获
        config.setCatchNativeCrash(true);
        // 设置本地最大缓存数据条数
        config.setMaxCacheSize(3);
        // Fixed IMSI and MAC values are assigned to CollectConfig before IFlyCollector.init is
        // called.
        CollectConfig.VALUE_IMSI = "000000";
        CollectConfig.VALUE_NET_MAC = "00:00:00:00";
        IFlyCollector.init(this, config);
    }
}

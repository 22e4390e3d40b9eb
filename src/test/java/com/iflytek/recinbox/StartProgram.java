package com.iflytek.recinbox;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.recinbox.stubserver.LegacyStubServer;
import com.iflytek.recinbox.stubserver.UnifiedStubServer;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README: mvn -Pstart test): the host's part only. Robolectric creates the
 * application the manifest names; this installs its package as a phone does (signed, runtime
 * permissions granted), launches the manifest's launcher activity as a phone's home screen would,
 * follows each activity the program starts to the screen it shows, takes a new user's first steps
 * (agree to the privacy policy, leave the guide, close the login screen), prints the last screen's
 * name and saves a screenshot to target/screenshot.png. Before the application is created it
 * starts the server stand-ins (stubs/) on loopback and points the program at them by the settings
 * the program reads (system properties).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /** The package's signing certificate: a self-signed X.509 certificate made for this start. */
    private static final String CERTIFICATE = "3082014a3081f1a00302010202083c27caf76663264d300a06082a8648ce3d04030230193117301506035504"
            + "03130e526563696e626f782073746172743020170d3236313231373038353032315a180f3231323631313233"
            + "3038353032315a3019311730150603550403130e526563696e626f782073746172743059301306072a8648ce"
            + "3d020106082a8648ce3d03010703420004601e33757197bf6430c4feb929f96cd5e981f77a26f143090c4bc5"
            + "302f4b4186325f13a5bc389a03057491a0c988a70c47b916a3a7c0f0b75615123972ac2e6da321301f301d06"
            + "03551d0e041604147cf97815a9c688e9cad9f5cb6917c7a65b42b78c300a06082a8648ce3d04030203480030"
            + "45022100a24fa9a5d5926ba38a6603ff1f3a16267f5d8a09454a38f447824db75d29b02902204d4185179d31"
            + "73130843ee43b4462f181f225642af15dc6e5d598a2b4fdcf9a2";

    private static ApiStubServer api;
    private static LegacyStubServer legacy;
    private static UnifiedStubServer unified;

    @BeforeClass
    public static void startServers() throws Exception {
        api = new ApiStubServer().start();
        legacy = new LegacyStubServer(LegacyStubServer.defaultDataDir()).start();
        unified = new UnifiedStubServer().start();
        System.setProperty("recinbox.api.url", api.getUrl());
        System.setProperty("recinbox.api.publickey", api.getPublicKey());
        System.setProperty("recinbox.rbs.url", legacy.getUrl());
        System.setProperty("unified.api.url", unified.getUrl());
        System.setProperty("unified.api.publickey", unified.getPublicKey());
        System.out.println("Stand-ins: op-code API " + api.getUrl() + ", legacy server " + legacy.getUrl()
                + ", unified account service " + unified.getUrl());
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        legacy.stop();
        unified.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed as on a phone: the package is signed, so the start's signature check runs, and
        // its runtime permissions are granted at install (as adb install -g does).
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[]{new Signature(CERTIFICATE)};
        shadowOf(app).grantPermissions(installed.requestedPermissions);
        HomeProcess.nameBoundServices(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Deque<Activity> screens = new ArrayDeque<>();
        screens.push(open(launch));
        follow(app, screens);
        // A new user agrees to the privacy policy, leaves the guide for the home screen and closes
        // the login screen that the home screen opens for a user not signed in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        follow(app, screens);
        screens.peek().findViewById(R.id.guide_button).performClick();
        follow(app, screens);
        screens.peek().findViewById(R.id.login_close).performClick();
        follow(app, screens);
        Activity shown = screens.peek();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        System.out.println("Screen shown: " + shown.getClass().getName()
                + (dialogShown ? " with dialog " + dialog.getClass().getName() : ""));
        File png = new File("target/screenshot.png");
        save(shown.getWindow().getDecorView(), dialogShown ? dialog.getWindow().getDecorView() : null, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Opens each activity the program starts, then drops the finished ones from the top. */
    private static void follow(Application app, Deque<Activity> screens) throws ClassNotFoundException {
        for (int hops = 0; hops < 10; hops++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screens.push(open(next));
        }
        ShadowLooper.idleMainLooper();
        while (screens.peek().isFinishing()) {
            screens.pop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void save(View screen, View dialog, File out) throws Exception {
        int w = 1080;
        int h = 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, w, h, false);
        if (dialog != null) {
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            draw(dialog, canvas, w, h, true);
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static void draw(View view, Canvas canvas, int w, int h, boolean centred) {
        int mode = centred ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(w, mode);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(h, mode);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        if (centred) {
            canvas.translate((w - view.getMeasuredWidth()) / 2f, (h - view.getMeasuredHeight()) / 2f);
        }
        view.draw(canvas);
        canvas.restore();
    }
}

package com.iflytek.recinbox;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.iflytek.recinbox.stubserver.ApiStubServer;
import com.iflytek.recinbox.stubserver.LegacyStubServer;
import com.iflytek.recinbox.stubserver.UnifiedStubServer;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README: mvn -Pstart test): the host's part only. Robolectric creates the
 * application the manifest names; this launches the manifest's launcher activity as a phone's home
 * screen would, follows each activity the program starts to the screen it shows, prints its name
 * and saves a screenshot to target/screenshot.png. Before the application is created it starts the
 * server stand-ins (stubs/) on loopback and points the program at them by the settings the
 * program reads (system properties).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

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
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity shown = open(launch);
        for (int hops = 0; hops < 10; hops++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            shown = open(next);
        }
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        System.out.println("Screen shown: " + shown.getClass().getName()
                + (dialogShown ? " with dialog " + dialog.getClass().getName() : ""));
        File png = new File("target/screenshot.png");
        save(shown.getWindow().getDecorView(), dialogShown ? dialog.getWindow().getDecorView() : null, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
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

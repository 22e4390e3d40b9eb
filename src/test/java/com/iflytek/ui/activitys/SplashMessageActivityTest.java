/*
 * One test builds SplashMessageActivity from an intent with no extras and expects
 * NormalRecordActivity as the next started activity.
 */
package com.iflytek.ui.activitys;

import android.app.Application;
import android.content.Intent;

import com.iflytek.recinbox.view.record.NormalRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The in-app splash message screen hands over to the home screen it names. */
@RunWith(RobolectricTestRunner.class)
public class SplashMessageActivityTest {

    @Test
    public void withoutAMessageItOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashMessageActivity.class, new Intent(app, SplashMessageActivity.class)).setup();
        // Advances the main looper through 10 s of virtual time so delayed posts run. If nothing
        // starts in that time, next is null and getComponent throws.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NormalRecordActivity.class.getName(), next.getComponent().getClassName());
    }
}

package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.ui.activitys.SplashActivity;

/**
 * Builds the intents that enter the app through SplashActivity, which forwards the actions
 * com.iflytek.recinbox.ACTION_SHOW_RECORD_LIST, ACTION_RESUME_NORMAL_RECORD,
 * ACTION_START_NORMAL_RECORD and ACTION_GOTO_PLAY_RECORD_FROM_NOTIFICATION to their screens.
 */
public class IntentFactory {
    private static final String DEFAULT_PACKAGE = "com.iflytek.recinbox";

    /**
     * Opens the app as the launcher icon does (used by notifications).
     */
    public static Intent createLaunchIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(splashComponent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * An action for SplashActivity started from outside an activity (notifications, services).
     */
    public static Intent createActionIntent(String action) {
        Intent intent = createIntent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * An action for SplashActivity started from an activity.
     */
    public static Intent createIntent(String action) {
        Intent intent = new Intent(action);
        intent.setComponent(splashComponent());
        return intent;
    }

    private static ComponentName splashComponent() {
        Context context = RecinboxApp.getAppContext();
        String pkg = context != null ? context.getPackageName() : DEFAULT_PACKAGE;
        return new ComponentName(pkg, SplashActivity.class.getName());
    }
}

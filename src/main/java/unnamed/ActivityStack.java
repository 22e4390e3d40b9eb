/*
 * Keeps a process-wide ordered list of weak references to activities, and treats the most recently
 * pushed one as the top. Callers must push and remove the same reference objects. The top entry
 * can be matched against a class simple name.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityStack {
    /**
     * Weak references let listed activities still be collected. An entry whose activity is gone
     * stays in the list until it is removed.
     */
    private static ArrayList<WeakReference<Activity>> activityStack = new ArrayList<>();
    // 名字完整
    private static  String mainActivityName = "com.elsavia.tjapp.bl.main.view.NewMainActivity";
    private static  String joinMeetingActivityName = "com.elsavia.tjapp.bl.usercenter.L1JoinMeetingActivity";
    public static  String hardwareUserCenterActivityName = "com.elsavia.tjapp.bl.usercenter.HardwareUserCenterActivity";

    public ActivityStack() {

    }

    /**
     * Duplicates are judged with WeakReference's identity equality. Pushing two different wrappers
     * of one activity therefore adds both.
     */
    public static void pushActivity(WeakReference<Activity> activityWeakReference) {
        if (activityStack != null && !activityStack.contains(activityWeakReference)) {
            activityStack.add(activityWeakReference);
        }
    }

    /**
     * Removal needs the exact wrapper object that was pushed. It returns false when that wrapper
     * is not listed.
     */
    public static boolean removeActivity(WeakReference<Activity> activityWeakReference) {
        if (activityStack != null && activityStack.contains(activityWeakReference)) {
            return activityStack.remove(activityWeakReference);
        }

        return false;
    }

    /**
     * 获取栈顶Activity
     *
     * @return
     */
    public static WeakReference<Activity> peekTopActivity() {
        // The top is the last element added; null comes back when the list is empty.
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }

        return null;
    }

    public static boolean isTopActivity(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        WeakReference<Activity> activity = peekTopActivity();
        Activity topActivity = activity != null ? activity.get() : null;
        // Matching uses getSimpleName, so name must be the bare class name without its package.
        // The result is false for an empty name, an empty list, or an activity that has been
        // collected.
        return topActivity != null && topActivity.getClass().getSimpleName().equals(name);
    }
}

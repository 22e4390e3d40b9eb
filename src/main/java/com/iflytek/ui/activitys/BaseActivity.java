/*
 * Common base for activities. onCreate sets the layout from getLayoutId, records the activity in
 * ActivityStack through a weak reference, and then calls initViews and initData, so subclasses
 * override those hooks instead of onCreate. analyticsEnabled gates the push-agent start and the
 * Umeng resume and pause statistics.
 */
package com.iflytek.ui.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import unnamed.ActivityStack;
import unnamed.Logger2;

public abstract class BaseActivity extends Activity {
    /**
     * Read in onCreate, onResume and onPause; a subclass that clears it inside getLayoutId affects
     * all three, because getLayoutId runs first.
     */
    protected boolean analyticsEnabled = true;

    public Handler handler;
    /**
     * Weak so the stack does not keep the activity alive; the same reference object is removed in
     * onDestroy.
     */
    private WeakReference<Activity> activityRef;

    public BaseActivity() {
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An id of 0 skips setContentView so a subclass can set its own content in initViews; a
        // nonzero id makes getLayoutId run twice.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // register runs before initViews, so the activity is already in the stack while its views
        // are built.
        register();
        initViews();
        initData();

        if (analyticsEnabled) {
            // Push start failures are logged and swallowed so they cannot abort creation.
            try {
                Log.d("ncj", "-----------------------------------");
                PushAgent pushAgent = PushAgent.getInstance(getApplicationContext());
                pushAgent.onAppStart();
            } catch (Exception e) {
                Logger2.error("BaseActivity", "push agent error", e);
            }
        }
    }

    protected void initViews() {

    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void register() {
        activityRef = new WeakReference<Activity>(this);
        ActivityStack.pushActivity(activityRef);
    }

    @SuppressWarnings("unchecked")
    protected final <E extends View> E findView(int viewId) {
        try {
            return (E) findViewById(viewId);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(activityRef);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResumed hook runs after the framework resume and before the statistics call.
        onResumed();
        // umeng statistics.
        if (analyticsEnabled) {
            MobclickAgent.onResume(this);
        }
    }

    protected void onResumed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng statistics.
        if (analyticsEnabled) {
            MobclickAgent.onPause(this);
        }
    }
}

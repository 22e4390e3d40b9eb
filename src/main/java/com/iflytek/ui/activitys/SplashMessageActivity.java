/*
 * Umeng splash-message screen that registers NormalRecordActivity as the main activity path with
 * the in-app message manager and then returns the base class's pretreatment result.
 */
package com.iflytek.ui.activitys;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

public class SplashMessageActivity extends UmengSplashMessageActivity {
    @Override
    public boolean onCustomPretreatment() {
        DebugLogger.d("SplashMessageActivity", "onCustomPretreatment");
        InAppMessageManager messageManager = InAppMessageManager.getInstance(this);
        messageManager.setMainActivityPath("com.iflytek.recinbox.view.record.NormalRecordActivity");
        return super.onCustomPretreatment();
    }
}

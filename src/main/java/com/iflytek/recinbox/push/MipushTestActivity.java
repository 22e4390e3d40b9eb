/*
 * Handles a clicked Umeng push. onMessage reads the "body" extra from the push intent and posts it
 * to a Handler bound to the thread that created the activity. That handler passes the text as a
 * message URL to PushMessageHelper and then closes the activity. onCreate must run before a
 * message is handled, because it creates the helper the handler uses.
 */
package com.iflytek.recinbox.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.message.UmengNotifyClickActivity;

import unnamed.PushMessageHelper;

public class MipushTestActivity extends UmengNotifyClickActivity {
    
    private static String className = "com.iflytek.recinbox.push.MipushTestActivity";
    private PushMessageHelper pushHelper;
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        pushHelper = new PushMessageHelper();
    }
    
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The extra can be null if the intent lacks it; it is passed on unchanged.
        String body = intent.getStringExtra("body");
        
        Message m = Message.obtain();
        m.obj = body;
        messageHandler.sendMessage(m);
    }
    
    @Override
    public void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	
    }
    
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgURL = (String) msg.obj;
			pushHelper.handlePushMessage(MipushTestActivity.this, msgURL, true);
			
			// Closing right after dispatch means the activity never stays visible once the push
			// has been handled.
			MipushTestActivity.this.finish();
		}
	};

}

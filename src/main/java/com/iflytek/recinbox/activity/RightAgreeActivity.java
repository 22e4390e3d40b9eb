/*
 * Shows an agreement page loaded from a bundled HTML asset, with agree and cancel buttons.
 * Agreeing stores true under "KEY_IS_AGREEMENT_OK" in IflySetting, opens NormalRecordActivity and
 * closes this screen; cancelling only closes it.
 */
package com.iflytek.recinbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.ui.record.NormalRecordActivity;

public class RightAgreeActivity extends Activity implements OnClickListener{

	private Button agreeButton;
	private boolean agreed = false;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window=getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_agreement);
		
		agreeButton = (Button)findViewById(R.id.button_right_agree);
		agreeButton.setOnClickListener(this);
		findViewById(R.id.button_right_cancel).setOnClickListener(this);
		
		initWebView();
	}
	
	@Override
	public void onClick(View v){
		if(v.getId() == R.id.button_right_agree){
			agreeAndStartRecord();
		}
		if(v.getId() == R.id.button_right_cancel){
			finish();
		}
	}
	
	private void agreeAndStartRecord(){
		
		// The flag is saved before the record screen starts; finish then drops this screen from
		// the back stack, so Back does not return to the agreement.
		IflySetting.getInstance().setSetting("KEY_IS_AGREEMENT_OK", true);
		Intent intent = new Intent(this, NormalRecordActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void initWebView(){
		webView = (WebView)this.findViewById(R.id.agree_webview);
		// JavaScript is enabled for the local page, and its text is read as UTF-8.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadUrl("file:///android_asset/web/right.html");
	}

}

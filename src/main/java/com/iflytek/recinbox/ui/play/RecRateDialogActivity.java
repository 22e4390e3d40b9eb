/*
 * Shows a dialog-style activity with up to two recommendation rows built from the entries that
 * EntityProvider.load returns. The first entry fills the upper row and the second fills the lower
 * row. A row becomes clickable only when its entry exists and ShareUrlCodec.isInvalid accepts its
 * URL; tapping it opens that URL with ACTION_VIEW. A "not remind" toggle tracks a local flag, and
 * the confirm button, the only way out because Back is swallowed, writes false to the pop-up
 * setting when that flag is on.
 */
package com.iflytek.recinbox.ui.play;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.R;

import java.util.List;

import unnamed.EntityProvider;
import unnamed.RecEntity;
import unnamed.ShareUrlCodec;

public class RecRateDialogActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Index 0 feeds the pen row and index 1 the web row; any further entries are never shown.
	 */
	private List<RecEntity> entities;
	private LinearLayout penLayout;
	private LinearLayout webLayout;
	private LinearLayout remindLayout;
	private ImageView checkImage;
	private TextView penTitle, webTitle, penSubTitle, webSubTitle;
	/**
	 * The "not remind" checkbox state, which confirm_btn reads; it starts false on every creation.
	 */
	private boolean checked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_rate_dialog);

		// The entities are loaded before initViews, which reads their size to decide which rows
		// get text and become enabled.
		entities = EntityProvider.load(this);

		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		penLayout = (LinearLayout) findViewById(R.id.rec_pen);
		penLayout.setOnClickListener(this);
		// A row starts disabled and is enabled only below, so a disabled row never delivers the
		// click that onClick turns into entities.get(0).
		penLayout.setEnabled(false);
		penTitle = (TextView) findViewById(R.id.rec_pen_title);
		penSubTitle = (TextView) findViewById(R.id.rec_pen_sub_title);
		if (entities != null && entities.size() > 0) {
			RecEntity entity = entities.get(0);
			penTitle.setText(entity.getTitle());
			// Only the pen subtitle gets the ">>" suffix; the web subtitle is shown as stored.
			penSubTitle.setText(entity.getSubTitle() + ">>");

			if (!ShareUrlCodec.isInvalid(entity.getUrl()))
				penLayout.setEnabled(true);
		}
		webLayout = (LinearLayout) findViewById(R.id.rec_web);
		webLayout.setOnClickListener(this);
		webLayout.setEnabled(false);
		webTitle = (TextView) findViewById(R.id.rec_web_title);
		webSubTitle = (TextView) findViewById(R.id.rec_web_sub_title);
		// The web row needs at least two entries, e.g. a one-element list leaves it disabled with
		// its layout's default text.
		if (entities != null && entities.size() > 1) {
			RecEntity entity = entities.get(1);
			webTitle.setText(entity.getTitle());
			webSubTitle.setText(entity.getSubTitle());

			if (!ShareUrlCodec.isInvalid(entity.getUrl()))
				webLayout.setEnabled(true);
		}
		remindLayout = (LinearLayout) findViewById(R.id.not_remind);
		remindLayout.setOnClickListener(this);
		checkImage = (ImageView) findViewById(R.id.ck_img);
		Button mOkBtn = (Button) findViewById(R.id.confirm_btn);
		mOkBtn.setOnClickListener(this);

		checked = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		        // Consuming KEYCODE_BACK keeps the dialog open, so it closes only through
		        // confirm_btn.
		        if(keyCode == KeyEvent.KEYCODE_BACK )  {
		           return true;
		         }    
		         return super.onKeyDown(keyCode, event);
	  }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rec_pen:
			Uri penUri = Uri.parse(entities.get(0).getUrl());
			Intent penIntent = new Intent(Intent.ACTION_VIEW, penUri);
			// Launching only when at least one activity resolves the VIEW intent avoids the
			// exception startActivity throws when nothing can handle the URL.
			List<ResolveInfo> penInfos = getPackageManager()
					.queryIntentActivities(penIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (penInfos.size() > 0) {
				startActivity(penIntent);
			}
			break;

		case R.id.rec_web:
			Uri webUri = Uri.parse(entities.get(1).getUrl());
			Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
			List<ResolveInfo> webInfos = getPackageManager()
					.queryIntentActivities(webIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (webInfos.size() > 0) {
				startActivity(webIntent);
			}
			break;

		case R.id.not_remind:
			// Each tap flips the flag and swaps the checkbox drawable to match, so the image
			// always mirrors checked.
			if (checked) {
				checked = false;
				checkImage.setImageResource(R.drawable.recrate_popup_ic_checkbox_off);
			} else {
				checked = true;
				checkImage.setImageResource(R.drawable.recrate_popup_ic_checkbox_on);
			}
			break;

		case R.id.confirm_btn:
			// Leaving the box unchecked writes nothing, so an earlier stored value stays as it
			// was.
			if (checked) {
				IflySetting.getInstance().setSetting(
						"KEY_IS_NEED_POP_REC_RATE_DAILOG", false);
			}
			finish();
			// Called right after finish so the fade pair replaces the default close transition.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		default:
			break;
		}
	}

}

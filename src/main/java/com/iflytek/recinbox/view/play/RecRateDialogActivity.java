/*
 * Shows a dialog-styled screen with up to two recommendations from AdvertLoader, a "do not remind
 * again" checkbox and a confirm button. onCreate loads the list before binding views so bindViews
 * can fill the rows. A row becomes clickable only when its item exists and has a non-empty URL,
 * and a click opens that URL with an ACTION_VIEW intent. The checkbox state lives in checked and
 * is stored only when confirm is pressed. The back key is swallowed, so confirm is the only way
 * out.
 */
package com.iflytek.recinbox.view.play;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import java.util.List;

import unnamed.Advert;
import unnamed.AdvertLoader;
import unnamed.TextHelper;

public class RecRateDialogActivity extends Activity implements View.OnClickListener {

	/**
	 * Item 0 feeds the pen row and item 1 the web row; if the list is null or shorter than two,
	 * the matching row keeps its layout text and stays disabled.
	 */
	private List<Advert> recItems;
	private LinearLayout penLayout;
	private LinearLayout webLayout;
	private ImageView checkImage;// 不再提醒的检查图标
	private TextView penTitle;
	private TextView penSubTitle;
	private TextView webTitle;
	private TextView webSubTitle;

	private LinearLayout notRemindLayout;// 不再提醒的布局
	/**
	 * Mirrors the checkbox image; reset to false in bindViews and read only when confirm is
	 * pressed.
	 */
	private boolean checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_rate_dialog);
		recItems = AdvertLoader.loadAdverts(this);
		bindViews();
	}

	private void bindViews() {
		penLayout = (LinearLayout) findViewById(R.id.rec_pen);
		penLayout.setOnClickListener(this);
		// Disabled by default; a disabled view does not run its click listener, so onClick sees
		// this row only when the check below enables it.
		penLayout.setEnabled(false);
		penTitle = (TextView) findViewById(R.id.rec_pen_title);
		penSubTitle = (TextView) findViewById(R.id.rec_pen_sub_title);
		if (recItems != null && recItems.size() > 0) {
			Advert recPenItem = recItems.get(0);
			penTitle.setText(recPenItem.getTitle());
			penSubTitle.setText(recPenItem.getSubTitle() + ">>");
			if (!TextHelper.isEmpty(recPenItem.getUrl())) {
				penLayout.setEnabled(true);
			}
		}
		webLayout = (LinearLayout) findViewById(R.id.rec_web);
		webLayout.setOnClickListener(this);
		webLayout.setEnabled(false);
		webTitle = (TextView) findViewById(R.id.rec_web_title);
		webSubTitle = (TextView) findViewById(R.id.rec_web_sub_title);
		if (recItems != null && recItems.size() > 1) {
			Advert recWebItem = recItems.get(1);
			webTitle.setText(recWebItem.getTitle());
			webSubTitle.setText(recWebItem.getSubTitle());
			if (!TextHelper.isEmpty(recWebItem.getUrl())) {
				webLayout.setEnabled(true);
			}
		}
		notRemindLayout = (LinearLayout) findViewById(R.id.not_remind);
		notRemindLayout.setOnClickListener(this);
		checkImage = (ImageView) findViewById(R.id.ck_img);
		// 确定按钮
		Button confirm = (Button) findViewById(R.id.confirm_btn);
		confirm.setOnClickListener(this);
		checked = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back keeps the dialog open until the confirm button is used.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rec_pen: { //录音笔
			// Reached only for an enabled row, so index 0 exists and its URL is non-empty.
			Uri uri = Uri.parse(recItems.get(0).getUrl());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			// The intent starts only when some activity can handle it, which avoids
			// ActivityNotFoundException for a URL that no installed app accepts.
			if (this.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
					.size() > 0) {
				startActivity(i);
			}
		}
			break;
		case R.id.rec_web: {
			Uri uri = Uri.parse(recItems.get(1).getUrl());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			if (this.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
					.size() > 0) {
				startActivity(i);
			}
		}
			break;
		case R.id.not_remind: //不再提醒的按钮
			if (checked) {
				checked = false;
				checkImage.setImageResource(R.drawable.recrate_popup_ic_checkbox_off);
			} else {
				checked = true;
				checkImage.setImageResource(R.drawable.recrate_popup_ic_checkbox_on);
			}
			break;
		case R.id.confirm_btn: //确定
			// When unchecked, the setting is left untouched and the dialog may show again; when
			// checked, false is written under this key.
			if (checked) {
				IflySetting.getInstance().setSetting("KEY_IS_NEED_POP_REC_RATE_DAILOG",
						false);
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		default:
			break;
		}
	}
}

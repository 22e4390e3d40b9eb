/*
 * Shows the about screen: the version name and a set of clickable rows that copy an ID to the
 * clipboard, open a mail composer, open web pages or open the privacy page. A persisted boolean
 * setting, "KEY_IS_CLICK_PRIVACY_BTN", keeps a marker on the privacy row visible until the row is
 * tapped for the first time. The header back button and the hardware back key both finish the
 * activity with the same exit transition.
 */
package com.iflytek.recinbox.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.R;

import unnamed.AppConfig;
import unnamed.AppEnvironment;
import unnamed.ErrorLogger;
import unnamed.ShareUrlCodec;
import unnamed.ToastUtil;

/**
 * @ClassName: AboutActivity
 * @Description: 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_about);
		initViews();
	}

	/**
	 * @Title: initViews
	 * @Description:初始化组件
	 */
	private void initViews() {
		((TextView) findViewById(R.id.include_head_tv_name_center))
				.setText(R.string.about_head_title);
		findViewById(R.id.include_head_menu).setVisibility(View.GONE);
		LinearLayout retrun = (LinearLayout) findViewById(R.id.include_head_ll_return);
		retrun.setOnClickListener(this);

		TextView version = (TextView) findViewById(R.id.about_tv_version_num);
		version.setText(getVersionName());

		// 微信公众号
		findViewById(R.id.about_layout_weixin).setOnClickListener(this);
		// QQ群
		findViewById(R.id.about_layout_qq).setOnClickListener(this);
		// 邮箱
		findViewById(R.id.about_layout_mail).setOnClickListener(this);
		// 隐私
		findViewById(R.id.about_layout_privacy).setOnClickListener(this);
		// 官网
		findViewById(R.id.about_tv_web).setOnClickListener(this);
		// BBS
		findViewById(R.id.about_tv_bbs).setOnClickListener(this);
		// 微博
		findViewById(R.id.about_tv_weibo).setOnClickListener(this);
		
		
		// The marker is made visible only while the flag is false, that is, before the privacy row
		// has been tapped.
		boolean isClickPrivacyBtn = IflySetting.getInstance().getBoolean(
				"KEY_IS_CLICK_PRIVACY_BTN", false);
		
		if (!isClickPrivacyBtn) {
			findViewById(R.id.setting_ll_privacy_hot).setVisibility(
					View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_layout_weixin:// 公众号
			copyToClipboard(this.getString(R.string.about_weixin_id),
					this.getString(R.string.about_copy_weixin_toast));
			break;
		case R.id.about_layout_qq://qq群
			copyToClipboard(this.getString(R.string.about_qq_group_id),
					this.getString(R.string.about_copy_qq_toast));
			break;
		case R.id.about_layout_mail:// 邮箱
			sendMail(this.getString(R.string.about_mail_url));
			break;
		case R.id.about_layout_privacy:// 隐私
			// The flag is read again, so the marker is hidden and the flag written only on the
			// first tap; every tap still opens the privacy page.
			boolean isClickPrivacyBtn = IflySetting.getInstance().getBoolean(
					"KEY_IS_CLICK_PRIVACY_BTN", false);

			if (!isClickPrivacyBtn) {
				findViewById(R.id.setting_ll_privacy_hot).setVisibility(
						View.GONE);
				IflySetting.getInstance().setSetting(
						"KEY_IS_CLICK_PRIVACY_BTN", true);
			}

			startActivity(new Intent(this, PrivacyActivity.class));
			overridePendingTransition(R.anim.push_torigth_in,
					R.anim.push_torigth_out);
			break;
		case R.id.about_tv_web:
			openUrl(this.getString(R.string.about_website_url));
			break;
		case R.id.about_tv_bbs:
			openUrl(this.getString(R.string.about_forum_url));
			break;
		case R.id.about_tv_weibo:
			openUrl(this.getString(R.string.about_weibo_url));
			break;
		case R.id.include_head_ll_return:
			finish();
			overridePendingTransition(R.anim.push_torigth_exit,
					R.anim.push_torigth_exits);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: copyToClipboard
	 * @Description:复制到剪贴板
	 */
	private void copyToClipboard(String content, String toast) {
		try {
			// Copy and toast happen only on SDK level 14 or higher; on lower levels the tap does
			// nothing. Any exception is logged without a toast.
			if (AppEnvironment.getSdkVersion() >= 14) {
				ShareUrlCodec.copyToClipboard(content, this);
				ToastUtil.makeText(this, toast, 0).show();
			}
		} catch (Exception e) {
			ErrorLogger.error("", "", e);
		}
	}

	/**
	 * @Title: sendMail
	 * @Description:发送邮件
	 */
	private void sendMail(String mail) {
		// A mailto: URI with ACTION_SENDTO is matched by mail apps only; if none exists,
		// startActivity throws and the catch shows the error toast.
		Uri uri = Uri.parse("mailto:" + mail);
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		try {
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			ErrorLogger.error("", "", e);
			ToastUtil.makeText(this,
					this.getString(R.string.about_open_link_error),
					0).show();
		}
	}

	/**
	 * @Title: openUrl
	 * @Description:打开WEB
	 */
	private void openUrl(String url) {
		// If no app can handle ACTION_VIEW for the URL, startActivity throws and the user gets the
		// same error toast as for mail.
		Intent i = new Intent(Intent.ACTION_VIEW);
		try {
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			ErrorLogger.error("", "", e);
			ToastUtil.makeText(this,
					this.getString(R.string.about_open_link_error),
					0).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on its down event so the exit animation runs; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_torigth_exit,
					R.anim.push_torigth_exits);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * EN:Get version name. CH:获取 版本号。
	 */
	private String getVersionName() {
		// Returns "" whenever the environment, its config or the name is missing, so setText never
		// receives null.
		AppEnvironment env = AppEnvironment.getInstance();
		if (env == null) {
			return "";
		}
		AppConfig conf = env.getConfig();
		if (conf == null || conf.getVersionName() == null) {
			return "";
		}
		String version = conf.getVersionName();
		// Every ".ossptest" substring is removed from the name before it is shown.
		version = version.replace(".ossptest", "");
		return version;
	}

}

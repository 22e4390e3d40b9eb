/*
 * Shows the About screen through BaseActivity's hooks: getLayoutId supplies the layout and
 * initViews wires the views. It shows the app version, keeps a privacy "new" marker visible until
 * the privacy entry is first tapped (persisted in IflySetting), and routes taps to copying contact
 * IDs, composing mail, opening the privacy page or opening web pages. Any tap within 500 ms of the
 * previous tap is ignored. The return button and the back key both finish with the same exit
 * animation.
 */
package com.iflytek.recinbox.view.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.ui.activitys.BaseActivity;

import unnamed.DeviceInfo;
import unnamed.DeviceInfoManager;
import unnamed.Logger2;
import unnamed.TextHelper;
import unnamed.ToastHelper;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

  @Override
  public int getLayoutId() {
    return R.layout.activity_about;
  }

  @Override
  public void initViews() {
    // Base setup runs first so the views below exist when they are wired.
    super.initViews();
    setupViews();
  }

  private void setupViews() {
    ((TextView) findViewById(R.id.include_head_tv_name_center)).setText(R.string.about_head_title);
    findViewById(R.id.include_head_menu).setVisibility(View.GONE);

    findViewById(R.id.include_head_ll_return).setOnClickListener(this);

    ((TextView) findViewById(R.id.about_tv_version_num)).setText(getVersionName());
    findViewById(R.id.about_layout_weixin).setOnClickListener(this);
    findViewById(R.id.about_layout_qq).setOnClickListener(this);
    findViewById(R.id.about_layout_mail).setOnClickListener(this);
    findViewById(R.id.about_layout_privacy).setOnClickListener(this);
    findViewById(R.id.about_tv_web).setOnClickListener(this);
    findViewById(R.id.about_tv_bbs).setOnClickListener(this);
    findViewById(R.id.about_tv_weibo).setOnClickListener(this);

    // The marker shows only while the flag is unset; onClick sets it on the first privacy tap.
    if (!IflySetting.getInstance().getBoolean("KEY_IS_CLICK_PRIVACY_BTN", false)) {
      findViewById(R.id.setting_ll_privacy_hot).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shared by every clickable view, so quick taps on two different items also count as a double
   * click.
   */
  private long lastClickTime = 0L;

  public boolean isDoubleClick() {
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    // Taps at 1000 ms and 1300 ms give timeD 300, so the second is ignored; the time is stored
    // either way, so steady taps every 300 ms are all ignored after the first. A zero or negative
    // difference is not treated as a double click.
    if (0 < timeD && timeD < 500) {
      lastClickTime = time;
      return true;
    } else {
      lastClickTime = time;
      return false;
    }
  }

  @Override
  public void onClick(View v) {
    if (isDoubleClick()) {
      return;
    }
    switch (v.getId()) {
      case R.id.include_head_ll_return://返回
        finish();
        // Called right after finish so the exit transition replaces the default one.
        overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
        break;
      case R.id.about_layout_weixin://微信
        copyTextWithToast(getString(R.string.about_weixin_id),
            getString(R.string.about_copy_weixin_toast));
        break;
      case R.id.about_layout_qq://QQ群
        copyTextWithToast(getString(R.string.about_qq_group_id),
            getString(R.string.about_copy_qq_toast));
        break;
      case R.id.about_layout_mail://邮箱
        openMailto(getString(R.string.about_mail_url));
        break;

      case R.id.about_layout_privacy://隐私权政策
        // The flag is written once; later taps go straight to the privacy page.
        if (!IflySetting.getInstance().getBoolean("KEY_IS_CLICK_PRIVACY_BTN", false)) {
          findViewById(R.id.setting_ll_privacy_hot).setVisibility(View.GONE);
          IflySetting.getInstance().setSetting("KEY_IS_CLICK_PRIVACY_BTN", true);
        }

        Intent intentPrivacy = new Intent(this, PrivacyActivity.class);
        startActivity(intentPrivacy);
        overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
        break;

      case R.id.about_tv_web://官网
        openUrl(getString(R.string.about_website_url));
        break;

      case R.id.about_tv_bbs://社区
        openUrl(getString(R.string.about_forum_url));
        break;
      case R.id.about_tv_weibo://微博
        openUrl(getString(R.string.about_weibo_url));
        break;

      default:
        break;
    }
  }

  private void copyTextWithToast(String text, String toast) {
    try {
      // Below API 14 nothing is copied and no toast is shown.
      if (DeviceInfoManager.getSdkInt() >= 14) {
        TextHelper.copyToClipboard(text, this);

        ToastHelper.makeCustomToast(this, toast, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      // Any failure while copying is only logged; the user sees no toast.
      Logger2.debug("", "", e);
    }
  }

  private void openMailto(String url) {
    // The address from resources gets the mailto: scheme, so ACTION_SENDTO opens a mail composer.
    String mailto = "mailto:" + url;
    Uri uri = Uri.parse(mailto);
    Intent it = new Intent(Intent.ACTION_SENDTO);
    try {
      it.setData(uri);
      it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(it);
    } catch (Exception e) {
      // Reached when starting the activity throws, for example when no app handles the intent; the
      // user then sees an error toast.
      Logger2.debug("", "", e);
      ToastHelper.makeCustomToast(this, getString(R.string.about_open_link_error), Toast.LENGTH_SHORT).show();
    }
  }

  private void openUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    try {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(Uri.parse(url));
      startActivity(intent);
    } catch (Exception e) {
      Logger2.debug("", "", e);
      ToastHelper.makeCustomToast(this, getString(R.string.about_open_link_error), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Handled on key down and consumed, so the back key closes the page with the same transition
    // as the return button.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      finish();
      overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private String getVersionName() {
    String version = "";
    DeviceInfoManager deviceManager = DeviceInfoManager.getInstance();
    if (deviceManager != null) {
      DeviceInfo deviceInfo = deviceManager.getDeviceInfo();
      if (deviceInfo != null && deviceInfo.getVersion() != null) {
        // Example: "3.2.1.ossptest" becomes "3.2.1"; missing device info leaves an empty string.
        version = deviceInfo.getVersion().replace(".ossptest", "");
      }
    }
    return version;
  }

}

package com.iflytek.recinbox.view.setting;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.activitys.BaseActivity;

/**
 * MIUI 6 权限设置引导：打开安全中心权限页后叠加显示的操作提示，点击任意处关闭
 */
public class M6HelperActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tipView = new TextView(this);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(Color.parseColor("#B3000000"));
        tipView.setText("请在“权限管理”中找到本应用，开启“通话录音”“录音”和“自启动”权限。\n\n点击任意处关闭提示");
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(tipView);
    }
}

/*
 * Shows an error prompt with the header back control and menu hidden, offering a button that opens
 * DetectEnvironmentActivity and an OK button that closes the screen.
 */
package com.iflytek.recinbox.view.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.ui.activitys.BaseActivity;

/**
 * 错误提示页面
 */
public class PromptErrorActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        super.initViews();
        this.bindViews();
    }

    private void bindViews() {

        findViewById(R.id.include_head_retrun).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.include_head_tv_name_center)).setText(R.string.prompt_error_title);
        findViewById(R.id.include_head_menu).setVisibility(View.GONE);

        //前往测试按钮
        findViewById(R.id.prompt_btn_detect).setOnClickListener(this);
        // ok按钮
        findViewById(R.id.prompt_textview_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opening the detection screen leaves this one in place beneath it, so returning comes
        // back here; only OK finishes this activity.
        if (v.getId() == R.id.prompt_btn_detect) {
            startActivity(new Intent(this, DetectEnvironmentActivity.class));
        } else if (v.getId() == R.id.prompt_textview_ok) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prompt_error;
    }
}

/*
 * Guide screen whose button opens NormalRecordActivity and finishes this screen, so going back
 * does not return to the guide.
 */
package com.iflytek.ui.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.record.NormalRecordActivity;

public class GuideActivity extends BaseActivity {

    @Override
    protected void initViews() {
        super.initViews();
        // BaseActivity.onCreate calls initViews after setContentView, so the button exists at this
        // point.
        setupButton();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_part_four;
    }

    private void setupButton() {
        Button buttonUse = (Button) findViewById(R.id.guide_button);

        buttonUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecordActivity();
            }
        });
    }


    //调转到录音界面
    private void openRecordActivity() {
        Intent intent = new Intent(GuideActivity.this, NormalRecordActivity.class);
        startActivity(intent);
        finish();
    }
}

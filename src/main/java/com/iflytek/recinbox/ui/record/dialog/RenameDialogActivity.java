/*
 * Shows a full-screen rename dialog for a recording. The intent supplies the current description,
 * the file id and a target screen point. The edit box is capped at 100 characters, and the save
 * label is greyed out and disabled whenever the text is empty. Saving writes the new description
 * through RecordManager and returns RESULT_OK, while cancelling returns RESULT_CANCELED. Both
 * close through dismissWithAnimation, which drives the public setters setScaleX, setScaleY, setFab
 * and setAlpha by property name, so the dialog shrinks, flies towards the target and fades before
 * finish is called.
 */
package com.iflytek.recinbox.ui.record.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import unnamed.ToastHelper;
import unnamed.AnimatorPath;
import unnamed.PathEvaluator;
import unnamed.PathPoint;
import unnamed.RecordManager;
import unnamed.LogUtil;

public class RenameDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Screen point the dialog flies to when dismissed, read from the targetX and targetY extras;
     * each entry stays -1 when its extra is absent.
     */
    private int[] targetLocation = new int[2];
    /**
     * Dialog's on-screen position, captured when the shrink stage ends; setFab measures every path
     * point relative to it, so it must be filled before the move animator runs.
     */
    private int[] startLocation = new int[2];
    private LinearLayout dialogView;
    private TextView titleText;
    private EditText nameEdit;
    private Context appContext;

    /**
     * Id of the recording to rename, from the fileid extra; it is null when the extra is absent.
     */
    private String fileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_history_list_rename);
        String newName = "";
        if(getIntent() != null){
            targetLocation[0] = getIntent().getIntExtra("targetX", -1);
            targetLocation[1] = getIntent().getIntExtra("targetY", -1);
            newName = getIntent().getStringExtra("description");
            fileId = getIntent().getStringExtra("fileid");
        }
        appContext = getApplicationContext();
        dialogView= (LinearLayout)findViewById(R.id.rename_dialog_view);
        titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(getString(R.string.new_record));
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.editName);
        nameEdit.setHintTextColor(Color.parseColor("#c5c9d2"));
        nameEdit.setText(newName);
        nameEdit.requestFocus();

        final TextView rightBtnText = (TextView)findViewById(R.id.save_btn_text);
        // The save label starts grey and disabled when no description was passed or it is empty,
        // so an empty name cannot be saved before the user types.
        if(TextUtils.isEmpty(nameEdit.getText().toString())){
            rightBtnText.setTextColor(Color.parseColor("#a9a9a9"));
            rightBtnText.setEnabled(false);
        }
        nameEdit.addTextChangedListener(new TextWatcher() {

            private long lastToastTime = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lengths over 100 are ignored here. afterTextChanged truncates them, and its
                // setText fires this callback again with exactly 100 characters, which then
                // updates the label.
                if(s.length() <= 100){
                    if(TextUtils.isEmpty(nameEdit.getText().toString())){
                        rightBtnText.setTextColor(Color.parseColor("#a9a9a9"));
                        rightBtnText.setEnabled(false);
                    }else {
                        rightBtnText.setTextColor(Color.parseColor("#333333"));
                        rightBtnText.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncate to 100 characters; show the warning at most once every 2 seconds
                if (nameEdit != null && s.length() > 100) {
                    // Replacing the text re-enters this watcher, but the new length is 100, so
                    // this branch does not run a second time; the caret is then moved to the end.
                    nameEdit.setText(s.subSequence(0, 100));
                    nameEdit.setSelection(nameEdit.getText().length());
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        ToastHelper.makeText(appContext, "已超出100个字", 0).show();
                        lastToastTime = System.currentTimeMillis();
                    }
                }
            }
        });
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismissWithAnimation();
                // setResult still takes effect, because finish only runs after both animation
                // stages have ended.
                setResult(RESULT_CANCELED);
                break;
            case R.id.save_btn:

                // An empty name leaves the dialog open and sets no result.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    break;
                }
                // Nothing is written if the file id is empty, yet RESULT_OK is still returned.
                if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(nameEdit.getText().toString())) {
                    RecordManager.getInstance(appContext).updateDescription(fileId, nameEdit.getText().toString());
                }
                setResult(RESULT_OK);
                dismissWithAnimation();
                break;
        }
    }

    private void dismissWithAnimation(){
        if(targetLocation != null && targetLocation.length == 2) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // In stage one the animators call setScaleX and setScaleY on this activity by property
            // name, shrinking the dialog to 8% width and 10% height over 400 ms.
            AnimatorSet as = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.08f).setDuration(400);
            scaleX.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.1f).setDuration(400);
            scaleY.setInterpolator(new DecelerateInterpolator());
            as.play(scaleX).with(scaleY);
            as.start();


            // The listener is attached after start and still receives the end callback, because
            // the set runs on later frames.
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After shrinking, fly the dialog along a curve towards the target and fade it out
                    AnimatorPath path = new AnimatorPath();
                    // The position is read here, not at creation, so the path starts from where
                    // the dialog sits once the shrink has finished.
                    dialogView.getLocationOnScreen(startLocation);
                    LogUtil.e("RenameDialog", "startLocation:" + startLocation[0] + "," + startLocation[1]);
                    path.moveTo(startLocation[0], startLocation[1]);
                    // The control point lies 50 px left of and 300 px above the target. For a
                    // target of (500, 1200) it is (450, 900), giving an arc that approaches the
                    // target from above.
                    path.curveTo(targetLocation[0] - 50, targetLocation[1] - 300, targetLocation[0], targetLocation[1]);

                    // PathEvaluator interpolates between the path's points, and the animator
                    // passes each result to setFab.
                    ObjectAnimator fabMove = ObjectAnimator.ofObject(RenameDialogActivity.this,
                            "fab", new PathEvaluator(), path.getPoints().toArray()).setDuration(500);

                    ObjectAnimator fabOut = ObjectAnimator.ofFloat(RenameDialogActivity.this, "alpha",
                            1.0f, 0f).setDuration(500);

                    fabMove.setInterpolator(new DecelerateInterpolator());
                    AnimatorSet as = new AnimatorSet();
                    as.play(fabMove).with(fabOut);
                    as.start();

                    as.addListener(new AnimatorListenerAdapter(){
						@Override
                        public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
                            // The activity closes only after the 500 ms move and fade, about 900
                            // ms after dismissal started.
                            RenameDialogActivity.this.finish();
                        }
                    });
                }
            });
        }else{
           finish();
        }


    }

    public void setScaleX(float scaleX) {
        dialogView.setScaleX(scaleX);
    }

    public void setScaleY(float scaleY) {
        dialogView.setScaleY(scaleY);
    }



    /**
     * Turns an absolute screen point into a translation from the captured start position; a point
     * equal to startLocation gives zero offset.
     */
    public void setFab(PathPoint point) {
        dialogView.setTranslationX(point.x - startLocation[0]);
        dialogView.setTranslationY(point.y - startLocation[1]);
    }

    public void setAlpha(float alpha){
        dialogView.setAlpha(alpha);
    }
}

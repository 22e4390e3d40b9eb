/*
 * Edits a recording's description in a full-screen dialog and closes it with a two-stage animation
 * toward a screen point passed in the intent. The intent supplies the target point, the current
 * description and the file id; the name field is capped at 100 characters and the save button is
 * greyed while it is empty. Save stores the name through RecordInfoAdapter when both the id and
 * the name are non-empty, then both buttons set a result and start closing. Closing shrinks the
 * dialog, then moves it along a curve to the target while fading, and finishes the activity only
 * after the second stage ends. The animators drive the public setters at the end of the class by
 * property name.
 */
package com.iflytek.recinbox.view.record.dialog;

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
import android.widget.Toast;

import com.iflytek.recinbox.R;

import unnamed.DataPointManager;
import unnamed.Logger2;
import unnamed.PathData;
import unnamed.PathEvaluator;
import unnamed.PathPoint;
import unnamed.RecordInfoAdapter;
import unnamed.ToastHelper;

/**
 * 重命名对话框
 */
public class RenameDialogActivity extends Activity implements View.OnClickListener {

  private EditText nameEdit;
  private LinearLayout dialogView;
  /**
   * Screen point the dialog flies to when closing, read from the "targetX"/"targetY" extras; -1
   * when an extra is absent.
   */
  private int[] targetLocation = new int[2];
  /**
   * Dialog's on-screen position, captured when the shrink stage ends and used by setFab to turn
   * absolute path points into translations.
   */
  private int[] startLocation = new int[2];
  private TextView titleText;
  private String fileId;
  private Context appContext;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_history_list_rename);

    String description = "";
    if (getIntent() != null) {
      targetLocation[0] = getIntent().getIntExtra("targetX", -1);
      targetLocation[1] = getIntent().getIntExtra("targetY", -1);
      description = getIntent().getStringExtra("description");
      fileId = getIntent().getStringExtra("fileid");
    }

    appContext = getApplicationContext();

    dialogView = (LinearLayout) findViewById(R.id.rename_dialog_view);
    titleText = (TextView) findViewById(R.id.title_text);
    titleText.setText(getString(R.string.new_record));

    findViewById(R.id.cancel_btn).setOnClickListener(this);
    findViewById(R.id.save_btn).setOnClickListener(this);

    nameEdit = (EditText) findViewById(R.id.editName);
    nameEdit.setHintTextColor(Color.parseColor("#c5c9d2"));
    nameEdit.setText(description);
    nameEdit.requestFocus();

    final TextView saveBtnText = (TextView) findViewById(R.id.save_btn_text);
    // The save button starts disabled when there is no description to show.
    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
      saveBtnText.setTextColor(Color.parseColor("#a9a9a9"));
      saveBtnText.setEnabled(false);
    }
    nameEdit.addTextChangedListener(new TextWatcher() {

      // Time of the last over-length toast, kept per watcher so the warning appears at most once
      // every two seconds.
      long lastToastTime;

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Over-length text skips the button update here; afterTextChanged trims it, and the
        // trimmed setText calls this method again with 100 characters.
        if (s.length() > 100) {
          return;
        }

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
          saveBtnText.setTextColor(Color.parseColor("#a9a9a9"));
          saveBtnText.setEnabled(false);
        } else {
          saveBtnText.setTextColor(Color.parseColor("#333333"));
          saveBtnText.setEnabled(true);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Example: pasting 120 characters keeps the first 100 and moves the caret to the end.
        if (nameEdit == null || s.length() <= 100) {
          return;
        }

        nameEdit.setText(s.subSequence(0, 100));
        nameEdit.setSelection(nameEdit.getText().length());

        if (System.currentTimeMillis() - lastToastTime > 2 * 1000) {
          ToastHelper.makeCustomToast(appContext, "已超出100个字", Toast.LENGTH_SHORT).show();
          lastToastTime = System.currentTimeMillis();
        }
      }
    });

    // A full-screen window lets the dialog view be translated anywhere on screen during the close
    // animation.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;

    getWindow().setAttributes(params);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_btn:
        closeWithAnimation();
        // The result is set before finish, which only runs when the close animation ends.
        setResult(RESULT_CANCELED);
        DataPointManager.getInstance().logEvent("LY01", "LY010005");
        break;
      case R.id.save_btn:
        // RESULT_OK is set even when nothing is stored because the id or the name is empty.
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(nameEdit.getText().toString())) {
          RecordInfoAdapter.getInstance(appContext).setDesc(fileId, nameEdit.getText().toString());
        }
        setResult(RESULT_OK);
        closeWithAnimation();
        DataPointManager.getInstance().logEvent("LY01", "LY010004");
        break;
    }
  }

  private void closeWithAnimation() {
    if (targetLocation != null && targetLocation.length == 2) {

      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }

      AnimatorSet animationSet = new AnimatorSet();
      // The target is the activity, so "scaleX"/"scaleY" reach setScaleX/setScaleY below; the
      // dialog shrinks to 8% wide and 10% tall over 400 ms.
      ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.08f).setDuration(400);
      scaleXAnim.setInterpolator(new DecelerateInterpolator());

      ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.10f).setDuration(400);
      scaleYAnim.setInterpolator(new DecelerateInterpolator());

      animationSet.play(scaleXAnim).with(scaleYAnim);
      animationSet.start();

      animationSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          PathData pathData = new PathData();
          // Read only now, after the shrink stage, so the path starts from the dialog's current
          // screen position.
          dialogView.getLocationOnScreen(startLocation);
          Logger2.error("RenameDialog", "startLocation:" + startLocation[0] + "," + startLocation[1]);
          pathData.addPoint(startLocation[0], startLocation[1]);
          // The path ends at the target, with (targetX - 50, targetY - 300) passed as the curve's
          // extra point.
          pathData.addCurvePoint(targetLocation[0] - 50, targetLocation[1] - 300, targetLocation[0], targetLocation[1]);

          // "fab" resolves to setFab; PathEvaluator turns the path points into positions over 500
          // ms while the alpha animator fades the dialog out alongside.
          ObjectAnimator posAnim = ObjectAnimator.ofObject(RenameDialogActivity.this, "fab",
                  new PathEvaluator(), pathData.getPoints().toArray()).setDuration(500);
          ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(RenameDialogActivity.this, "alpha", 1.0f, 0.0f).setDuration(500);
          posAnim.setInterpolator(new DecelerateInterpolator());

          AnimatorSet animationSet = new AnimatorSet();
          animationSet.play(posAnim).with(alphaAnim);

          animationSet.start();

          animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              // The activity closes only after the second stage ends.
              RenameDialogActivity.this.finish();
            }
          });
        }
      });

    } else {
      // Closes at once without any animation.
      RenameDialogActivity.this.finish();
    }
  }

  // The close animation's properties ("scaleX", "scaleY", "fab", "alpha"), found by name.
  public void setScaleX(float scaleX) {
    dialogView.setScaleX(scaleX);
  }

  public void setScaleY(float scaleY) {
    dialogView.setScaleY(scaleY);
  }

  public void setFab(PathPoint point) {
    // Converts an absolute point into an offset from the captured start: start (100, 800) and
    // point (300, 200) give translation (200, -600).
    dialogView.setTranslationX(point.destinationX - startLocation[0]);
    dialogView.setTranslationY(point.destinationY - startLocation[1]);
  }

  public void setAlpha(float alpha) {
    dialogView.setAlpha(alpha);
  }
}

/*
 * Checks an activation code on builds flagged as pre-test. startPreTestValidate checks, in order,
 * the cutoff time, a stored code and a 24-hour window since the last success, and only then
 * recomputes the code from the IMEI through InnerTestValidator. Failures show a dialog: its
 * positive button opens ActivationActivity, and its negative button or a cancel finishes the host
 * activity. The validation flag and time are static, so they are shared by all instances.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.innertest.ActivationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreTestManager implements DialogInterface.OnCancelListener,DialogInterface.OnClickListener{
    private static String TAG="innertest_PreTestManager";
    private int dialogType = 0;

    /**
     * Static, so this state is shared by every instance for the life of the process.
     */
    private static long lastValidatedTime = 0;
    private static boolean isValidated = false;
    private Activity activity;
    private Context context;
    private AlertDialog dialog;
    private DeviceInfo deviceInfo;

   public PreTestManager(Activity activity){
       this.activity = activity;
       this.context = activity.getApplicationContext();
       deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
   }

    /**
     * Returns true when use may continue. When it returns false, a dialog is already showing and
     * its buttons decide what happens next. The cutoff check comes first, so an overdue build
     * shows the expiry dialog even when a valid code is stored.
     */
    public boolean startPreTestValidate(){
        Logger2.debug(TAG,"startPreTestValidate __1__");

        if(!isPreTestVersion()){//if is not PreTestVersion
            Logger2.debug(TAG,"startPreTestValidate not PreTestVersion");
            return true;
        }
        //超过截止日期后不能再使用
        if(isOverdue2()) {
            showDialog(3);
            return false;
        }

        String code = IflySetting.getInstance().getString("KEY_INNERTEST_CODE");
        //未保存激活码
        if(null == code || code.length() == 0) {
            showDialog(1);
            return false;
        }

        //激活码在24小时之内
        if(isInOneDay2()){
            return true;
        }

        // Reached only when more than 24 hours have passed since the last stored success.
        int result = InnerTestValidator.validateCode(code,deviceInfo.getImei());
        onValidateResult(result);
        return isValidated;
    }



    /**
     * Types 1 and 2 get confirm and cancel buttons. Type 3 gets only a negative button labelled
     * with the confirm text, so pressing it finishes the activity. Unknown types show nothing.
     */
    private void showDialog(int type) {
        dismissDialog();

        dialogType = type;
        String title = null,message=null,ok=null,cancel=null;
        switch(type){
            case 1://未激活
                title = context.getString(R.string.pretest_activation_title);
                message = context.getString(R.string.pretest_un_activation_message);
                ok = context.getString(R.string.pretest_confirm);
                cancel = context.getString(R.string.pretest_cancel);

                break;
            case 2://重新激活
                title = context.getString(R.string.pretest_activation_title);
                message = context.getString(R.string.pretest_afresh_activation_message);
                ok = context.getString(R.string.pretest_confirm);
                cancel = context.getString(R.string.pretest_cancel);

                break;
            case 3://已过期
                title = context.getString(R.string.pretest_activation_title);
                message = context.getString(R.string.pretest_overdue_message);
                cancel = context.getString(R.string.pretest_confirm);
                break;
            default:
                Logger2.debug(TAG,"show dialog unkown type="+type);
                return;
        }

        // dismissDialog has just cleared the field, so a new dialog with this call's title and
        // message is built every time.
        if(dialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);

            dialog = builder.create();
        }

        if(null != ok) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,ok, this);
        }

        if(null != cancel) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, this);
        }

        // Cancelling, for example with the back key, finishes the host activity, the same as the
        // negative button.
        dialog.setOnCancelListener(this);


        try {
            dialog.show();
        }catch(Exception e){
            Logger2.debug(TAG,"",e);
        }
    }

    private void dismissDialog() {
        if(null != dialog){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * 截止日期。
     */
    private static boolean isOverdue2(){
        // Parsed in the device's default time zone. A parse failure is logged and treated as not
        // overdue.
        String cutOffTime = "2014-11-30 23:59:59";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date cutoffDate = simpleDateFormat.parse(cutOffTime);
            Date currentDate = new Date();
            Logger2.infoWithThread(TAG, "isOverdue() check start, currentDate is " + currentDate.toString());
            if (currentDate.after(cutoffDate)) {
                return true;
            }
        }catch (Exception e){
            Logger2.error(TAG, "isOverdue error", e);
        }
        return false;
    }

    /**
     * Passes when the last success was at most 86,400,000 ms (24 hours) ago; for example, 23 hours
     * gives 82,800,000 and passes. Passing also marks the shared static state as validated.
     */
    private static boolean isInOneDay2(){
        long lastTime = IflySetting.getInstance().getLong("KEY_INNERTEST_TIME");
        long currentDate = System.currentTimeMillis();
        long interval = currentDate - lastTime;
        Logger2.infoWithThread(TAG, "isInOneDay() check start, interval is " + interval);
        if(interval <= 24*60*60*1000L){
            lastValidatedTime = System.currentTimeMillis();
            isValidated = true;
            return true;
        }
        return false;
    }

    /**
     * On success, stores the current time under KEY_INNERTEST_TIME, which isInOneDay2 reads to
     * skip recomputation for the next 24 hours. On failure, shows the re-activation dialog.
     */
    private void onValidateResult(int result){
        if(result != InnerTestValidator.RESULT_SUCCESS){//激活码错误
            showDialog(2);
            isValidated = false;
        }else{
            Logger2.infoWithThread(TAG,"validate success, save last time");
            //记录上次资格认证时间
            IflySetting.getInstance().setSetting("KEY_INNERTEST_TIME",System.currentTimeMillis());

            lastValidatedTime = System.currentTimeMillis();
            isValidated = true;
        }
    }





    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE){

            switch (dialogType){
                case 1:
                case 2:
                    dismissDialog();
                    Intent activationIntent = new Intent(context,ActivationActivity.class);
                    // The context is the application context, so FLAG_ACTIVITY_NEW_TASK is needed
                    // to start an activity from it. The host activity keeps running.
                    context.startActivity(activationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    break;
            }
        }else if(which == DialogInterface.BUTTON_NEGATIVE){
            dismissDialog();
            activity.finish();
        }
    }


    /**
     * A null IMEI becomes empty, and the IMEI is upper-cased in the default locale. It is then
     * hashed with the fixed cutoff string down to six hex characters. InnerTestValidator hashes
     * this result again to get the expected code.
     */
    public static String computeCode(String imei){

        if(imei == null){
            imei = "";
        }

        imei = imei.toUpperCase(Locale.getDefault());

        String code = InnerTestValidator.encode(imei,"2014-11-30 23:59:59");

        return code;

    }

    /**
     * Returns false, so startPreTestValidate returns true before any other check runs.
     */
    public static boolean isPreTestVersion(){
        return false;
    }


}

/*
 * Drives the home recording panel: a six-digit elapsed-time clock made of digit images, and a
 * remaining-time line estimated from battery and storage. The constructor finds the views, fills
 * the digit table and registers a battery receiver whose listener is this object, so
 * onBatteryChanged runs on battery broadcasts until release unregisters it. show and hide switch
 * the recording state, which decides whether the remaining-time line stays visible. Battery
 * updates are throttled to one per five minutes, and resetUpdateTime and refresh clear the
 * throttle. The synchronized methods share mIsShowing, mMinLeftMinute and mLastBatteryUpdateTime.
 */
package unnamed;

import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.view.record.BatterySdHelper;

public class HomeInfoHelper implements View.OnClickListener, BatterySdHelper.BatteryLevelListener {

    private static final String TAG = "Record_HomeInfoHelper";
    private View mRootView;
    private NormalRecordController mNormalRecordController;
    private TextView mTimeLeftTitle;
    private TextView mTimeLeftText;
    private ImageView mHourTens;
    private ImageView mHourOnes;
    private ImageView mMinuteTens;
    private ImageView mMinuteOnes;
    private ImageView mSecondTens;
    private ImageView mSecondOnes;
    private LinearLayout mTipsLayout;

    private BatterySdHelper mBatterySdHelper;
    /**
     * True between show and hide. While it is true, onBatteryChanged shows the remaining-time line
     * only at 30 minutes or less.
     */
    private boolean mIsShowing;
    /**
     * 电池信息更新时间
     */
    private long mLastBatteryUpdateTime = 0;

    /**
     * 正常字体颜色
     */
    private ColorStateList mNormalTextColor = ColorStateList.valueOf(0xff73a3ff);
    /**
     * 剩余时间不超过 30 分钟警告颜色
     */
    private ColorStateList mWarningTextColor = ColorStateList.valueOf(0xfffa7063);

    /**
     * Starts at -1 until the first battery update, so show() leaves the remaining-time line as it
     * is before any estimate exists.
     */
    private int mMinLeftMinute = -1; // 剩余分钟数

    /**
     * Indexed by digit 0 to 9, giving the drawable for that digit.
     */
    private int[] mNumbers;

    public HomeInfoHelper(View rootView) {
        this.mRootView = rootView;
        mTimeLeftTitle = mRootView.findViewById(R.id.normal_record_info_timeLeft_title);
        mTimeLeftText = mRootView.findViewById(R.id.normal_record_info_timeLeft);
        mHourTens = mRootView.findViewById(R.id.normal_record_iv_time_h0);
        mHourOnes = mRootView.findViewById(R.id.normal_record_iv_time_h1);

        mMinuteTens = mRootView.findViewById(R.id.normal_record_iv_time_m0);
        mMinuteOnes = mRootView.findViewById(R.id.normal_record_iv_time_m1);

        mSecondTens = mRootView.findViewById(R.id.normal_record_iv_time_s0);
        mSecondOnes = mRootView.findViewById(R.id.normal_record_iv_time_s1);
        mTipsLayout = rootView.findViewById(R.id.voice_tips_ll);

        mBatterySdHelper = new BatterySdHelper();
        mLastBatteryUpdateTime = 0;

        registerBatteryReceiver();

        mNumbers = new int[10];

        mNumbers[0] = R.drawable.normal_record_ic_n0;
        mNumbers[1] = R.drawable.normal_record_ic_n1;
        mNumbers[2] = R.drawable.normal_record_ic_n2;
        mNumbers[3] = R.drawable.normal_record_ic_n3;
        mNumbers[4] = R.drawable.normal_record_ic_n4;
        mNumbers[5] = R.drawable.normal_record_ic_n5;
        mNumbers[6] = R.drawable.normal_record_ic_n6;
        mNumbers[7] = R.drawable.normal_record_ic_n7;
        mNumbers[8] = R.drawable.normal_record_ic_n8;
        mNumbers[9] = R.drawable.normal_record_ic_n9;

    }

    public void setRecordController(NormalRecordController recordController) {
        mNormalRecordController = recordController;
    }

    /**
     * The null check makes a second call do nothing. Afterwards onBatteryChanged returns early
     * because the root view is gone.
     */
    public void release() {
        if (mRootView != null) {
            unregisterBatteryReceiver();
            mRootView = null;
        }
    }

    public synchronized void show(String title, int length) {
        this.mIsShowing = true;
        updateDigits(length);
        // Hides the estimate only when more than 30 minutes remain; at 30 or less it stays visible
        // while recording.
        if (mMinLeftMinute > 30) {
            hideTimeLeft();
        }
        mTipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 更新时间显示的UI
     */
    public void updateDigits(int length) {
        // length is in milliseconds. For example, 3,725,000 ms gives 3725 s, 1 hour, (3725 - 3600)
        // / 60 = 2 minutes and 5 seconds, shown as 01:02:05.
        int second = length / 1000;
        int hour = second / 3600;
        int minute = (second - (3600 * hour)) / 60;
        int leaveSecond = second - (hour * 3600) - (minute * 60);
        //hour - tens
        int hourHigh = hour / 10;
        //hour - ones
        int hourLow = hour % 10;
        //minute - tens
        int minuteHigh = minute / 10;
        //minute - ones
        int minuteLow = minute % 10;
        //second - tens
        int secondHigh = leaveSecond / 10;
        //second - ones
        int secondLow = leaveSecond % 10;
        // Two digits hold at most 99 hours, so 100 hours or more shows every digit as 9.
        if (hourHigh >= 10) {
            //reach maximum
            hourHigh = 9;
            hourLow = 9;
            minuteHigh = 9;
            minuteLow = 9;
            secondHigh = 9;
            secondLow = 9;
        }
        mHourTens.setImageResource(mNumbers[hourHigh]);
        mHourOnes.setImageResource(mNumbers[hourLow]);
        mMinuteTens.setImageResource(mNumbers[minuteHigh]);
        mMinuteOnes.setImageResource(mNumbers[minuteLow]);
        mSecondTens.setImageResource(mNumbers[secondHigh]);
        mSecondOnes.setImageResource(mNumbers[secondLow]);
    }


    public synchronized void hide() {
        mIsShowing = false;

        mTipsLayout.setVisibility(View.GONE);
        // Resets the clock to 00:00:00 and shows the estimate again now that recording has
        // stopped.
        updateDigits(0);
        showTimeLeft();
    }

    /**
     * 电池信息更新
     */
    @Override
    public synchronized void onBatteryChanged() {
        if (mRootView == null || mRootView.getContext() == null) {
            return;
        }
        // A zero timestamp means no update yet or a forced one, so the five-minute throttle
        // applies only after a real update.
        if (SystemClock.elapsedRealtime() - mLastBatteryUpdateTime < 5 * 60 * 1000 && mLastBatteryUpdateTime > 0) {
            return;
        }

        mLastBatteryUpdateTime = SystemClock.elapsedRealtime();
        int percent = mBatterySdHelper.getBatteryPercent();
        int time = mBatterySdHelper.estimateRemainingMinutes();

        String leftTitle = "";
        // The smaller of the battery percent and the estimated minutes becomes mMinLeftMinute,
        // with the matching title. For example, percent 40 and 25 estimated minutes give the
        // storage title and 25.
        if (percent < time) {
            leftTitle = mRootView.getContext().getString(R.string.normal_record_battery_title);
            mMinLeftMinute = percent;
        } else {
            leftTitle = mRootView.getContext().getString(R.string.normal_record_storage_title);
            mMinLeftMinute = time;
        }
        // From 600 upwards the neutral title replaces either one, matching the over-10-hours text
        // from formatLeftTime.
        if (mMinLeftMinute >= 10 * 60) {
            leftTitle = mRootView.getContext().getString(R.string.normal_record_left_title);
        }

        mTimeLeftTitle.setText(leftTitle);
        mTimeLeftText.setText(formatLeftTime(mMinLeftMinute));

        // 剩余时间不超过30分钟 字体标红
        if (mMinLeftMinute <= 30) {
            mTimeLeftText.setTextColor(mWarningTextColor);
        } else {
            mTimeLeftText.setTextColor(mNormalTextColor);
        }

        // 剩余时间不超过30分钟 刷新一直显示
        if (mIsShowing) {
            // While recording, the line is only ever shown here, at 30 minutes or less; above that
            // it stays as show() left it.
            if (mMinLeftMinute <= 30) {
                showTimeLeft();
            }
        } else {
            showTimeLeft();
        }
        Logger2.debug(TAG, "onUpdateBattery mMinLeftMinute=" + mMinLeftMinute);
    }

    /**
     * 重置电池更新时间
     */
    public synchronized void resetUpdateTime() {
        mLastBatteryUpdateTime = 0;
    }

    private void showTimeLeft() {
        if (mTimeLeftText.getVisibility() == View.GONE) {
            mTimeLeftText.setVisibility(View.VISIBLE);
            mTimeLeftTitle.setVisibility(View.VISIBLE);
        }
    }

    private void hideTimeLeft() {
        if (mTimeLeftText.getVisibility() == View.VISIBLE) {
            mTimeLeftText.setVisibility(View.GONE);
            mTimeLeftTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Above 30 and below 600 minutes this gives hours and minutes, for example 95 gives 1小时35分钟.
     * At 30 or less it gives minutes only, for example 25 gives 25分钟.
     */
    private String formatLeftTime(int minLeftMinute) {
        int hour = (minLeftMinute / 60);
        int minute = minLeftMinute % 60;
        if (minLeftMinute <= 30) { // 不超过30分钟 只显示分钟数
            return minute + "分钟";
        } else if (hour >= 10) { // 超过10小时显示10小时以上
            return "10小时以上";
        }
        return hour + "小时" + minute + "分钟";
    }

    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        // Battery-changed is a sticky broadcast, so registering delivers the current state right
        // away and the first estimate appears without waiting for a change.
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        try {
            mBatterySdHelper.setListener(this);
            mRootView.getContext().registerReceiver(mBatterySdHelper, filter);
        } catch (Exception e) {
            Logger2.debug(TAG, "", e);
        }
    }

    private void unregisterBatteryReceiver() {
        try {
            mBatterySdHelper.setListener(null);
            mRootView.getContext().unregisterReceiver(mBatterySdHelper);
        } catch (Exception e) {
            Logger2.debug(TAG, "", e);
        }
    }

    public void refresh() {
        // Forces an immediate estimate, but only once the battery helper reports a percent above
        // zero.
        if (mBatterySdHelper.getBatteryPercent() > 0) {
            resetUpdateTime();
            onBatteryChanged();
        }
    }


    @Override
    public void onClick(View v) {
    }
}

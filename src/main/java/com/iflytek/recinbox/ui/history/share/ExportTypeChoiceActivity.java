/*
 * Shows a small, centred, dialog-like screen where the user picks an export format (amr, wav, mp4,
 * text or link) for one recording or for a batch, with an estimated size next to each format.
 * onCreate sizes the window, reads the ExportData extra, and then builds the views. initViews
 * hides the rows that do not apply and calls the single or the batch sizing routine. Each routine
 * stores a byte estimate per format in a field and writes a rounded "约…K" or "约…M" label. A tap
 * copies the chosen estimate into selectSizeValue and checks free external storage against it. If
 * there is room, it starts SharePlatformActivity with the data, the type and the size, then
 * finishes.
 */
package com.iflytek.recinbox.ui.history.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.view.history.share.ShareType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DialogFactory;
import unnamed.FileUtils;
import unnamed.ExportHelper;
import unnamed.SdCardHelper;

public class ExportTypeChoiceActivity extends Activity implements View.OnClickListener {
    /**
     * Set only for single exports. In batch mode it stays null, so every single-only branch below
     * checks it before use.
     */
    private ShareModel mShareModel = null;

    private TextView mTitle;
    private TextView mTitleTime;
    private LinearLayout mAmrItem;

    private ImageView mWavCheckImg;
    private LinearLayout mWavItem;
    private ImageView mMp4CheckImg;
    private LinearLayout mMp4Item;
    private LinearLayout mTextItem;
    private ImageView mLinkCheckImg;
    private ImageView mTextCheckImg;
    private LinearLayout mLinkItem;
    private LinearLayout mCancel;

    //支持wav,mp4,txt三种格式的分享
    private double wavSizeValue = 0;
    /**
     * These size fields hold byte estimates and start at 0. A format whose size is never computed,
     * such as text that is hidden or has no summary, keeps 0.
     */
    private double mp4SizeValue = 0;
    private double textSizeValue = 0;
    private double amrSizeValue = 0;

    /**
     * onClick copies one of the per-format size fields into this before calling shareWithType.
     * Both the free-space check and the size extra passed to the next screen read this field.
     */
    private double selectSizeValue;

    private TextView wav;
    private TextView mp4;
    private TextView text;
    private TextView amr;

    private ExportHelper mShareTask;

    private ExportData mExportData;

    private LinearLayout mGap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_wav_or_text);
        // readIntentExtras must run before initViews, because which rows are visible and which
        // sizing routine runs both depend on mExportData.
        initWindow();
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mShareTask != null) {
            mShareTask = null;
        }

        super.onDestroy();
    }

    /**
     * Gives the window a fixed width of 300dp, lets its height wrap the content, and centres it on
     * screen.
     */
    private void initWindow() {
        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = dpToPx(300);
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Converts through the display density, and the int cast truncates. For example, at
        // density 2.0, 300dp becomes 600px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        mExportData = (ExportData) intent.getSerializableExtra("EXPORT_DATA");
        // Batch exports carry a list of models instead of a single one, so mShareModel is filled
        // only in single mode.
        if (mExportData != null && mExportData.isSingleExport()) {
            mShareModel = mExportData.getShareModel();
        }
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.choice_activity_title);
        mTitleTime = (TextView) findViewById(R.id.choice_activity_title_time);

        mAmrItem = (LinearLayout) findViewById(R.id.choice_activity_amr_item);
        mAmrItem.setOnClickListener(this);
        amr = (TextView) findViewById(R.id.choice_activity_amr_item_size);

        mWavItem = (LinearLayout) findViewById(R.id.choice_activity_first_item);
        mWavItem.setOnClickListener(this);
        mWavCheckImg = (ImageView) findViewById(R.id.choice_activity_first_item_img);
        wav = (TextView) findViewById(R.id.choice_activity_first_item_size);

        mMp4Item = (LinearLayout) findViewById(R.id.choice_activity_second_item);
        mMp4Item.setOnClickListener(this);
        mMp4CheckImg = (ImageView) findViewById(R.id.choice_activity_second_item_img);
        mp4 = (TextView) findViewById(R.id.choice_activity_second_item_size);

        mGap = (LinearLayout) findViewById(R.id.choice_activity_second_third_gap);

        // The text row and the gap above it are hidden in two cases. One is a single export whose
        // model turns text off. The other is a batch export whose ExportData turns text off. With
        // no ExportData, both stay visible.
        mTextItem = (LinearLayout) findViewById(R.id.choice_activity_third_item);
        //是否显示文本
        if (mExportData != null && mExportData.isSingleExport() && mShareModel != null && !mShareModel.isShowText()) {
            mGap.setVisibility(LinearLayout.GONE);
            mTextItem.setVisibility(LinearLayout.GONE);
        }

        if (mExportData != null && !mExportData.isSingleExport() && !mExportData.isShowText()) {
            mGap.setVisibility(LinearLayout.GONE);
            mTextItem.setVisibility(LinearLayout.GONE);
        }
        // The listener is attached even when the row is hidden. A view set to GONE receives no
        // taps, so it has no effect then.
        mTextItem.setOnClickListener(this);
        mTextCheckImg = (ImageView) findViewById(R.id.choice_activity_third_item_img);
        text = (TextView) findViewById(R.id.choice_activity_third_item_size);

        mLinkItem = (LinearLayout) findViewById(R.id.choice_activity_fourth_item);
        mLinkItem.setOnClickListener(this);
        mLinkCheckImg = (ImageView) findViewById(R.id.choice_activity_fourth_item_img);
        // Sharing as a link is offered only for single exports, so the link row is removed in
        // batch mode.
        if (mExportData != null && !mExportData.isSingleExport()) {
            mLinkItem.setVisibility(LinearLayout.GONE);
        }

        mCancel = (LinearLayout) findViewById(R.id.choice_activity_cancel);
        mCancel.setOnClickListener(this);

        // Without ExportData no sizing runs, and every label keeps its layout default.
        if (mExportData != null) {
            boolean isSingleExport = mExportData.isSingleExport();
            updateViewsFor(isSingleExport);
        }
    }

    private void updateViewsFor(boolean isSingleExport) {
        if (isSingleExport) {
            updateSingleExportInfo();
        } else {
            updateBatchExportInfo();
        }
    }

    /**
     * Fills the title, the duration and each format's size label from the one ShareModel. Nothing
     * is sized when the model is missing or has no file path.
     */
    private void updateSingleExportInfo() {
        if (mShareModel != null) {
            mTitle.setText(mShareModel.getmTitle());
            int duration = mShareModel.getmDuration();
            String title = formatDuration(duration);
            mTitleTime.setText(title);
            String localPath = mShareModel.getmFilePath();
            if (!TextUtils.isEmpty(localPath)) {
                DecimalFormat format = new DecimalFormat("#0.0");

                // The amr estimate is the raw byte size of the recorded file itself.
                amrSizeValue = FileUtils.getFileSize(localPath);
                // size_k is a whole number of kilobytes; the M value keeps one decimal.
                // For example, 3,500,000 bytes gives 3417 K, shown as "约3.3M".
                long size_k = FileUtils.getFileSize(localPath) / 1024;
                if (size_k > 1024) {
                    String sizeString = format.format(size_k / 1024.0);
                    amr.setText("约" + sizeString + "M");
                } else {
                    // Formatting a whole number with "#0.0" still prints one decimal. For example,
                    // 512 K shows as "约512.0K".
                    String sizeString = format.format(size_k);
                    amr.setText("约" + sizeString + "K");
                }


                wavSizeValue = FileUtils.getFileSize(localPath);
                size_k = FileUtils.getFileSize(localPath) / 1024;
                // The wav estimate scales the file size by 10.5 when the model type is "0", and
                // by 8 otherwise. A 100 K file of type '0' gives 1050 K, shown as "约1.0M".
                if ("0".equals(mShareModel.getmType())) {
                    size_k = (long) (size_k * 10.5);
                } else {
                    size_k = size_k * 8;
                }

                if (size_k > 1024) {
                    String sizeString = format.format(size_k / 1024.0);
                    wav.setText("约" + sizeString + "M");
                } else {
                    String sizeString = format.format(size_k);
                    wav.setText("约" + sizeString + "K");
                }

                // The mp4 estimate is 4.01 bytes per millisecond of duration. For example, 60000
                // ms gives 240600 bytes, which is 234.96 K and shows as "约235.0K".
                mp4SizeValue = mShareModel.getmDuration() * 4.01;
                double mp4Size = mp4SizeValue / 1024;
                if (mp4Size > 1024) {
                    mp4Size = mp4Size / 1024;
                    String sizeString = format.format(mp4Size);
                    mp4.setText("约" + sizeString + "M");
                } else {
                    String sizeString = format.format(mp4Size);
                    mp4.setText("约" + sizeString + "K");
                }

                // Text is sized only when the model shows text and the summary is non-empty.
                // Otherwise textSizeValue stays 0 and the label keeps its default.
                if (mShareModel.isShowText() && !TextUtils.isEmpty(mShareModel.getmSummaryText())) {
                    //文本每字平均2.5字节
                    textSizeValue = mShareModel.getmSummaryText().length() * 2.5;
                    double kTextSize = textSizeValue;
                    // Estimates above 1024 bytes are divided by 1024, and again for M. Smaller
                    // ones are scaled by 0.001 into K. For example, 200 characters give 500 bytes,
                    // which shows as "约0.5K", and 1000 characters give 2500 bytes, which shows as
                    // "约2.4K".
                    if (kTextSize > 1024) {
                        kTextSize = kTextSize / 1024;
                        if (kTextSize > 1024) {
                            kTextSize = kTextSize / 1024;
                            String sizeString = format.format(kTextSize);
                            text.setText("约" + sizeString + "M");
                        } else {
                            String sizeString = format.format(kTextSize);
                            text.setText("约" + sizeString + "K");
                        }
                    } else {
                        kTextSize = kTextSize * 0.001;
                        String sizeString = format.format(kTextSize);
                        text.setText("约" + sizeString + "K");
                    }
                }
            }
        }
    }

    private void updateBatchExportInfo() {
        // The batch title is a zip name stamped with the current time to the second. The hour,
        // minute and second fields are followed by the Chinese characters 点, 分 and 秒.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH点mm分ss秒");
        String formatString = format.format(new Date(System.currentTimeMillis()));
        String offlineTitle = "录音宝" + formatString +
                ".zip";
        mTitle.setText(offlineTitle);
        mTitleTime.setVisibility(View.GONE);
        if (mExportData != null) {
            // The name is stored on mExportData, which goes to the next screen in the intent, so
            // the export uses the same name shown here.
            mExportData.setExportName(offlineTitle.replace("(压缩包)", ""));

            DecimalFormat format1 = new DecimalFormat("#0.0");
            // getExportFilesSize is divided as a long, so the value is truncated to whole
            // kilobytes before it becomes a double. For example, 3,500,000 bytes gives 3417 K,
            // which shows as "约3.3M".
            long amrSize = mExportData.getExportFilesSize();
            amrSizeValue = amrSize;
            double size_k = amrSize / 1024;
            if (size_k > 1024) {
                size_k = size_k / 1024;
                String sizeString = format1.format(size_k);
                amr.setText("约" + sizeString + "M");
            } else {
                String sizeString = format1.format(size_k);
                amr.setText("约" + sizeString + "K");
            }

            long wavSize = mExportData.getExportFilesSize();
            wavSizeValue = wavSize;
            size_k = wavSize / 1024;
            // In batch mode the wav estimate is always 10.5 times the size. There is no per-type
            // check here, unlike the single-export path.
            size_k = size_k * 10.5;
            if (size_k > 1024) {
                size_k = size_k / 1024;
                String sizeString = format1.format(size_k);
                wav.setText("约" + sizeString + "M");
            } else {
                String sizeString = format1.format(size_k);
                wav.setText("约" + sizeString + "K");
            }

            //mp4压缩包
            double totalMp4Size = 0;
            // Each model's duration adds 4.01 bytes per millisecond, and null entries are skipped.
            // totalMp4Size collects kilobytes for the label, while mp4SizeValue collects bytes for
            // the space check.
            List<ShareModel> imps = mExportData.getShareModelList();
            if (imps != null) {
                double mp4Size = 0;
                for (ShareModel tempShare : imps) {
                    if (tempShare != null) {
                        mp4Size = tempShare.getmDuration() * 4.01;
                        totalMp4Size = totalMp4Size + (mp4Size / 1024);
                        mp4SizeValue = mp4SizeValue + mp4Size;
                    }
                }
            }

            if (totalMp4Size > 1024) {
                totalMp4Size = totalMp4Size / 1024;
                String sizeString = format1.format(totalMp4Size);
                mp4.setText("约" + sizeString + "M");
            } else {
                String sizeString = format1.format(totalMp4Size);
                mp4.setText("约" + sizeString + "K");
            }

            //文本压缩包
            if (mExportData.isShowText()) {
                // Sums 2.5 bytes per summary character over all models, skipping empty summaries.
                // For example, summaries of 400 and 600 characters give 2500 bytes, shown as
                // "约2.4K".
                double totalTxtSize = 0;
                if (imps != null) {
                    double kTxtSize = 0;
                    for (ShareModel tempShare : imps) {
                        if (tempShare != null) {
                            String extractText = tempShare.getmSummaryText();
                            if (!TextUtils.isEmpty(extractText)) {
                                //文本每字平均2.5字节
                                kTxtSize = extractText.length() * 2.5;
                                totalTxtSize = totalTxtSize + kTxtSize;
                            }
                        }
                    }
                }
                textSizeValue = totalTxtSize;
                double kTextSize = textSizeValue;
                if (kTextSize > 1024) {
                    kTextSize = kTextSize / 1024;
                    if (kTextSize > 1024) {
                        kTextSize = kTextSize / 1024;
                        String sizeString = format1.format(kTextSize);
                        text.setText("约" + sizeString + "M");
                    } else {
                        String sizeString = format1.format(kTextSize);
                        text.setText("约" + sizeString + "K");
                    }
                } else {
                    kTextSize = kTextSize * 0.001;
                    String sizeString = format1.format(kTextSize);
                    text.setText("约" + sizeString + "K");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each format row marks its check image, copies its estimate into selectSizeValue, and
        // then tries to share. The amr row only copies and shares.
        switch (v.getId()) {
            case R.id.choice_activity_amr_item:
                selectSizeValue = amrSizeValue;
                shareWithType(ShareType.SHARE_TYPE_AMR);
                break;
            case R.id.choice_activity_first_item:
                mWavCheckImg.setBackgroundResource(R.drawable.radio_button_check);
                selectSizeValue = wavSizeValue;
                shareWithType(ShareType.SHARE_TYPE_WAV);
                break;
            case R.id.choice_activity_second_item:
                mMp4CheckImg.setBackgroundResource(R.drawable.radio_button_check);
                selectSizeValue = mp4SizeValue;
                shareWithType(ShareType.SHARE_TYPE_MP4);
                break;
            case R.id.choice_activity_third_item:
                mTextCheckImg.setBackgroundResource(R.drawable.radio_button_check);
                selectSizeValue = textSizeValue;
                shareWithType(ShareType.SHARE_TYPE_TEXT);
                break;
            // The link row does not touch selectSizeValue, so its check and extra use whatever
            // value the field already holds.
            case R.id.choice_activity_fourth_item:
                mLinkCheckImg.setBackgroundResource(R.drawable.radio_button_check);
                shareWithType(ShareType.SHARE_TYPE_LINK);
                break;
            case R.id.choice_activity_cancel:
                finish();
                // Applied right after finish so that the screen fades out instead of using the
                // default transition.
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Moves on to the platform screen only when the space check reports that there is room.
     */
    private void shareWithType(ShareType shareType) {
        if (!checkSdcardSpace()) {
            goToSharePlatform(shareType);
        }
    }

    // 存储空间不足时弹出提示并返回true
    private boolean checkSdcardSpace() {
        // A batch needs twice the estimate free, so a 10 MB estimate needs more than 20 MB. Equal
        // space also counts as full. With no ExportData, this returns false.
        boolean sdcardFull = false;
        if (mExportData != null) {
            double fileSize = selectSizeValue;
            boolean isSingleExport = mExportData.isSingleExport();
            if (!isSingleExport) {
                fileSize = selectSizeValue * 2.0;
            }
            long emptySpace = SdCardHelper.getAvailableSpace(SdCardHelper.getExternalStoragePath());
            if (emptySpace <= fileSize) {
                DialogFactory.showSingleButtonDialog(ExportTypeChoiceActivity.this, null, getString(R.string.dialog_content_sdcard_full));
                sdcardFull = true;
            }
        }


        return sdcardFull;
    }

    /**
     * Sends the data, the type and the chosen size under the keys that SharePlatformActivity
     * reads. It then finishes, so Back skips this screen.
     */
    private void goToSharePlatform(ShareType type) {
        if (mExportData != null) {
            Intent intent = new Intent(ExportTypeChoiceActivity.this, SharePlatformActivity.class);
            intent.putExtra("EXPORT_DATA", mExportData);
            intent.putExtra("SHARE_TYPE", type);
            intent.putExtra("mExportFilesSize", selectSizeValue);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Splits milliseconds into hours (wrapped at one day), minutes and seconds, each padded to two
     * digits. For example, 3,725,000 ms gives "01:02:05".
     */
    private String formatDuration(int duration) {
        long hour = duration % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minute = duration % (1000 * 60 * 60) / (1000 * 60);
        long second = duration % (1000 * 60) / 1000;
        String endtime = "" + (hour >= 10 ? ("" + hour) : ("0" + hour)) + ":"
                + (minute >= 10 ? ("" + minute) : ("0" + minute)) + ":"
                + (second >= 10 ? ("" + second) : ("0" + second));
        return endtime;
    }


}

/*
 * Drives the recording screen's bottom bar of three buttons. The middle button goes to a
 * TagClickListener; the left button adds a tag and the right one stops recording, both through the
 * NormalRecordController set by setController. The caller reports state changes through
 * onRecording, onPaused, onResumed and onStopped. These swap the pause and start icons, show or
 * hide the done button, and enable or disable tagging. requestPermissionsAndStart asks for any
 * missing record and storage permissions, then toggles start, pause or resume in trackFlowEvent,
 * which also logs flow and analytics events. After release the bar keeps no view, so methods that
 * show toasts must not run.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.entity.FlowPointDataEntity;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.view.record.NormalRecordActivity;

/**
 * 录音页面的底部操作栏
 */

public class RecordBottomBar implements View.OnClickListener {

    private static final String TAG = "bet";
    /**
     * 底部操作栏的根view
     */
    private View rootView;

    /**
     * 录音暂停 & 继续需要显示的背景
     */
    private ImageView startResumeButton;
    /**
     * Shown while recording; after showStartButton or showPauseButton exactly one of this and
     * startResumeButton is visible.
     */
    private ImageView pauseButton;

    /**
     * 底部右边的完成按钮
     */
    public LinearLayout bottomRightButton;

    /**
     * 底部左边的标记按钮
     */
    private LinearLayout bottomLeftButton;

    private boolean tagEnabled = true;

    /**
     * onClickAddTag refuses once the controller reports 99 or more tags.
     */
    private static final int TAG_MAX_COUNT = 99;
    /**
     * 标记按钮上的标记数量
     */
    private TextView tagText;

    /**
     * 标记数量
     */
    private int tagCount = 0;

    /**
     * 录音控制器
     */
    private NormalRecordController controller;

    /**
     * Receives clicks on the middle button only; left-button clicks go to onClickAddTag instead.
     */
    public static interface TagClickListener {
        void onTagClick(View view);
    }

    /**
     * 中间按钮点击事件的回调接口
     */
    private TagClickListener listener;

    public RecordBottomBar(View bottomBarView) {

        this.rootView = bottomBarView;
        // Each id must exist in the given view, since the fields are used without null checks.
        this.startResumeButton = (ImageView)rootView.findViewById(R.id.img_normal_record_start_resume);
        this.pauseButton = (ImageView)rootView.findViewById(R.id.img_normal_record_pause);
        this.bottomRightButton = (LinearLayout)rootView.findViewById(R.id.normal_record_bottom_right);
        this.bottomLeftButton = (LinearLayout)rootView.findViewById(R.id.normal_record_bottom_left);
        this.tagText = (TextView) rootView.findViewById(R.id.text_record_tag);
        rootView.findViewById(R.id.normal_record_bottom_middle).setOnClickListener(RecordBottomBar.this);

        bottomLeftButton.setOnClickListener(this);
        bottomRightButton.setOnClickListener(this);

        //录音未开始时，禁用标记键
        bottomLeftButton.setClickable(false);
        //录音未开始时，不允许显示完成按钮
        bottomRightButton.setVisibility(View.INVISIBLE);

    }

    public void setController(NormalRecordController controller) {
        this.controller = controller;
    }

    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    //录音界面销毁时，解除对资源的引用
    public void release() {
        this.rootView = null;
        // Clears the view and controller; the toast methods read rootView, so none of them may run
        // afterwards.
        if (this.controller != null) {
            this.controller = null;
        }
    }

    /**
     * 录音时的页面状态更新
     */
    public void onRecording() {
        //显示暂停按钮
        showPauseButton();
        //录音开始时，显示完成按钮
        bottomRightButton.setVisibility(View.VISIBLE);
        //录音开始后，能够添加标记
        updateTagButton(true);
    }

    public void onPaused() {
        //录音暂停时，显示继续按钮，不能再添加标记
        showStartButton();
        updateTagButton(false);
    }

    public void onResumed() {
        //录音继续时，显示暂停按钮、能够再次添加标记
        showPauseButton();
        updateTagButton(true);
    }

    public void onStopped() {
        //录音停止时，显示开始按钮，清空标记数量
        this.tagCount = 0;
        showStartButton();
        // With tagCount reset to 0, updateTagButton(false) then sets the disabled add-tag
        // background.
        tagText.setText("");
        updateTagButton(false);
        //清空录音状态时，录音停止，隐藏完成按钮
        bottomRightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // A null controller skips this guard, and clicks fall through to the switch.
        if (this.controller != null && this.controller.isAutoResuming()) {
            //不管点击哪个按钮都只提示
            showToastResource(R.string.normal_record_calling_tips);
            return;
        }
        switch (view.getId()) {
            case R.id.normal_record_bottom_middle:
                //底部正中间的录音按钮，交给回调处理
                if (this.listener != null) {
                    // The middle button's action belongs entirely to the listener; without one the
                    // click does nothing.
                    this.listener.onTagClick(view);
                }
                break;
            case R.id.normal_record_bottom_left:
                //点击标记
                onClickAddTag();
                break;

            case R.id.normal_record_bottom_right:
                //点击完成
                onClickDone();
                break;
            default:
                break;
        }
    }

    /**
     * 更新标记按钮的样式
     */
    private void updateTagButton(boolean enableTag) {
        // The background depends on two inputs. With tags, enabled gives mark_bg and disabled
        // gives mark_dis; with none, enabled gives mark_add and disabled gives mark_add_dis.
        if (this.tagCount > 0) {
             if (enableTag) {
                 this.tagText.setBackgroundResource(R.drawable.normal_record_ic_mark_bg);
             }
            else {
                 this.tagText.setBackgroundResource(R.drawable.normal_record_ic_mark_dis);
             }
        }
        else {
             if (enableTag) {
                 this.tagText.setBackgroundResource(R.drawable.normal_record_ic_mark_add);
             }
            else {
                 this.tagText.setBackgroundResource(R.drawable.normal_record_ic_mark_add_dis);
             }
        }
        // Clickability follows enableTag, so the left button reaches onClickAddTag only while
        // tagging is enabled.
        this.bottomLeftButton.setClickable(enableTag);
    }

    /**
     * 点击添加标记
     * 录音或暂停状态下添加标记，标记已达上限或添加失败时提示用户
     */
    private void onClickAddTag() {
        // Uses the controller without a null check, so setController must come before tagging is
        // enabled. Outside recording or pause, the click is ignored silently.
        if (this.controller.isPaused() || this.controller.isRecording()) {
            // The limit reads the controller's count, not this bar's tagCount, so it holds even if
            // setTagCount has not run.
            if (this.controller.getTagCount() >= TAG_MAX_COUNT) {
                showToastResource(R.string.normal_record_error_tag_max);
                return;
            }
            // A false return only shows an error; the displayed count is changed by setTagCount,
            // not here.
            if (!this.controller.addTag()) {
                showToastResource(R.string.normal_record_error_tag);
            }
        }
    }

    /**
     * Same as requestPermissionsAndStart.
     */
    public void requestPermissions() {
        requestPermissionsAndStart();
    }

    /**
     * 缺少录音或存储权限时先请求授权，否则直接切换录音状态
     */
    public void requestPermissionsAndStart() {

        final String perms[] = new String[] {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Only permissions in this filtered array are requested; an empty result skips the dialog
        // and toggles recording at once.
        String[] newPermissions = PermissionUtils.filterDeniedPermissions(perms);
        if (!CollectionUtils.isArrayEmpty(newPermissions)) {

            // The view's context must be a NormalRecordActivity, or this cast throws.
            PermissionRequester requester = new PermissionRequester((NormalRecordActivity) rootView.getContext());
            requester.setPermissions(newPermissions);
            requester.setResultListener(new PermissionRequester.ResultCallback() {
                @Override
                public void onGranted() {
                    // Starts the record service if it is not ready, before toggling the state.
                    boolean isRecordServiceStarting = RecinboxApp.isRecordReady();
                    if(!isRecordServiceStarting) {
                        RecinboxApp.getInstance().initRecordService();
                    }

                    RecordBottomBar.this.trackFlowEvent();
                    tagEnabled = false;
                }

                @Override
                public void onDenied() {
                }
            });

            boolean isAuthoriseRecordAudio = false;
            boolean isAuthoriseWriteExternalStorage = false;
            // The flags describe only the permissions still to request; a READ_EXTERNAL_STORAGE
            // entry also counts as storage.
            for (String permission : newPermissions) {
                if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    isAuthoriseRecordAudio = true;
                }
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    isAuthoriseWriteExternalStorage = true;
                }
            }

            String appName = "";
            SpannableStringBuilder explaining = null;
            // The text names both permissions, only recording, or only storage. If neither flag is
            // set, the text stays null and the name stays empty.
            if (isAuthoriseRecordAudio && isAuthoriseWriteExternalStorage) {

                appName = "录音和存储";
                explaining = new SpannableStringBuilder("录音宝想要获取您的录音权限、存储权限来录制音频并保存文件");
                // Offsets are character indices with an exclusive end: 9 to 13 covers 录音权限 and 14
                // to 18 covers 存储权限. 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                explaining.setSpan(new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep)), 9, 13, 33);
                explaining.setSpan(new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep)), 14, 18, 33);
            }
            else if (isAuthoriseRecordAudio) {

                appName = "录音";
                explaining = new SpannableStringBuilder("录音宝想要获取您的录音权限来录制音频");
                explaining.setSpan(new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep)), 9, 13, 33);
            }
            else if (isAuthoriseWriteExternalStorage) {

                appName = "存储";
                explaining = new SpannableStringBuilder("录音宝想要获取您的存储权限保存录音的音频文件");
                // Here 9 to 13 covers 存储权限.
                explaining.setSpan(new ForegroundColorSpan(ResourceUtils2.getColor2(R.color.color_blue_deep)), 9, 13, 33);
            }
            requester.setExplainText(explaining);
            requester.setAppName(appName);
            requester.showExplainDialog();
        }
        else {
            RecordBottomBar.this.trackFlowEvent();
            tagEnabled = false;
        }
    }

    public void setTagCount(boolean isClick, int count) {
        // A count of 0 leaves the old text and background unchanged; onStopped clears them itself.
        this.tagCount = count;
        if (this.tagCount > 0) {
            this.tagText.setText(Integer.toString(this.tagCount));
            this.tagText.setBackgroundResource(R.drawable.normal_record_ic_mark_bg);
        }
        // isClick adds a toast whose format string receives count, for example 3.
        if (isClick) {
            showToast(String.format(rootView.getContext().getString(R.string.normal_record_tag_tips_format), count));
        }
    }

    /**
     * 通过资源id显示提示信息
     */
    private void showToastResource(int resId) {
        Context context = this.rootView.getContext();
        showToast(context.getString(resId));
    }

    private void showToast(String info) {
        // The toast sits at x offset 0 and the configured vertical offset, truncated to whole
        // pixels.
        float verticalOffset = rootView.getResources().getDimension(R.dimen.normal_record_toast_offsety);
        Toast customToastWithOffset = ToastHelper.makeCustomToastWithOffset(rootView.getContext(), info, 0, (int) verticalOffset);
        customToastWithOffset.show();
    }

    private void onClickDone() {
        Logger2.infoWithThread(TAG, "onClickDone(): done button is clicked");
        // A null controller returns before the analytics event; otherwise the event is logged
        // whether or not a recording was stopped.
        if (this.controller == null) {
            return;
        }
        if (this.controller.isPaused() || this.controller.isRecording()) {
            this.controller.stopRecord();
        }
        else {
            //未开始录音
            Logger2.error(TAG, "onClickDone(): clicked when there's no started record at all");
        }
        DataPointManager.getInstance().logEvent("LY01", "LY010003");
    }

    /**
     * 显示录音开始按钮
     */
    private void showStartButton() {
        this.pauseButton.setVisibility(View.GONE);
        this.startResumeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示录音暂停按钮
     */
    private void showPauseButton() {
        this.pauseButton.setVisibility(View.VISIBLE);
        this.startResumeButton.setVisibility(View.GONE);
    }

    /**
     * 切换录音状态并埋点
     */
    private void trackFlowEvent() {
        // Toggles by the controller's state. Recording pauses, with events F1_00003 and LY010002.
        // Paused resumes, with F1_00002 and LY010001. Any other state starts a new recording, with
        // F1_00001 and LY010001.
        if(this.controller == null) {
            return;
        }
        // One entity is filled per call, with the event id and description of whichever branch
        // runs.
        FlowPointDataEntity pointDataEntity = new FlowPointDataEntity();

        if (this.controller.isRecording()) {
            this.controller.pauseRecord();
            pointDataEntity.setEventid("F1_00003");
            pointDataEntity.setDesc(ResourceUtils2.getString2(R.string.F1_00003_des));
            DataFlowPointManager.getInstance().insertFlowPointData("FLOW1", pointDataEntity);
            DataPointManager.getInstance().logEvent("LY01", "LY010002");
        }
        else if (this.controller.isPaused()) {
            this.controller.resumeRecord();
            pointDataEntity.setEventid("F1_00002");
            pointDataEntity.setDesc(ResourceUtils2.getString2(R.string.F1_00002_des));
            DataFlowPointManager.getInstance().insertFlowPointData("FLOW1", pointDataEntity);
            DataPointManager.getInstance().logEvent("LY01", "LY010001");
        }
        else {
            // The FLOW1 flow is created only on start, so pause and resume add points to the flow
            // begun then.
            DataFlowPointManager.getInstance().createFlow("FLOW1");
            this.controller.startRecord("home");
            pointDataEntity.setEventid("F1_00001");
            pointDataEntity.setDesc(ResourceUtils2.getString2(R.string.F1_00001_des));
            DataFlowPointManager.getInstance().insertFlowPointData("FLOW1", pointDataEntity);
            DataPointManager.getInstance().logEvent("LY01", "LY010001");
        }
    }
}

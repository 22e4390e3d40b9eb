/*
 * Shows one recording as a list row with a slide-out menu to rename, delete or share it, and a
 * button that opens the recording's text view. bind stores the record, sets the unread dot, fills
 * the text fields and attaches click listeners that capture that same record. setMenuOpen is the
 * single switch for the menu: it runs 300 ms animations and posts delayed handler messages that
 * set views to GONE once those animations finish. Rename, delete and share all go through
 * onMenuAction. Hiding the row through the overridden setVisibility also closes the menu.
 */
package com.iflytek.recinbox.ui.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.ui.history.HistoryListActivity;
import com.iflytek.recinbox.ui.history.share.ShareTypeChoiceActivity;
import com.iflytek.recinbox.ui.play.ResultPresentationActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ItemCallback;
import unnamed.ItemEventListener;
import unnamed.ConfirmDialog;
import unnamed.DialogUtil;
import unnamed.FileUtils;
import unnamed.AnimatorListener;
import unnamed.PropertyAnimatorCompat;
import unnamed.RecordDbManager;
import unnamed.RecordLogHelper;
import unnamed.StatisticsAgent;
import unnamed.ShareModelBuilder;

/**
 * Acts as the callback for the dialogs it opens. The rename and delete dialogs call onMenuAction,
 * and the delete confirmation calls onConfirm. Both act on records bound earlier, so bind must run
 * before any dialog can be used.
 */
public class ItemView extends LinearLayout implements ConfirmDialog.Callback, ItemEventListener{

	private TextView dateTimeView;
	private TextView phoneNumberView;
	private TextView recordInfoView;
	private TextView recordTimeView;
	/**
	 * The record given to the last bind call; onConfirm deletes this record rather than the one
	 * captured by the listeners.
	 */
	private RecordInfo item;
	private View rootView;
	private ItemCallback callback;
	private LinearLayout menuWrap;
	private LinearLayout showMenuLayout;
	private ImageView menuIndicatorImage;
	private Button changeToTextButton;
	private ImageView renameButton;
	private ImageView deleteButton;
	private ImageView sharedButton;
	private ImageView angleImageView;
	/**
	 * Display metrics cached by dpToPx; created on first use and refilled on every call.
	 */
	private DisplayMetrics m;
	/**
	 * True while the slide-out menu is open; the row click closes the menu instead of opening the
	 * detail page while this is set.
	 */
	private boolean showMenu = false;
	private ImageView podView;
	private SimpleDateFormat dateFormat;
	private IflytekLybClient client;
	/**
	 * Time of the previous indicator click from SystemClock.elapsedRealtime, used to ignore clicks
	 * that arrive within 200 ms of each other.
	 */
	private long lastClickTime = 0;
	private Context context;
	private RotateAnimation rotateAnimationA, rotateAnimationB;
	private TranslateAnimation shopMenuTopShow, shopMenuTopHide;
	private AlphaAnimation showAnimation, hideAnimation;
	/**
	 * Message 2 and message 3 hide the View passed in msg.obj after its 300 ms animation ends. The
	 * animation is cleared first, so its fill-after state cannot keep the view drawn.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(android.os.Message msg) {
	        switch (msg.what) {
                case 1:
                    DialogUtil.showMessageDialog(context, null, context.getString(R.string.dialog_content_file_error));
                    break;
                case 2:
                    View v = (View) msg.obj;
                    v.setAnimation(null);
                    v.setVisibility(View.GONE);
                    break;
                case 3:
                    View v1 = (View) msg.obj;
                    v1.setAnimation(null);
                    v1.setVisibility(View.GONE);

                default:
                    break;
            }
	    }
	};

	public ItemView(Context context) {
		super(context);
		initViews(context);
		// The context field is assigned only after initViews, so initViews must use its parameter
		// and not this field.
		this.context = context;
	}

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);

		this.context = context;
	}


	public void bind(RecordInfo ri, boolean needReBindPod) {
		this.item = ri;
		updateIndicatorView(ri);
		bindContentView(ri);
		setupClickListeners(ri);
	}

	public void setCallback(ItemCallback c) {
		this.callback = c;
	}

	/**
	 * Inflates the row layout into this view and looks up every child, so the layout must contain
	 * each id used here or the later calls fail with a null view. The date format is built once
	 * per view and shows month/day and 24-hour time, for example "3/05  14:30".
	 */
	private void initViews(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.view_item, this, true);
		dateTimeView = (TextView) rootView.findViewById(R.id.home_adapter_title);
		phoneNumberView = (TextView) rootView.findViewById(R.id.home_adapter_sub_title);
		recordInfoView = (TextView) rootView.findViewById(R.id.home_adapter_sub_title_date);
		recordTimeView = (TextView) rootView.findViewById(R.id.home_adapter_duration);
		showMenuLayout = (LinearLayout) rootView.findViewById(R.id.home_adapter_menu_indicator);
		menuIndicatorImage = (ImageView) rootView.findViewById(R.id.home_adapter_menu_indicator_img);
		LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.home_item);
		layout.setBackgroundResource(R.drawable.history_list_item_background);
		changeToTextButton = (Button)rootView.findViewById(R.id.one_minute_change_to_text);

		menuWrap = (LinearLayout) rootView.findViewById(R.id.home_adapter_menu_wrap);
		menuWrap.setVisibility(View.GONE);
		podView = (ImageView)rootView.findViewById(R.id.home_item_unread_indicator);
		renameButton = (ImageView) rootView.findViewById(R.id.home_menu_rename);
		deleteButton = (ImageView) rootView.findViewById(R.id.home_menu_delete);
		sharedButton = (ImageView)rootView.findViewById(R.id.home_menu_share);
		angleImageView = (ImageView) rootView.findViewById(R.id.home_item_angle);
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("M/dd  HH:mm", Locale.getDefault());
		}

		initAnim();
        client = new IflytekLybClient(context);
		// Switches the horn icon between its pressed and normal image to follow the touch. It
		// returns false so the event still reaches the click listeners.
		setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

			    switch(event.getAction()){

                case MotionEvent.ACTION_DOWN:
                    angleImageView.setImageResource(R.drawable.ic_home_list_horn_press);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    angleImageView.setImageResource(R.drawable.ic_home_list_horn);
                    break;                
                }
			    return false;
			}			
		});
	}

	/**
	 * All animations last 300 ms, matching the delay of the handler messages posted in
	 * setMenuOpen. Fill-after keeps each view on its last frame until the animation is cleared.
	 * The menu buttons slide in from, and out to, a fixed 720 px offset to the right.
	 */
	private void initAnim() {
		shopMenuTopShow = new TranslateAnimation(720, 0, 0, 0);
		shopMenuTopShow.setDuration(300);
		shopMenuTopShow.setFillAfter(true);

		shopMenuTopHide = new TranslateAnimation(0, 720, 0, 0);
		shopMenuTopHide.setDuration(300);
		shopMenuTopHide.setFillAfter(true);

		rotateAnimationA = new RotateAnimation(0f, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		rotateAnimationA.setDuration(300);
		rotateAnimationA.setFillAfter(true);
		rotateAnimationA.setInterpolator(new OvershootInterpolator());

		rotateAnimationB = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimationB.setDuration(300);
		rotateAnimationB.setFillAfter(true);
		rotateAnimationB.setInterpolator(new OvershootInterpolator());

		showAnimation = new AlphaAnimation(0.0f, 1.0f);
		showAnimation.setDuration(300);
		showAnimation.setFillAfter(true);
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
	}

	/**
	 * A null record also hides the dot. INVISIBLE rather than GONE keeps the dot's space so the
	 * row layout does not shift.
	 */
	private void updateIndicatorView(RecordInfo ri){
		//标记未读 未读显示圆点，已读不现实圆点
		if(ri != null && ri.getStatus() != '2'){
			podView.setVisibility(View.VISIBLE);
		}else{
			podView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * A type equal to the character '0' is a local recording; any other type is shown as a call
	 * recording. A null record leaves the fields as they were.
	 */
	private void bindContentView(RecordInfo ri) {
		if (ri != null) {
			int type = ri.getType();
			if (type != '0') {
				bindCallItemView(ri);
			} else {
				bindLocalItemView(ri);
			}
		}
	}

	/**
	 * The title line shows the user's description when one is set, otherwise the stored title. The
	 * shown duration leaves out the ring time. For example, 65,000 ms total with 5,000 ms ringing
	 * shows "00:01:00". A result of zero or less shows "00:00:01".
	 */
	private void bindCallItemView(RecordInfo ri) {
		String desc = ri.getDesc();
		if (TextUtils.isEmpty(desc)) {
			dateTimeView.setText(ri.getTitle());
		} else {
			dateTimeView.setText(desc);
		}

		long totalDuration = ri.getDuration();
		long ring = ri.getRingDuration();
		long realDuration = totalDuration - ring;

		if (realDuration > 0) {
			String duration = formatDuration(realDuration);
			recordTimeView.setText(duration);
		} else {
			recordTimeView.setText("00:00:01");
		}
		String phoneNumber = getDisplayName(ri);
		phoneNumberView.setText(phoneNumber);

		long date = ri.getDate();
		String dateString = dateFormat.format(new Date(date));
		recordInfoView.setText(dateString);
	}

	/**
	 * A missing address falls back to a placeholder string; the duration is shown in full because
	 * local recordings have no ring time.
	 */
	private void bindLocalItemView(RecordInfo ri) {
		long date = ri.getDate();
		String dateString = dateFormat.format(new Date(date));
		recordInfoView.setText(dateString);
		
		String address = getAddressText(ri);
		phoneNumberView.setText(address);

		String desc = ri.getDesc();
		if (TextUtils.isEmpty(desc)) {
			dateTimeView.setText(ri.getTitle());
		} else {
			dateTimeView.setText(desc);
		}

		long duration = ri.getDuration();
		String durationString = formatDuration(duration);
		recordTimeView.setText(durationString);
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds, each padded to two digits. Note that
	 * the variables named second and hour actually hold the hours and the seconds. For example,
	 * 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". The hour part is
	 * taken modulo 24, so 25 hours shows as "01:00:00".
	 */
	private String formatDuration(long originTime) {
		StringBuffer formatedTimeString = new StringBuffer();
		long second;
		long minute;
		long hour;
		second = (originTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		minute = (originTime % (1000 * 60 * 60)) / (1000 * 60);
		hour = (originTime % (1000 * 60)) / 1000;
		String h = "";
		if (second < 10) {
			h = "0" + second;
		}else{
			h = "" + second;
		}
		formatedTimeString.append(h);
		String m = "";
		if (minute < 10) {
			m = "0" + minute;
		} else {
			m = "" + minute;
		}
		formatedTimeString.append(":" + m);
		String s = "";
		if (hour < 10) {
			s = "0" + hour;
		} else {
			s = "" + hour;
		}
		formatedTimeString.append(":" + s);

		String rs= formatedTimeString.toString();
		//如果时长为00:00:00，显示为00:00:01
		if(!"00".equalsIgnoreCase(h) || !"00".equalsIgnoreCase(m) || !"00".equalsIgnoreCase(s)){
			return rs;
		}else{
			return  "00:00:01";
		}
	}

	private String getAddressText(RecordInfo item) {
		String address = item.getAddress();
		if (TextUtils.isEmpty(address)) {
			address = context.getString(R.string.history_list_address_empty);
		}

		return address;
	}

	/**
	 * Joins the caller name and number with no separator, so the name "Home" and the number "555"
	 * give "Home555". If both are empty, a placeholder string is used.
	 */
	private String getDisplayName(RecordInfo item) {
		String ret = "";
		String callerName = item.getCallName();
		String callNumber = item.getCallNumber();
		if (!TextUtils.isEmpty(callerName)) {
			ret = ret + callerName;
		}

		if (!TextUtils.isEmpty(callNumber)) {
			ret = ret + callNumber;
		}

		if (TextUtils.isEmpty(ret)) {
			ret = context.getString(R.string.history_list_phone_empty);
		}

		return ret;
	}

	/**
	 * Every listener keeps the record passed to this bind, so a later bind replaces all of them.
	 */
	private void setupClickListeners(final RecordInfo ri) {
		showMenuLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// lastClickTime is updated even for ignored clicks. Taps 150 ms apart therefore
				// keep being ignored until a 200 ms gap occurs.
				if (SystemClock.elapsedRealtime() - lastClickTime > 200) {
					setMenuOpen(!showMenu);
					// Opening the menu counts as reading the record: status '2' is set on the
					// object and in the database, but the unread dot only updates on the next
					// bind.
					if(ri!=null && '2' != ri.getStatus()){
						ri.setStatus('2');
						RecordDbManager.getInstance(context).updateStatus(ri.getFileId(), '2');
					}
				}
				lastClickTime = SystemClock.elapsedRealtime();
			}
		});
		
		changeToTextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ri != null){
					// The row is hidden, which closes its menu, before the result screen is
					// started with the one-minute flag.
					setVisibility(View.GONE);
					Intent intent = new Intent(rootView.getContext(), ResultPresentationActivity.class);
					intent.putExtra("START_ONE_MINUTE", true);
					intent.putExtra("IFLY_PLAYRECODACTIVITY", ri);
					rootView.getContext().startActivity(intent);
				}
			}
			
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenuWithDelete(deleteButton, ri);
			}
		});

		renameButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu(renameButton, ri);
			}
		});

		sharedButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchMenuAction(sharedButton, ri);
			}
		});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showMenu) {
					setMenuOpen(false);
				} else {
					openRecordDetail(ri);
				}
			}
		});

	}

	/**
	 * Closes the menu before the action so the row is back in its normal state whatever the action
	 * does. The rename text is null because this path is used only for share.
	 */
	private void dispatchMenuAction(View view, RecordInfo item) {
		if (item != null) {
			setMenuOpen(false);
			menuWrap.setVisibility(View.GONE);

			onMenuAction(view, item, null);
		}
	}

	@Override
	public void onMenuAction(View origin, RecordInfo data, String rename) {
		switch (origin.getId()) {
			case R.id.home_menu_rename:
				renameRecord(data, rename);
				break;
			case R.id.home_menu_delete:
				playSlideAnimation();
				deleteRecordFiles(data);
				break;
			case R.id.home_menu_share:
				shareRecord(data);
				break;

			default:
				break;
		}

	}

	@Override
	public void onConfirm() {//删除操作
        deleteRecordFiles(item);
		// 记录信息
		RecordLogHelper log = new RecordLogHelper(context);
		log.record();
	}

	/**
	 * The menu is closed even when the record is null. Line breaks are removed so the title stays
	 * on one line. A null description is stored as it is and shown as empty text.
	 */
	private void renameRecord(RecordInfo item, String content) {
		setMenuOpen(false);
		menuWrap.setVisibility(View.GONE);
		if(content!=null){
			content = content.replace("\n", "");
		}
		
		if (item == null) {
			return;
		}
		item.setDesc(content);
		RecordDbManager.getInstance(context).updateDesc(item.getFileId(), content);

		// 记录信息
		RecordLogHelper log = new RecordLogHelper(context);
		log.logRename(item.getFileId());

		dateTimeView.setText(content);
	}

	/**
	 * Does nothing without a record or a file id. Otherwise it builds the share model from the
	 * record, wraps it as a single-file export and opens the share type chooser.
	 */
	private void shareRecord(RecordInfo item) {
		
		if (null == item) {
			return;
		}
		
		String mLybFileId = item.getFileId();
		if (null == mLybFileId) {
			return;
		}
		
		ShareModelBuilder sharedDb = new ShareModelBuilder();
		ShareModel shared = sharedDb.buildShareModel(context, item, true);
		
		ExportData exportData = buildExportData(item, shared);
		startShare(exportData);		
		
	}
	
	/**
	 * Marks the export as one file with no list of models and takes its size from the recording's
	 * file path.
	 */
	private ExportData buildExportData(RecordInfo recordItem, ShareModel sharedData){
		ExportData data = new ExportData();
		data.setSingleExport(true);
		data.setShowText(sharedData.isShowText());
		data.setExportFilesSize(FileUtils.getFileSize(recordItem.getFileName()));
		data.setShareModel(sharedData);
		data.setShareModelList(null);
		return data;
	}
	
	private void startShare(ExportData data){
		Intent intent = new Intent(context, ShareTypeChoiceActivity.class);
		// NEW_TASK lets startActivity work even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXPORT_DATA", data);
		context.startActivity(intent);
	}
	

	/**
	 * Removes the database row first and then both files on disk. The waveform file path is the
	 * recording path with ".lyb" replaced by ".lybw"; replace changes every occurrence in the
	 * path. An empty file name skips the file deletion, and failed deletes are ignored.
	 */
	private void deleteRecordFiles(RecordInfo item){
		// delete from database
		RecordDbManager.getInstance(context).deleteRecord(item);

		//删除main文件
		String fileName = "";
		if('0' == item.getType()){
			fileName = item.getFileName();
		}else{
			fileName = item.getFileName();
		}
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			if (file != null && file.exists()) {
				file.delete();
			}
			//删除波形文件
			String lybw = fileName.replace(".lyb", ".lybw");
			File     lybwFile = new File(lybw);
			if (lybwFile != null && lybwFile.exists()) {
				lybwFile.delete();
			}		
		}
	}

	private void showPopupMenu(View view, RecordInfo item) {
		if (item != null) {
			DialogUtil.showMenu(context, view, item, this);
		}
	}

	private void showPopupMenuWithDelete(View view, RecordInfo item) {
		if (item != null) {
			DialogUtil.showMenuWithDelete(context, view, item, this, this);
		}
	}

	/**
	 * Hides this row, which also closes its menu, and then starts the history list.
	 */
	private void navigateToHistory() {
		setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(rootView.getContext(), HistoryListActivity.class);
		rootView.getContext().startActivity(intent);
	}

	/**
	 * Any hide still pending from a previous toggle is removed first. Otherwise a quick
	 * close-then-open would let a delayed message hide the menu or button that was just shown.
	 * Opening fades the change-to-text button out and marks it GONE after 300 ms. The three menu
	 * buttons slide in, the indicator turns -90 degrees, and a statistics event is recorded.
	 */
	private void setMenuOpen(boolean open) {
		showMenu = open;
		handler.removeMessages(2);
		handler.removeMessages(3);
		if (open) {
			if (hideAnimation != null) {
				changeToTextButton.startAnimation(hideAnimation);
			}
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = changeToTextButton;
			handler.sendMessageDelayed(msg, 300L);
			menuWrap.setVisibility(View.VISIBLE);
			if (shopMenuTopShow != null) {
				renameButton.startAnimation(shopMenuTopShow);
				deleteButton.startAnimation(shopMenuTopShow);
				sharedButton.startAnimation(shopMenuTopShow);
			}
		
			if (rotateAnimationA != null) {
				menuIndicatorImage.startAnimation(rotateAnimationA);
			}
			StatisticsAgent.onEvent(rootView.getContext(), "FT99001", System.currentTimeMillis(), System.currentTimeMillis());
		} else {
			// Closing always makes the button visible again. The reverse animations and the
			// delayed GONE of the menu only run when the menu is on screen, so closing an already
			// closed menu changes nothing else.
			menuWrap.clearAnimation();
			menuIndicatorImage.clearAnimation();
			changeToTextButton.setVisibility(View.VISIBLE);
			if (menuWrap.getVisibility() == View.VISIBLE) {
				if (showAnimation != null) {
					changeToTextButton.startAnimation(showAnimation);
				}
				if (rotateAnimationB != null) {
					menuIndicatorImage.startAnimation(rotateAnimationB);
				}
		
				if (shopMenuTopHide != null) {
					renameButton.startAnimation(shopMenuTopHide);
					deleteButton.startAnimation(shopMenuTopHide);
					sharedButton.startAnimation(shopMenuTopHide);
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = menuWrap;
					handler.sendMessageDelayed(msg, 300L);
				}
			}
		}

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (visibility == View.GONE) {
			setMenuOpen(false);
			menuWrap.setVisibility(View.GONE);
		}
	}

	/**
	 * The item-open callback runs first. navigateToHistory then starts the history list, so the
	 * detail screen started afterwards opens on top of it. The record is marked read before the
	 * detail screen starts, so that screen receives the updated status.
	 */
	private void openRecordDetail(final RecordInfo item) {
		if (item != null) {
			if (callback != null) {
				callback.onItemOpen();
			}
			navigateToHistory();
			Intent intent = new Intent(context, ResultPresentationActivity.class);
			intent.putExtra("IFLY_PLAYRECODACTIVITY", item);
			if('2' != item.getStatus()){
				item.setStatus('2');
				RecordDbManager.getInstance(context).updateStatus(item.getFileId(), '2');
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Slides the row from 50 dp down to 50 dp minus its own height over 300 ms, then hides it with
	 * GONE when the animation ends. With a 48 dp density of 3 and a height of 300 px, it moves
	 * from 150 px to -150 px.
	 */
	private void playSlideAnimation() {
		this.setVisibility(View.VISIBLE);
		float[] alphaValues = { dpToPx(50), dpToPx(50) -getHeight()};
		PropertyAnimatorCompat animator = PropertyAnimatorCompat.ofFloat(this, "translationY", alphaValues);
		animator.setDuration(300);
		animator.start();
		animator.addListener(new AnimatorListener.Adapter() {

			@Override
			public void onAnimationStart(AnimatorListener animation) {
			}

			@Override
			public void onAnimationCancel(AnimatorListener animation) {
			}

			@Override
			public void onAnimationEnd(AnimatorListener animation) {
				ItemView.this.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(AnimatorListener animation) {
			}

		});

	}
	/**
	 * Requires the view's context to be an Activity, since it reads the window's display metrics.
	 * Fractional pixel values are truncated by the int cast.
	 */
	private int dpToPx(int dp) {
		if (null == m) {
			m = new DisplayMetrics();
		}
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(m);
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, m);
	}

	@Override
	public void onKeyBack(int keyCode, KeyEvent event) {
		this.setVisibility(View.GONE);		
	}
}

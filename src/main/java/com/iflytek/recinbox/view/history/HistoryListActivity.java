/*
 * Shows the saved recordings as a sticky-header list with search, multi-select management, audio
 * import and a transcription entry, and acts as the view for several presenters. Clicks, text
 * edits, gestures, broadcasts and launch intents are forwarded to the record-list presenter, the
 * import presenter or the transfer presenter, which call back into the view methods here to change
 * layout, open dialogs or start other screens. A few fields hold shared state: searchHeadShown
 * guards the header slide animations, oneMinuteTrial carries a trial choice into the next opened
 * record, and importSubscription links a running import stream to its progress dialog. Presenters
 * are created in initViews before the views are set up, and onResume reloads records, user cards
 * and membership data, which later decide how a transfer tap is handled.
 */
package com.iflytek.recinbox.view.history;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.collector.common.util.Logger;
import com.iflytek.entity.BaseEntity;
import com.iflytek.entity.ImportDto;
import com.iflytek.entity.VipResultInfo;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.imported.ImportConstant;
import com.iflytek.recinbox.bl.imported.ImportedData;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import com.iflytek.recinbox.sdk.operation.UserCardLongInfo;
import com.iflytek.recinbox.view.history.component.RecordItemView;
import com.iflytek.recinbox.view.history.contract.RecordListContract;
import com.iflytek.recinbox.view.history.presenter.ImportPresenter;
import com.iflytek.recinbox.view.play.ResultPresentationActivity;
import com.iflytek.recinbox.view.record.NormalRecordActivity;
import com.iflytek.recinbox.view.record.TitleH5BrowserActivity;
import com.iflytek.ui.activitys.BaseActivity;

import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import unnamed.DeviceInfo;
import unnamed.DeviceInfoManager;
import unnamed.DialogFactory;
import unnamed.NetworkUtil2;
import unnamed.ToastHelper;
import unnamed.InputCallback;
import unnamed.InputDialogFragment;
import unnamed.AudioImportHelper;
import unnamed.AccountManager2;
import unnamed.AppLogger;
import unnamed.ImportRequestManager;
import unnamed.SlideGestureListener;
import unnamed.ViewAnimationHelper;
import unnamed.HistoryListAdapter;
import unnamed.HistoryListEditItemWindow;
import unnamed.SlideCallback;
import unnamed.HistoryListener;
import unnamed.ConfirmCallback;
import unnamed.ImportCallback;
import unnamed.SimpleImportTaskListener;
import unnamed.ImportContract2;
import unnamed.RecordListModel;
import unnamed.RecordListPresenter;
import unnamed.ShareLauncher;
import unnamed.TransferContract;
import unnamed.VipContract;
import unnamed.BasePresenter;
import unnamed.HistoryListPresenter;
import unnamed.VipInfoPresenter;
import unnamed.ConfirmCallback2;
import unnamed.LoginFlowHelper;
import unnamed.EventTracker;
import unnamed.PermissionChecker;
import unnamed.PermissionUtils;

/**
 * Implements the view contracts of all its presenters as well as the list, text and touch listener
 * interfaces, so most callbacks arrive as methods on this one object.
 */
public class HistoryListActivity extends BaseActivity implements TextWatcher, View.OnClickListener
        , View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
        , HistoryListener, ImportCallback, ImportContract2.ImportView, TransferContract.TransferView
        , VipContract.VipView, RecordItemView.RecordItemListener, RecordListContract.RecordListView {
    private static final String TAG = HistoryListActivity.class.getSimpleName();

    private StickyListHeadersListView listView;
    private View emptyView, searchEmptyView;
    private RelativeLayout titleBar;
    private RelativeLayout listWrapper;
    private FrameLayout titleFrame;
    private LinearLayout editTitleBar;
    private LinearLayout bottomGap;
    private LinearLayout normalSearchHead;
    private LinearLayout searchHeadContainer;
    private FrameLayout searchHeadTitle;
    private LinearLayout dividerLine;
    private ImageView backButton;
    private ImageView titleMaskView; // empty view for not clickable the title bar partial area
    private TextView manageButton;
    private TextView importButton;
    private TextView listModeButton;
    private TextView editCancelButton;
    private TextView selectAllButton;
    private EditText searchEdit;
    private View searchClearButton;
    private LinearLayout maskBackground;

    /**
     * Holds the list rows; it is released and set to null in onDestroy, so later callbacks must
     * null-check it.
     */
    private HistoryListAdapter recordAdapter;

    /**
     * Bottom action menu for selection mode; dismissDialog shows it and finishView dismisses it.
     */
    private HistoryListEditItemWindow bottomMenuPopup;
    /**
     * Target of most clicks, gestures, text changes and broadcasts on this screen.
     */
    private RecordListContract.Presenter presenter;

    private SlideGestureListener gestureListener;
    private GestureDetector gestureDetector;
    /**
     * Set by the importFile subscriber when the stream subscribes, and cleared on error or
     * completion; cancelImport and updateImportProgress act on it only while it is non-null.
     */
    private Subscription importSubscription;
    /**
     * Batch-delete progress dialog opened by exitManagementMode and dismissed and cleared by
     * showSearchView.
     */
    private AlertDialog progressDialog;

    /**
     * Request code passed to every login call made from this screen; onActivityResult here does
     * not branch on it.
     */
    private final int loginRequestCode = 111111;
    /**
     * Starts true. showEmptyView and hideLoading flip it when their animations start, not when
     * they end, so a second call during a running slide is ignored rather than queued.
     */
    private boolean searchHeadShown = true;

    /**
     * Set only by the trial choice in showMemberDialog. enterMode sends it as START_ONE_MINUTE and
     * clears it, and onResume clears it as well, so a trial choice is not carried into a later
     * opening.
     */
    private boolean oneMinuteTrial = false;

    /**
     * When both guard views are non-null, dispatchTouchEvent treats a press outside both of them
     * as a click on the second one; if either is null, the check is skipped.
     */
    private View firstTouchGuardView;

    private View secondTouchGuardView;

    /**
     * 导入音频的presenter
     */
    private ImportContract2.ImportPresenter2 importPresenter;

    /**
     * 转写相关操作的presenter
     */
    private TransferContract.TransferPresenter listPresenter;

    /**
     * Login state read by onResume, openMemberPage, showMessage and onTransferClick.
     */
    private AccountManager2 accountManager;
    private LoginFlowHelper loginHelper;
    private VipInfoPresenter recordSyncHelper;
    /**
     * Last membership result from showVipInfo. It stays null until the first result arrives, and
     * while it is null onTransferClick shows the member dialog for every logged-in tap.
     */
    private VipResultInfo vipInfo;
    private ImportRequestManager userCardRequest;
    /**
     * Last card result from showUserCard; onTransferClick checks it for a non-member.
     */
    private UserCardLongInfo userCardInfo;

    /**
     * Time in milliseconds of the previous item click, read and updated by isRapidClick; it starts
     * at 0, so the first click is never rapid.
     */
    private long lastItemClickTime = 0L;

    /**
     * True when the activity is being recreated from saved state, so the launch intent was already
     * handled.
     */
    private boolean restoredFromState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that, if the base class runs initViews during its own
        // onCreate, the flag already tells it whether to skip the launch intent.
        restoredFromState = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();


        // Vertical slides on the list become presenter calls: up toggles management and down
        // selects all. The detector gets its events from onTouch, which is the list view's touch
        // listener.
        gestureListener = new SlideGestureListener(this);
        gestureListener.setListener(new SlideCallback() {
            @Override
            public void onSlideUp() {
                if (presenter != null)
                    presenter.onManagementToggle();
            }

            @Override
            public void onSlideDown() {
                if (presenter != null)
                    presenter.onSelectAll();
            }
        });
        gestureDetector = new GestureDetector(this, gestureListener);

        loginHelper = new LoginFlowHelper();

        // The presenters must exist before setupViews, which calls loadRecords. The list presenter
        // and the import presenter share one model.
        final RecordListModel recordListModel = new RecordListModel(this);
        presenter = new RecordListPresenter(recordListModel, this);
        listPresenter = new HistoryListPresenter(this, this);
        importPresenter = new ImportPresenter(recordListModel, this, this);
        accountManager = AccountManager2.getInstance(getApplicationContext());
        recordSyncHelper = new VipInfoPresenter(this, this);

        setupViews();

        // Registration is paired with unregisterCallReceiver in onDestroy; later intents arrive
        // through onNewIntent.
        registerCallReceiver();
        if (!restoredFromState) {
            handleLaunchIntent(getIntent());
        }
    }

    @SuppressLint("CheckResult")
    private void checkImportPermission() {
        // The request helper is created once and reused on later calls.
        if (userCardRequest == null) {
            userCardRequest = new ImportRequestManager();
        }
        // Runs the request on the IO scheduler and delivers the result on the main thread, because
        // handleEntity may change the import button's visibility.
        userCardRequest.requestImport(this).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleEntity((BaseEntity) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged, and the import button keeps whatever
                        // visibility the layout gave it.
                        Log.d("settingManager", " == " + e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only a success code with a body that can be parsed changes the import button; a null entity,
     * any other code or a null parsed result leaves the button as it is.
     */
    private void handleEntity(BaseEntity baseEntity) {
        if (baseEntity == null) {
            return;
        }
        if (baseEntity.getRetCode().equals("000000")) {//成功
            // biz is turned back into JSON and parsed again so that its generic content becomes a
            // typed ImportDto.
            ImportDto result = new Gson().fromJson(new Gson().toJson(baseEntity.getBiz()), ImportDto.class);
            if (result != null) {
                setImportButtonVisible(result.isImportable());
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }


    private void setupViews() {

        titleFrame = (FrameLayout) findViewById(R.id.titleframelayout);
        titleBar = (RelativeLayout) findViewById(R.id.activity_history_list_title);
        backButton = (ImageView) findViewById(R.id.activity_history_list_title_back);
        backButton.setOnClickListener(this);

        manageButton = (TextView) findViewById(R.id.text_record_list_title_menu_manage);
        manageButton.setOnClickListener(this);

        importButton = (TextView) findViewById(R.id.text_record_list_title_menu_import);
        importButton.setOnClickListener(this);

        listModeButton = (TextView) findViewById(R.id.activity_history_title_list_btn);
        listModeButton.setOnClickListener(this);


        searchHeadContainer = (LinearLayout) findViewById(R.id.activity_history_search_head);
        normalSearchHead = (LinearLayout) findViewById(R.id.search_head_normal);
        normalSearchHead.setOnClickListener(this);

        searchHeadTitle = (FrameLayout) findViewById(R.id.search_head_title);
        searchClearButton = findViewById(R.id.activity_history_search_list_delete);

        listWrapper = (RelativeLayout) findViewById(R.id.listview_wrap);


        editTitleBar = (LinearLayout) findViewById(R.id.activity_history_list_edit_title);
        // Consumes every touch, so taps on the edit title bar do not reach the views beneath it.
        editTitleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Starts hidden and is pushed out of view by the animation helper, so dismissDialog can
        // later make it visible and animate it in.
        editTitleBar.setVisibility(View.INVISIBLE);
        ViewAnimationHelper.getInstance(getApplicationContext()).animateOut(editTitleBar, null, 1);

        titleMaskView = (ImageView) findViewById(R.id.title_mask);
        titleMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        dividerLine = (LinearLayout) findViewById(R.id.line);
        editCancelButton = (TextView) findViewById(R.id.activity_history_list_edit_title_cancel);
        editCancelButton.setOnClickListener(this);
        selectAllButton = (TextView) findViewById(R.id.activity_history_list_edit_title_choice);
        selectAllButton.setOnClickListener(this);

        maskBackground = (LinearLayout) findViewById(R.id.history_list_mask_bg);
        maskBackground.setOnClickListener(this);

        bottomGap = (LinearLayout) findViewById(R.id.activity_history_list_bottom_gap);


        // Each button of the bottom edit menu is routed by view id to the list presenter; any
        // other id is only logged.
        bottomMenuPopup = new HistoryListEditItemWindow(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.history_list_rename:
                        if (presenter != null) {
                            presenter.onLoadMore();
                        }
                        break;
                    case R.id.history_list_export:
                        if (presenter != null) {
                            presenter.onSearchOpened();
                        }
                        break;
                    case R.id.history_list_delete:
                        if (presenter != null) {
                            presenter.onExport();
                        }
                        break;

                    default:
                        AppLogger.warn(TAG, "Bottom menu: undesired view(" + v + ") is clicked");
                        break;
                }
            }
        });


        bottomMenuPopup.setAnimationStyle(R.style.popwin_anim_style);

        emptyView = findViewById(R.id.activity_history_list_view_empty);
        searchEmptyView = findViewById(R.id.activity_history_list_view_search_empty);

        // initListView and initSearchViews run before the refresh, so the adapter and the search
        // field are in place when the presenter calls back.
        initListView();
        initSearchViews();

        if (presenter != null) {
            presenter.onRefresh();// reload the list view
        }
        // Asks the server whether import is allowed; the answer arrives asynchronously and may
        // hide the import button.
        checkImportPermission();
    }

    private void initListView() {
        listView = (StickyListHeadersListView) findViewById(R.id.activity_history_list_view);
        recordAdapter = new HistoryListAdapter(this, this);
        // Row callbacks from the adapter come back to this activity.
        recordAdapter.setListener(this);
        listView.setAdapter(recordAdapter);
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        listView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) this);

        // Starts with the normal empty hint; refreshList and showImportProgress switch between
        // this hint and the search hint.
        showListEmptyView(emptyView);

        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);


        // Touches on the list also feed the gesture detector through onTouch.
        listView.setOnTouchListener(this);
    }

    /**
     * The activity is the text watcher, so every edit in the search field reaches onTextChanged.
     */
    void initSearchViews() {
        searchEdit = (EditText) findViewById(R.id.activity_history_search_list_edit);
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);

        searchClearButton.setOnClickListener(this);
        findViewById(R.id.activity_history_list_search_cancel).setOnClickListener(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Dispatches clicks from the title bar, edit bar, search head and mask by view id; most of
        // them go to the record-list presenter.
        switch (v.getId()) {
            // Back goes to the record screen and closes this one, and the slide-right animation is
            // applied after finish.
            case R.id.activity_history_list_title_back:
                startActivity(new Intent(this, NormalRecordActivity.class));
                finish();
                overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
                break;
            case R.id.activity_history_list_search_cancel:
            // Cancelling search and tapping the dim mask behind the search field take the same
            // presenter path.
            case R.id.history_list_mask_bg:
                if (presenter != null) {
                    presenter.onStop();
                }
                break;

            case R.id.activity_history_list_edit_title_cancel:
                if (presenter != null) {
                    presenter.onShareSelected();
                }
                break;
            case R.id.activity_history_list_edit_title_choice:
                if (presenter != null) {
                    presenter.onMoveSelected();
                }
                break;

            case R.id.activity_history_search_list_delete:
                // The clear button is handled here without the presenter; the emptied text still
                // reaches the presenter through onTextChanged.
                resetSearchInput();
                break;
            case R.id.text_record_list_title_menu_manage:
                if (presenter != null) {
                    presenter.onDeleteSelected();
                }
                break;
            case R.id.text_record_list_title_menu_import:
                // Import starts by handing the activity to the import presenter.
                if (importPresenter != null) {
                    importPresenter.attachActivity(this);
                }
                break;
            case R.id.search_head_normal:
                if (presenter != null) {
                    presenter.onStart();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 comes from enterMode, which opens the result screen; when that screen
        // returns, the presenter is notified whatever the result code is.
        if (requestCode == 4) {
            if (presenter != null) {
                presenter.onSearchClosed();
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ImportedData info = data.getParcelableExtra("audio_data");
                if (importPresenter != null) {
                    importPresenter.startImport(this, info, true);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so one gesture triggers at most one click.
        if (firstTouchGuardView != null && secondTouchGuardView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // a touch outside both guard views clicks the second one
            Rect firstRect = new Rect();
            Rect secondRect = new Rect();

            firstTouchGuardView.getGlobalVisibleRect(firstRect);
            secondTouchGuardView.getGlobalVisibleRect(secondRect);


            // Raw coordinates are relative to the screen, which matches getGlobalVisibleRect;
            // floor turns them into pixel positions for Rect.contains.
            if (!firstRect.contains(

                    (int) Math.floor(ev.getRawX()),

                    (int) Math.floor(ev.getRawY())

            ) && !secondRect.contains(

                    (int) Math.floor(ev.getRawX()),

                    (int) Math.floor(ev.getRawY())

            )) {
                secondTouchGuardView.performClick();
            }
        }
        // The event is always dispatched normally afterwards, so the touched view still receives
        // it after any guard click.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.debug(TAG, "onResume");

        // While write-external-storage is still denied, nothing is reloaded and oneMinuteTrial
        // keeps its value.
        if (!PermissionChecker.isArrayEmpty(PermissionUtils.filterDeniedPermissions(
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}))) {
            return;
        }
        // A trial choice does not survive leaving this screen and returning to it.
        oneMinuteTrial = false;
        if (listPresenter != null) {
            // Records and user cards are reloaded on every resume; their results arrive later
            // through view callbacks such as showUserCard.
            listPresenter.loadRecords();
            listPresenter.loadUserCards();
        }

        // For a logged-in user the membership info is refreshed, and showVipInfo caches the result
        // later. Otherwise the shared device info is marked non-VIP at once, and the cached
        // vipInfo field is left unchanged.
        if(accountManager.isLoggedIn()){
            if(recordSyncHelper!=null){
                recordSyncHelper.refresh();
            }
        }else{
            DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
            deviceInfo.setVip(false);
            deviceInfo.setVipType(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        // Releases in order the list, the adapter, the broadcast receiver, the presenters and the
        // login helper, and calls super last.
        if (listView != null) {
            listView = null;
        }
        if (recordAdapter != null) {
            recordAdapter.release();
            recordAdapter = null;
        }

        unregisterCallReceiver();

        if (listPresenter != null) {
            listPresenter.release();
        }

        if (presenter != null) {
            presenter.onDestroy();
        }

        if (importPresenter != null) {
            importPresenter.release();
        }
        loginHelper.release();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result lets a recognised gesture consume the event; otherwise
        // the list handles the touch as usual.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.infoWithThread(TAG, "onItemClick");
        // Clicks that arrive within 500 ms of the previous item click are dropped.
        if (isRapidClick()) {
            return;
        }

        // The sticky list hands over the row wrapped in a WrapperView, as onItemLongClick expects.
        if (view instanceof WrapperView) {
            view = ((WrapperView) view).getItem();
        }
        // Only RecordItemView rows react; other row types are ignored.
        if (view != null && view instanceof RecordItemView) {
            ((RecordItemView) (view)).onContentClick();
        }
    }

    /**
     * A click counts as rapid when it comes more than 0 and less than 500 ms after the previous
     * one. Example: clicks at 1000, 1300 and 1700 ms give gaps of 300 and 400 ms, so the last two
     * are both rejected, and a steady run of clicks under 500 ms apart keeps being rejected. A
     * zero or negative gap, from the same millisecond or a clock change, is not rapid.
     */
    public boolean isRapidClick() {
        long thisClickTime = System.currentTimeMillis();
        long diffTime = thisClickTime - lastItemClickTime;
        if (0 < diffTime && diffTime < 500) {//0-500ms内的双击
            //还更新上一次点击时间
            lastItemClickTime = thisClickTime;
            return true;
        }
        lastItemClickTime = thisClickTime;
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.infoWithThread(TAG, "onItemLongClick");

        // Returning true consumes the long press, so the list does not also fire onItemClick for
        // it. The wrapped item is cast directly to RecordItemView, so each wrapped row must be
        // one.
        if (view != null && view instanceof WrapperView) {
            ((RecordItemView) ((WrapperView) view).getItem()).onLongPress();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // In management mode the back press is swallowed and the activity stays open;
                // outside that mode, back behaves normally.
                if (presenter != null && presenter.isManagementMode()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onTextShown(String text) {
    }

    @Override
    public void onSearchCleared() {
    }

    @Override
    public void resetView() {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only while there is text, and every change, including clearing,
        // sends the whole query to the presenter.
        searchClearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        if (presenter != null) {
            presenter.onSearch(s.toString());
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onListRefresh() {
        if (presenter != null) {
            presenter.onRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_list;
    }

    /**
     * Listens for two app broadcasts; unregisterCallReceiver in onDestroy removes this
     * registration.
     */
    private void registerCallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.recinbox.ACTION_CALL_RECORD_ADD");
        intentFilter.addAction("com.iflytek.recinbox.ACTION_STOP_PLAY_STATE");
        registerReceiver(callRecordReceiver, intentFilter);
    }

    private void unregisterCallReceiver() {
        // unregisterReceiver throws if the receiver is not registered, so a failure is caught and
        // logged instead of breaking onDestroy.
        try {
            unregisterReceiver(callRecordReceiver);
        } catch (Exception e) {
            AppLogger.logError(TAG, "unregister phone state", e);
        }
    }

    private BroadcastReceiver callRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the call-record-add action refreshes the list; the stop-play action is
            // delivered here but has no effect.
            if ("com.iflytek.recinbox.ACTION_CALL_RECORD_ADD".equals(intent.getAction())) {
                if (presenter != null) {
                    presenter.onRefresh();
                }
            }
        }
    };

    /**
     * Acts on the action of a launch or new intent. The two play-record actions open the result
     * screen with the record, and a share intent starts an import; a null intent, a null action or
     * any other action is ignored.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_NOTIFICATION")) {
            Intent i = new Intent(this, ResultPresentationActivity.class);
            RecordInfo info = (RecordInfo) intent.getSerializableExtra("IFLY_PLAYRECODACTIVITY");
            i.putExtra("IFLY_PLAYRECODACTIVITY", info);
            // CLEAR_TOP with SINGLE_TOP reuses a result screen already in the task, clearing
            // activities above it, instead of creating a second one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
        } else if (action.equals("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_MEETING")) {
            Intent i = new Intent(this, ResultPresentationActivity.class);
            // The meeting action carries the record under the action string itself, but it is
            // passed on under the same key as the notification path, so the result screen reads
            // both the same way.
            RecordInfo info = (RecordInfo) intent.getSerializableExtra("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_MEETING");
            i.putExtra("IFLY_PLAYRECODACTIVITY", info);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
        } else if (Intent.ACTION_SEND.equals(action) && (importPresenter != null)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            ImportedData data = new ImportedData();
            data.setFileUri(uri);
            // The last argument is false for shared files and true for imports that come from
            // onActivityResult.
            importPresenter.startImport(this, data, false);
        }
    }

    /**
     * Replaces the wrapper's layout params with full-size FrameLayout params that carry the given
     * top and bottom margins. A negative bottom margin lets the list extend below the screen edge:
     * with a 120 px title bar, showEmptyView passes -120, so the list still fills the screen after
     * sliding up by 120 px.
     */
    private void setListMargins(int top, int bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, top, 0, bottom);
        listWrapper.setLayoutParams(params);
        listWrapper.invalidate();
    }

    @Override
    public void showSearchResults(List<RecordInfo> result, List<String> critical) {
        // A null result is logged and the current list is kept; otherwise the adapter gets the
        // records and the second list together and is told to redraw.
        if (result == null) {
            AppLogger.warn(TAG, "showRecords(): null record list");
            return;
        }
        if (recordAdapter != null) {
            recordAdapter.setData(result, critical);
            recordAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showRecords(List<RecordInfo> records) {
        // The given list itself is not used here; a presenter refresh is requested instead.
        if (presenter != null) {
            presenter.onRefresh();
        }
    }

    /**
     * Offers a non-member either the membership page or a one-minute trial of the tapped record.
     * Records of type "3" are refused the trial with a toast. For other records, oneMinuteTrial is
     * set before presenter.onRecordClick, so enterMode can pass it on to the result screen. The
     * trial branch does nothing when the item or the presenter is null.
     */
    public void showMemberDialog(final RecordItemView item) {
        final BaseDialog dialog = new BaseDialog(this, null);
        // Back can cancel the dialog, but touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCancelOnOutsideTouch(false);
        dialog.setRightButtonColor(getResources().getColor(R.color.color_5075C7));
        dialog.show(getString(R.string.dialog_no_member_message), getString(R.string.dialog_one_minute_try), getString(R.string.str_member_open));
        dialog.setListener(new BaseDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                openMemberPage();
            }

            @Override
            public void onCancel() {
                if (item != null && presenter != null) {//进入一分钟试用
                    EventTracker.getInstance().logEvent("LY02", "LY020003");
                    if (item.getRecord().getType().equals("3")) {
                        showRange(R.string.one_minute_try_not_external, 0);
                    } else {
                        oneMinuteTrial = true;
                        presenter.onRecordClick(item.getRecord());
                    }
                }
            }
        });
    }

    private void openMemberPage() {
        EventTracker.getInstance().logEvent("LY02", "LY020004");
        // Logged-in users go to the member page in the H5 browser; other users are sent to login
        // and do not reach the page from here.
        if (accountManager.isLoggedIn()) {
            openH5Browser(false, getString(R.string.h5_browser_title_member), TitleH5BrowserActivity.H5Type.MEMBER_STATU);
            overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
        } else {
            loginHelper.login(this, loginRequestCode, null);
        }
    }

    @Override
    public void showUserCard(UserCardLongInfo info) {
        // The card info is cached before the null check, so a null result clears the cached cards,
        // and onTransferClick then treats the user as having none.
        userCardInfo = info;
        Logger.e("upDataUserCardInfo", "userCardLongInfo" + new Gson().toJson(info));
        if (userCardInfo == null) {
            return;
        }

        // Return code 220001 logs the user out and shows the account error toast, the same
        // handling as onAccountInvalid.
        if(userCardInfo.getRetcode().equals("220001")){
            accountManager.logout();
            showRange(R.string.account_status_error, 0);
        }
    }

    @Override
    public void showError(ImportConstant.ErrorCause cause) {
        final BaseDialog dialog = new BaseDialog(this, null);
        String message = AudioImportHelper.getFileErrorMessage(this, cause);
        String confirmText = getString(R.string.button_import_error_confirm_text);
        dialog.setCancelable(true);
        dialog.setCancelOnOutsideTouch(false);
        dialog.show(message, confirmText);

    }


    @Override
    public Subscriber<ImportPresenter.ImportStatus> importFile(String fileName) {
        BaseDialog progressDialog = createImportDialog(fileName);
        return new Subscriber() {

            private BaseDialog dialog = progressDialog;

            @Override
            public void onNext(Object o) {
                onProgress((ImportPresenter.ImportStatus) o);
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                // Stored so that the dialog's cancel paths and the progress handler can reach the
                // stream.
                importSubscription = subscription;
                importSubscription.request(10);
            }

            public void onProgress(ImportPresenter.ImportStatus status) {
                updateImportProgress(dialog, status);
            }

            @Override
            public void onError(Throwable t) {
                dialog.dismiss();

                // The error message is mapped to an error cause; if the message is not recognised,
                // the dialog closes without any error dialog.
                ImportConstant.ErrorCause errorCause = ImportConstant.ErrorCause.getErrorCause(t.getMessage());
                if (errorCause != null) {
                    showError(errorCause);
                }

                importSubscription = null;
            }

            @Override
            public void onComplete() {
                // The bar is set to full before the dialog is dismissed, so the last state shown
                // is 100 of 100.
                dialog.updateProgress(100, 100);
                dialog.dismiss();
                importSubscription = null;
                if (importPresenter != null) {
                    importPresenter.dismissDialog();
                }
            }
        };
    }

    /**
     * Builds a cancellable import progress dialog with a 0 to 100 scale and the file name in its
     * message. Its confirm button, which carries the cancel label, cancelling the dialog and the
     * back key all lead to cancelImport. The back key does this only on its first event, not on
     * auto-repeats of a held key.
     */
    private BaseDialog createImportDialog(String fileName) {
        final BaseDialog dialog = new BaseDialog(this, new BaseDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                cancelImport();
            }

            @Override
            public void onCancel() {
                AppLogger.warn(TAG, "按下了没有展示的第二个按钮!!! ∑(ﾟДﾟノ)ノ");
            }
        });
        dialog.setCancelable(true);
        dialog.setCancelOnOutsideTouch(false);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelImport();
            }
        });

        dialog.setKeyListener(new BaseDialog.BackKeyListener() {
            @Override
            public void onKeyBack(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        cancelImport();
                    }
                }
            }
        });


        dialog.startProgress(100);
        dialog.show(String.format(getString(R.string.dialog_importing_audio_tips), fileName)
                , getString(R.string.dialog_importing_audio_cancel_button_text));
        return dialog;
    }

    @Override
    public void dismissProgress() {
        if (presenter != null) {
            presenter.onRefresh();
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button frees its space in the title bar; the null
     * check covers calls made before setupViews has found the button.
     */
    public void setImportButtonVisible(boolean visible) {
        if (importButton != null) {
            importButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tells the presenter first, then cancels the stream if one is still running. A call after the
     * stream has ended only repeats the presenter call, because importSubscription is null by
     * then.
     */
    private void cancelImport() {
        if (importPresenter != null) {
            importPresenter.cancelImport();
        }

        if (importSubscription != null) {
            importSubscription.cancel();//结束导入
        }
    }

    /**
     * Clamps progress to 0..1 and shows it as a percent rounded up: 0.423 becomes 43, 1.2 becomes
     * 100 and -0.1 becomes 0. The %s in the tips format is replaced by .+ to form a pattern; if
     * the dialog text does not match it and the status has a file name, the text is rebuilt with
     * that name. Each call then requests 10 more items, which keeps the import stream flowing.
     */
    private void updateImportProgress(BaseDialog dialog, ImportPresenter.ImportStatus status) {
        double progressValue = Math.min(status.progress, 1);
        progressValue = Math.max(0, progressValue);
        if (!dialog.getContent().matches(getString(R.string.dialog_importing_audio_tips).replace("%s", ".+"))) {
            if (!TextUtils.isEmpty(status.fileName)) {
                dialog.setContent(String.format(getString(R.string.dialog_importing_audio_tips), status.fileName));
            }
        }
        dialog.updateProgress(100, (int) Math.ceil(progressValue * 100));
        if (importSubscription != null) {
            importSubscription.request(10);
        }
    }

    @Override
    public void onImportStopped() {
    }

    @Override
    public void onImportFinished(boolean success, ImportedData data) {

        // Both outcomes end here without any change to the screen; only a null data argument is
        // logged.
        if (data == null) {
            AppLogger.warn(TAG, "logImportResult(): Null import data");
            return;
        }
    }

    /**
     * Emptying the text also hides the clear button and sends an empty search through
     * onTextChanged; focus is then returned to the field so typing can continue.
     */
    private void resetSearchInput() {
        findViewById(R.id.activity_history_search_list_delete).setVisibility(View.GONE);
        searchEdit.setText("");
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.requestFocusFromTouch();
    }

    @Override
    public void hideLoading() {
        if (searchHeadShown) {
            return;
        }
        // Heights are read at call time, so the views must already be laid out for the offsets to
        // be non-zero.
        float[] tMsMs = new float[]{-titleBar.getHeight(), 0};
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(searchHeadContainer, "translationY", tMsMs);
        headerAnimator.setDuration(300);
        headerAnimator.start();

        ObjectAnimator wrapAnimator2 = ObjectAnimator.ofFloat(listWrapper, "translationY", tMsMs);
        wrapAnimator2.setDuration(300);
        wrapAnimator2.start();


        wrapAnimator2.addListener(new SimpleImportTaskListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setListMargins(0, 0);
                dividerLine.setVisibility(View.GONE);

            }
        });


        searchHeadShown = true;
    }

    @Override
    public void showEmptyView() {
        if (!searchHeadShown) {
            return;
        }

        dividerLine.setVisibility(View.VISIBLE);

        // The negative bottom margin is set before the slide starts and again when it ends, so the
        // list keeps covering the gap left at the bottom.
        setListMargins(0, -titleBar.getHeight());

        float[] tMsMs = new float[]{0, -titleBar.getHeight()};
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(searchHeadContainer, "translationY", tMsMs);
        headerAnimator.setDuration(300);
        headerAnimator.start();

        ObjectAnimator wrapAnimator2 = ObjectAnimator.ofFloat(listWrapper, "translationY", tMsMs);
        wrapAnimator2.setDuration(300);
        wrapAnimator2.start();


        wrapAnimator2.addListener(new SimpleImportTaskListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setListMargins(0, -titleBar.getHeight());
            }
        });
        searchHeadShown = false;
    }

    @Override
    public void showRange(int res, int length) {
        // Shows the string resource as a custom toast; the second argument is passed on as the
        // toast length.
        ToastHelper.makeCustomToast(this, getString(res), length).show();
    }

    @Override
    public void showNotice(ConfirmCallback2 listener) {
        // Confirm dialog with the delete and cancel labels; the user's choice goes straight to the
        // caller's callback.
        DialogFactory.createConfirmDialog(this
                , getString(R.string.drop_audio_title)
                , getString(R.string.delete)
                , getString(R.string.cancel)
                , listener);

    }

    @Override
    public void showRenameDialog(RecordInfo result, InputCallback<String> listener) {
        // Pre-fills the input with the description, falling back to the title when the description
        // is null or empty; nothing opens unless both a record and a callback are given.
        if (result == null || listener == null) {
            return;
        }
        String title = result.getDesc();
        if (TextUtils.isEmpty(title)) {
            title = result.getTitle();
        }

        new InputDialogFragment().showInput(getString(R.string.history_list_menu_rename), title, listener, getFragmentManager());
    }

    @Override
    public void enterMode(RecordInfo info, RecordListContract.Presenter.RecordListMode mode) {
        // Opens the result screen for the record with request code 4, so onActivityResult notifies
        // the presenter when it returns. The trial flag is sent and then cleared, so only this one
        // opening receives it.
        Intent intent = new Intent(this, ResultPresentationActivity.class);
        intent.putExtra("IFLY_PLAYRECODACTIVITY", info);
        intent.putExtra("START_ONE_MINUTE", oneMinuteTrial);
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
        oneMinuteTrial = false;

    }

    @Override
    public void showDialog(final RecordListContract.RecordListView.DialogListener listener) {
        if (listener == null) {
            AppLogger.warn(TAG, "showExternalTransferTips(): null listener");
            return;
        }
        final BaseDialog dialog = new BaseDialog(this, null);
        dialog.setListener(new BaseDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                listener.onDialogDismiss(dialog);
            }

            @Override
            public void onCancel() {
                listener.onConfirm();
            }
        });
        dialog.setDontRemindCheckBox(getString(R.string.check_dont_remind_again_text), null);
        dialog.setCancelable(true);
        dialog.setCancelOnOutsideTouch(false);
        dialog.show(getString(R.string.dialog_external_transfer_tip)
                , getString(R.string.button_external_transfer_confirm_text));
    }

    @Override
    public void showMessage(String orderJson) {
        if (TextUtils.isEmpty(orderJson)) {
            AppLogger.warn(TAG, "goToTransfer(" + orderJson + "): error json");
            return;
        }
        IflytekLybClient.setHeaderState(true);
        if (accountManager.isLoggedIn()) {

            IflytekLybClient client = new IflytekLybClient(this);
            client.startOrder(orderJson);

        } else {
            loginHelper.login(this, loginRequestCode, new LoginFlowHelper.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                }
            });
        }
    }

    /**
     * The type travels as its enum ordinal, so the browser screen must map it back with the same
     * enum; reordering H5Type changes which page opens.
     */
    private void openH5Browser(boolean showHead, String title, TitleH5BrowserActivity.H5Type type) {
        Intent intent = new Intent(this, TitleH5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.NEED_SHOW_HEADER", showHead);
        intent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_HEADER_TITLE", title);
        intent.putExtra("com.iflytek.recinbox.ui.record.TitleH5BrowserActivity.KEY_H5_TYPE", type.ordinal());
        startActivity(intent);
        overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);
    }

    @Override
    public void showSubtitle(String payJson) {
        // Starts payment with the given JSON, without the login check that showMessage applies.
        if (TextUtils.isEmpty(payJson)) {
            AppLogger.warn(TAG, "goToPay(" + payJson + "): error json");
            return;
        }
        IflytekLybClient.setHeaderState(true);
        IflytekLybClient client = new IflytekLybClient(this);
        client.startPay(payJson);
    }


    @Override
    public void setRefreshing(boolean refreshing) {
        // Changes the manage button only while it is visible; a hidden button keeps its enabled
        // state.
        if (manageButton.getVisibility() == View.VISIBLE) {
            manageButton.setEnabled(refreshing);
        }
    }

    @Override
    public void setEditable(boolean editable) {
        // Applies one value to the select-all label, the bottom menu buttons and the checked state
        // of every row.
        if (recordAdapter == null) {
            AppLogger.warn(TAG, "changeSelMode(" + editable + "): null list adapter");
            return;
        }
        setSelectAllEnabled(editable);
        setDeleteEnabled(editable);


        recordAdapter.setAllChecked(editable);
    }

    @Override
    public void setSelectAllEnabled(boolean enabled) {
        // true shows the un_choice label and false the choice label.
        int stringResId = enabled ? R.string.history_list_all_un_choice : R.string.history_list_all_choice;
        selectAllButton.setText(stringResId);
    }

    @Override
    public void setDeleteEnabled(boolean enabled) {
        if (bottomMenuPopup != null) {
            bottomMenuPopup.setButtonsEnabled(enabled);
        }
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        // Controls only the rename button of the bottom menu.
        if (bottomMenuPopup != null) {
            bottomMenuPopup.setRenameEnabled(enabled);
        }
    }

    @Override
    public void showPanel(ConfirmCallback listener) {
        if (listener == null) {
            AppLogger.warn(TAG, "showDeleteSelDialog(): null listener");
            return;
        }
        DialogFactory.showDeleteConfirm(this, listener);
    }

    @Override
    public void exitManagementMode() {
        // Opens the batch-delete progress dialog and keeps it in progressDialog until
        // showSearchView closes it.
        progressDialog = DialogFactory.showProgressDialog(this, getString(R.string.dialog_progressbar_batch_delete_tips));
    }

    @Override
    public void showSearchView() {
        // The field is null when no dialog is open, so extra calls do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showRecords2(List<RecordInfo> result, long total) {
        // Hands the records and their total to the share launcher; a null or empty list, or a
        // total of 0 or less, is only logged.
        if (result == null || result.isEmpty() || total <= 0) {
            AppLogger.warn(TAG, "showSendListView(" + result + ", " + total + "): error arguments");
            return;
        }
        new ShareLauncher(this).shareRecords(result, total);
    }

    @Override
    public void setMoveEnabled(boolean enabled) {
        // Shows or hides the dim mask behind the search field; while it is shown, tapping it is
        // handled like the search cancel button.
        maskBackground.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }


    @Override
    public void hideSearchView() {
        // Setting the same text again fires the text watcher, so the current query is searched
        // once more, and the cursor is put at its end.
        String currentInput = searchEdit.getText().toString();
        searchEdit.setText(currentInput);
        searchEdit.setSelection(currentInput.length());
    }

    @Override
    public void dismissDialog() {
        editTitleBar.setVisibility(View.VISIBLE);
        if (searchHeadShown) {
            searchHeadContainer.setVisibility(View.GONE);
        }
        bottomGap.setVisibility(View.VISIBLE);
        ViewAnimationHelper.getInstance(getApplicationContext()).animateIn(editTitleBar, null);
        bottomMenuPopup.showAtLocation(editTitleBar, Gravity.BOTTOM,0,0);
        if (recordAdapter != null) {
            recordAdapter.enterSelectMode();
        }
    }

    @Override
    public void finishView() {
        titleBar.setVisibility(View.VISIBLE);
        ViewAnimationHelper.getInstance(getApplicationContext()).animateOutDefault(editTitleBar, null);

        searchHeadContainer.setVisibility(View.VISIBLE);
        normalSearchHead.setVisibility(View.VISIBLE);
        searchHeadTitle.setVisibility(View.GONE);
        if (listView != null) {
            listView.setEmptyView(emptyView);
        }


        bottomMenuPopup.dismiss();

        bottomGap.setVisibility(View.GONE);

        if (recordAdapter != null) {
            recordAdapter.exitSelectMode();
        }
    }


    @Override
    public void refreshList() {
        searchHeadContainer.setVisibility(View.VISIBLE);
        normalSearchHead.setVisibility(View.GONE);
        searchHeadTitle.setVisibility(View.VISIBLE);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        showListEmptyView(searchEmptyView);


        float[] tMsMs = new float[]{0, -titleFrame.getHeight()};
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(titleFrame, "translationY", tMsMs);
        headerAnimator.setDuration(300);
        headerAnimator.start();
        ObjectAnimator headerAnimator1 = ObjectAnimator.ofFloat(findViewById(R.id.listview_wrap), "translationY", tMsMs);
        headerAnimator1.setDuration(300);
        headerAnimator1.start();

        ObjectAnimator wrapAnimator2 = ObjectAnimator.ofFloat(listWrapper, "translationY", tMsMs);
        wrapAnimator2.setDuration(300);
        wrapAnimator2.start();


        wrapAnimator2.addListener(new SimpleImportTaskListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setMoveEnabled(true);
                setListMargins(0, -titleBar.getHeight());
            }
        });

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputManager)
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        setMoveEnabled(true);
    }

    @Override
    public void showImportProgress() {
        searchEdit.setText("");
        // peekDecorView returns null before the window has a decor view, and in that case the
        // keyboard is left alone.
        View mView = getWindow().peekDecorView();
        if (null != mView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            }
        }
        titleFrame.setVisibility(View.VISIBLE);
        searchHeadTitle.setVisibility(View.GONE);
        normalSearchHead.setVisibility(View.VISIBLE);
        searchHeadContainer.setVisibility(View.VISIBLE);


        showListEmptyView(emptyView);
        setMoveEnabled(false);
        float[] tMsMs = new float[]{-titleFrame.getHeight(), 0};
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(titleFrame, "translationY", tMsMs);
        headerAnimator.setDuration(300);
        headerAnimator.start();
        ObjectAnimator headerAnimator1 = ObjectAnimator.ofFloat(findViewById(R.id.search_head), "translationY", tMsMs);
        headerAnimator1.setDuration(300);
        headerAnimator1.start();

        ObjectAnimator wrapAnimator2 = ObjectAnimator.ofFloat(listWrapper, "translationY", tMsMs);
        wrapAnimator2.setDuration(300);
        wrapAnimator2.start();

        wrapAnimator2.addListener(new SimpleImportTaskListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setListMargins(0, 0);
            }
        });
    }


    /**
     * 初始化录音列表的数据为空时的提示
     */
    private void showListEmptyView(View emptyView) {
        // The parameter shadows the field, so this.emptyView refers to the normal hint. Both hints
        // are hidden first because setEmptyView only manages the view it is given, and the
        // previous hint would otherwise stay visible.
        this.emptyView.setVisibility(View.GONE);
        searchEmptyView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onNormalClick(RecordItemView item) {
        if (item != null) {
            if (presenter != null) {
                presenter.onRecordClick(item.getRecord());
            }
        }
    }

    @Override
    public void onNormalLongClick(RecordItemView item) {
        if (item != null) {
            if (presenter != null) {
                presenter.onDeleteSelected();
            }
        }
    }

    @Override
    public void onTransferClick(RecordItemView item) {
        HashMap<String, String> trackParam = new HashMap<>();
        trackParam.put("userId", AccountManager2.getInstance(this).getUserId());
        EventTracker.getInstance().logEventWithMap("LY02", "LY020002", trackParam);

        if (!NetworkUtil2.isNetworkConnected(this)) {
            showRange(R.string.no_network, 0);
            return;
        }

        if (!accountManager.isLoggedIn()) {
            loginHelper.login(this, loginRequestCode, null);
        } else {
            if (vipInfo == null) {
                // vipInfo stays null until showVipInfo runs, so a tap made before the membership
                // result arrives ends here.
                showMemberDialog(item);
            } else if (vipInfo.getBiz() == null || !vipInfo.getBiz().isIsMemmber()) {
                if (userCardInfo == null || userCardInfo.getBiz() == null || userCardInfo.getBiz().getCards() == null
                        || userCardInfo.getBiz().getCards().size() <= 0) {
                    showMemberDialog(item);
                } else {//如果已经添加过线上激活卡，才有录音转写功能，同时录音进行相应的逻辑操作，没添加过线上激活卡，录音不进行相应的逻辑操作
                    if (item != null) {
                        if (presenter != null) {
                            presenter.onRecordSelected(item.getRecord());
                        }
                    }
                }

            } else {

                RecordInfo recordInfo = item.getRecord();

                if (item != null) {
                    if (presenter != null) {
                        presenter.onRecordSelected(item.getRecord());
                    }
                }
            }


        }
    }

    @Override
    public void onPayClick(RecordItemView item) {
        if (item != null) {
            if (presenter != null) {
                presenter.onShareRecord(item.getRecord());
            }
        }
    }

    @Override
    public void onChoiceChanged(RecordItemView item, boolean newValue) {
        if (item != null) {
            if (presenter != null) {
                RecordInfo record = item.getRecord();
                if (newValue) {
                    presenter.onRecordRename(record);
                } else {
                    presenter.onRecordPlay(record);
                }
            }
        }
    }

    @Override
    public void showVipInfo(VipResultInfo info) {
        vipInfo = info;

        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
        if (info == null || info.getBiz() == null || !info.getBiz().isIsMemmber()) {
            deviceInfo.setVip(false);
            deviceInfo.setVipType(null);
        } else {
            deviceInfo.setVip(true);
            deviceInfo.setVipType(info.getBiz().getVipType());
        }

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onAccountInvalid() {
        accountManager.logout();
        showRange(R.string.account_status_error, 0);
    }

    @Override
    public void onResult(BasePresenter result) {

    }
}

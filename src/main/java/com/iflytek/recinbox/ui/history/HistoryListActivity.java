/*
 * Shows the user's recordings as a sticky-header list next to a second tab that hosts an order web
 * view, and lets the list be searched, edited in bulk and opened for playback or results. Records
 * come from RecordDbManager into the shared records and dates lists, which refreshList fills in
 * place for the RecordListAdapter; updateTitleButtons then sets the menu button and list
 * visibility. The mode field holds 0 while browsing, 1 while searching and 2 while editing,
 * tabIndex holds 0 for the list tab and 1 for the order tab, and the click, touch and key handlers
 * branch on both. showHeader and hideHeader animate the order tab's header with bitmap snapshots
 * that are recycled when each slide ends.
 */
package com.iflytek.recinbox.ui.history;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.IflytekLybClient;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.iflytek.recinbox.ui.play.ResultPresentationActivity;
import com.iflytek.recinbox.ui.play.view.OrderWebView;
import com.iflytek.recinbox.ui.record.NormalRecordActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AnimatorListener;
import unnamed.AppLogger;
import unnamed.DeviceStateUtil;
import unnamed.DialogCallback;
import unnamed.DialogUtil;
import unnamed.ErrorLogger;
import unnamed.FileUtils;
import unnamed.HeaderStateListener;
import unnamed.LocalDataManager;
import unnamed.OrderHeadView;
import unnamed.OrderWebListener;
import unnamed.PlayManager;
import unnamed.PropertyAnimatorCompat;
import unnamed.RecordDbManager;
import unnamed.RecordListAdapter;
import unnamed.RecordLogHelper;
import unnamed.RecordPlayer;
import unnamed.StatisticsAgent;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureListener;
import unnamed.ToastUtil;
import unnamed.ViewAnimHelper;

/**
 * The activity is its own listener for clicks, touches, list items, sticky headers, search text,
 * the order web view and the order header, so most behaviour is reached through the callbacks
 * below rather than through direct calls.
 */
public class HistoryListActivity extends Activity implements TextWatcher, OnClickListener, OnTouchListener, OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
        OrderWebView.ActivityFinishListener, OrderWebView.OrderStateListener, HeaderStateListener, OrderWebListener,
        OrderHeadView.OrderHeadListener {
    /**
     * Remembers whether the search head was on screen before edit mode or the order tab hid it, so
     * exitEditMode, onEditCancel and the list-tab switch can put it back.
     */
    private boolean wasTitleShown;
    /**
     * Created afresh for each click that needs playback first, dropped in onRecordPrepared, and
     * stopped by the stop-play broadcast and in onDestroy.
     */
    private RecordPlayer recordPlayer;
    /**
     * Top padding in pixels applied by hideHeader; onCreate sets it to 50dp, so at a density of
     * 2.0 it is 100px.
     */
    private int headerOffset;

    /**
     * True while the record list tab is shown; back handling leaves the screen when it is true and
     * hands back to the web view when it is false.
     */
    private boolean isRecordList = true;

    private TextView orderTabButton;
    private TextView listTabButton;

    private ImageView backButton;
    private LinearLayout titleBar;
    private FrameLayout titleFrame;
    private LinearLayout divider;
    private StickyListHeadersListView listView;

    /**
     * Visibility the empty-list view had when the order tab was opened, restored when the list tab
     * is chosen again.
     */
    private int emptyVisibility = View.VISIBLE;

    private LinearLayout bottomGap;
    private LinearLayout searchHeadNormal;

    private EditText searchEdit;
    private RecordListAdapter listAdapter;

    private LinearLayout searchHead;

    private RelativeLayout listWrap;

    /**
     * Passed to the adapter's constructor and never reassigned here; refreshList only clears and
     * refills it, so the list this activity edits is the one the adapter was given.
     */
    private CopyOnWriteArrayList<RecordInfo> records = new CopyOnWriteArrayList<RecordInfo>();
    private FrameLayout searchHeadTitle;
    private TextView editCancelButton;
    private LinearLayout editTitle;
    private TextView editChoiceButton;
    private LinearLayout maskWrap;
    private ImageView accountMaskImage;
    private ImageView outMaskImage;
    private ImageView titleMask;
    private RelativeLayout orderWebContent;
    private ProgressBar progressBar;
    private LinearLayout webviewWrap;
    private OrderWebView orderWeb = null;
    private boolean initialized = true;
    private RelativeLayout orderHeadLayout;
    private OrderHeadView orderHeadView;
    private ImageView menuButton;

    private LinearLayout maskBg;

    /**
     * Last bitmap captured by showHeader or hideHeader; each animation keeps its own local
     * reference for recycling.
     */
    private Bitmap snapshot;
    /**
     * Created with the activity, so delayed runnables it posts run on the main thread, where the
     * views they touch live.
     */
    private Handler handler = new Handler();

    /**
     * Formatted dates built by extractDates from the current records, handed to the adapter for
     * its headers.
     */
    private ArrayList<String> dates = new ArrayList<String>();

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月dd日", Locale.getDefault());

    /**
     * The order matters: initViews ends in showNormalHead, which already loads records from the
     * database, and handleIntent may forward straight to the result page; the gesture detector
     * used by onTouch is built only afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        // Converts 50dp to pixels with the current display metrics; for example a density of 3.0
        // gives 150.
        headerOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources()
                .getDisplayMetrics());
        initViews();
        registerActionReceiver();

        queryShareTargets();

        handleIntent(getIntent());
        gestureListener = new SwipeGestureListener(this);
        gestureDetector = new GestureDetector(this, gestureListener);
        isRecordList = true;
    }

    /**
     * An intent delivered to a running instance goes through the same handleIntent routing as the
     * one that created it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Looks up and wires every view; initListView must run before showNormalHead, because
     * showNormalHead sets the list's empty view and loads records into the adapter.
     */
    private void initViews() {
        // 标题frame
        titleFrame = (FrameLayout) findViewById(R.id.titleframelayout);
        // 标题框
        titleBar = (LinearLayout) findViewById(R.id.activity_history_list_title);
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.activity_history_list_title_back);
        backButton.setOnClickListener(this);
        // 菜单按钮
        menuButton = (ImageView) findViewById(R.id.activity_history_list_title_menu);
        menuButton.setOnClickListener(this);
        // 标签1
        listTabButton = (TextView) findViewById(R.id.activity_history_title_list_btn);
        listTabButton.setOnClickListener(this);
        // 搜索框
        searchHead = (LinearLayout) findViewById(R.id.activity_history_search_head);
        // 正常搜索头
        searchHeadNormal = (LinearLayout) findViewById(R.id.search_head_normal);
        searchHeadNormal.setOnClickListener(this);
        // 切换的搜索头
        searchHeadTitle = (FrameLayout) findViewById(R.id.search_head_title);

        // 标签2
        orderTabButton = (TextView) findViewById(R.id.activity_history_title_order_btn);
        orderTabButton.setOnClickListener(this);

        listWrap = (RelativeLayout) findViewById(R.id.listview_wrap);

        editTitle = (LinearLayout) findViewById(R.id.activity_history_list_edit_title);
        // Returning true consumes every touch on the edit title so it does not reach the list
        // beneath it; the same pattern is used for the order head, the mask wrapper and the title
        // mask below.
        editTitle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 初始位置隐藏
        editTitle.setVisibility(View.INVISIBLE);
        // Places the edit title in its hidden position so that enterEditMode can slide it in
        // later.
        ViewAnimHelper.getInstance(getApplicationContext()).presetHidden(editTitle, null, 1);

        orderHeadLayout = (RelativeLayout) findViewById(R.id.historyOrderHead);
        orderHeadLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The header view reports back to this activity through both listener arguments.
        orderHeadView = new OrderHeadView(orderHeadLayout, this, this);

        maskWrap = (LinearLayout) findViewById(R.id.webview_wrap_in_mask);
        maskWrap.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 初始位置隐藏
        ViewAnimHelper.getInstance(getApplicationContext()).presetOut(maskWrap, new ViewAnimHelper.AnimCallback() {

            @Override
            public void onAnimEnd() {
                // When the preset slide finishes, the mask background is made visible and the
                // wrapper itself is taken off screen until showHeader or hideHeader shows it
                // again.
                findViewById(R.id.webview_wrap_in_mask_bg).setVisibility(View.VISIBLE);
                maskWrap.setVisibility(View.GONE);
            }
        }, 2);

        accountMaskImage = (ImageView) findViewById(R.id.webview_wrap_account_in_mask);
        outMaskImage = (ImageView) findViewById(R.id.webview_wrap_out_mask);
        // Puts the outgoing snapshot image in its off-screen start position for hideHeader's
        // push-up.
        ViewAnimHelper.getInstance(getApplicationContext()).presetOut(outMaskImage, null, 2);

        titleMask = (ImageView) findViewById(R.id.title_mask);
        titleMask.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        orderWebContent = (RelativeLayout) findViewById(R.id.order_webview_wrap_content);

        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);

        divider = (LinearLayout) findViewById(R.id.line);
        // 取消
        editCancelButton = (TextView) findViewById(R.id.activity_history_list_edit_title_cancel);
        editCancelButton.setOnClickListener(this);
        // 全选
        editChoiceButton = (TextView) findViewById(R.id.activity_history_list_edit_title_choice);
        editChoiceButton.setOnClickListener(this);

        // 透明蒙版点击取消搜索操作
        maskBg = (LinearLayout) findViewById(R.id.history_list_mask_bg);
        maskBg.setOnClickListener(this);

        // bottom gap
        bottomGap = (LinearLayout) findViewById(R.id.activity_history_list_bottom_gap);

        // Container that receives the lazily created OrderWebView when the order tab is first
        // chosen.
        webviewWrap = (LinearLayout) findViewById(R.id.history_list_webview_wrap);
        // 初始化列表
        initListView();
        // 初始化搜索
        initSearchView();
        // 显示普通标题
        showNormalHead();
    }

    /**
     * 初始化列表相关操作
     */
    private void initListView() {
        // Builds the adapter over the shared records and dates lists and registers this activity
        // for item, header, touch and scroll events.
        listView = (StickyListHeadersListView) findViewById(R.id.activity_history_list_view);
        listAdapter = new RecordListAdapter(this, records, dates);
        listAdapter.setCallback(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        listView.setOnStickyHeaderChangedListener(this);
        // The normal empty view; beforeTextChanged swaps in the search-empty view, and
        // showNormalHead swaps this one back.
        listView.setEmptyView(findViewById(R.id.activity_history_list_view_empty));
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setOnTouchListener(this);
        // stop play
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state stops current playback and resets the adapter's play
                // markers, so a playing row never scrolls away while still playing.
                if ((listAdapter != null) && listAdapter.isPlaying()) {
                    listAdapter.stopPlaying();
                    listAdapter.resetPlayState();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
    }

    /**
     * Registering this activity as TextWatcher routes each edit through beforeTextChanged,
     * onTextChanged and afterTextChanged, which swap the empty view, rerun the search and toggle
     * the mask.
     */
    void initSearchView() {
        searchEdit = (EditText) findViewById(R.id.activity_history_search_list_edit);
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        findViewById(R.id.activity_history_search_list_delete).setOnClickListener(this);
        findViewById(R.id.activity_history_list_search_cancel).setOnClickListener(this);
    }

    /**
     * With a non-empty list and isClean true, records and dates are replaced; with isClean false,
     * neither list changes and only the buttons and the adapter are refreshed; a null or empty
     * list clears both lists whatever isClean is. For example, loadRecords(false) from
     * openResultPage keeps the filtered search results on screen.
     */
    private void refreshList(List<RecordInfo> list, boolean isClean) {
        if ((list != null) && (list.size() > 0)) {
            if (isClean) {
                records.clear();
                records.addAll(list);
            }
            ArrayList<String> catalogInfos = extractDates(list);
            // The dates are handed to the adapter only when at least one record produced a date;
            // otherwise the adapter keeps the list it already holds.
            if ((catalogInfos != null) && isClean) {
                if (dates == null) {
                    dates = new ArrayList<String>();
                } else {
                    dates.clear();
                }
                dates.addAll(catalogInfos);
                if ((dates != null) && !dates.isEmpty() && (listAdapter != null)) {
                    listAdapter.setDates(dates);
                }
            }
        } else {
            records.clear();
            dates.clear();
        }
        updateTitleButtons();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches every stored record; the isClean flag decides whether they replace the list on
     * screen.
     */
    private void loadRecords(boolean isClean) {
        List<RecordInfo> members = RecordDbManager.getInstance(getApplicationContext())
                .queryAll();
        refreshList(members, isClean);
    }

    /**
     * Each timestamp is read as milliseconds, and one that falls in 1970 is read again as seconds.
     * Null records and empty formatted dates are skipped,
     * so the result has one entry per remaining record, in list order.
     */
    private ArrayList<String> extractDates(List<RecordInfo> infos) {
        ArrayList<String> results = new ArrayList<String>();
        for (int i = 0; i < infos.size(); i++) {
            RecordInfo info = infos.get(i);
            if (info != null) {
                long timeStamp = info.getDate();
                String date = dateFormat.format(new Date(timeStamp));
                if (!TextUtils.isEmpty(date)) {
                    // 按秒为单位的时间戳重新格式化
                    if (date.startsWith("1970")) {
                        // Example: a stored value of 1500000000 read as milliseconds is only about
                        // 17 days after the epoch, so it formats into 1970 and is reformatted
                        // after multiplying by 1000 to treat it as seconds.
                        date = dateFormat.format(new Date(timeStamp * 1000));
                    }
                    results.add(date);
                }
            }
        }
        return results;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed fall through to the empty default.
        switch (v.getId()) {
            case R.id.activity_history_list_title_back:
                // Leaves for NormalRecordActivity when the list tab is showing or no web view
                // exists yet; otherwise the web view is asked to go back, and its answer is
                // ignored.
                if ((orderWeb == null) || isRecordList) {
                    Intent listIntent = new Intent(this, NormalRecordActivity.class);
                    startActivity(listIntent);
                    finish();
                    overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
                } else {
                    if ((orderWeb != null) && orderWeb.handleBack()) {
                    }
                }
                break;
            case R.id.activity_history_list_title_menu:
                // On the list tab the menu button starts edit mode, on the order tab it forwards
                // to the web view's own back handling.
                if (tabIndex == 0) {
                    // An empty list never enters edit mode, so mode stays unchanged and the edit
                    // title is not shown.
                    if ((records != null) && (records.size() > 0)) { // 避免list中无数据时进入编辑状态
                        // mode is set to 2 before the edit views change so that touches and back
                        // presses already treat the screen as being edited; selectAllItems puts
                        // every record into edit state with none chosen.
                        mode = 2;
                        listAdapter.stopPlaying();
                        enterEditMode();
                        selectAllItems();
                        listAdapter.resetPlayState();
                        // The search head is hidden while editing, and wasTitleShown records
                        // whether exitEditMode should show it again.
                        if (titleShown) {
                            searchHead.setVisibility(View.GONE);
                            wasTitleShown = true;
                        } else {
                            wasTitleShown = false;
                        }
                        RecordLogHelper helper = new RecordLogHelper(this);
                        helper.logEditClick();
                    }
                } else if (tabIndex == 1) {
                    orderWeb.onKeyBack();
                }
                break;
            case R.id.activity_history_title_list_btn:
                // Runs only when switching from the order tab; the web view is blanked, made
                // non-interactive and its local back history reset so it does not keep working
                // behind the list.
                if (tabIndex != 0) {
                    findViewById(R.id.activity_history_list_view_empty).setVisibility(emptyVisibility);
                    isRecordList = true;
                    if (orderWeb != null) {
                        orderWeb.hideNetError();
                        orderWeb.setInteractive(false);
                        orderWeb.loadUrl("about:blank");
                        orderWeb.resetLocalBack();
                    }

                    // tabIndex is only ever set to 0 or 1 here, so coming from the order tab this
                    // reduces to wasTitleShown, which the order-tab switch captured from the
                    // search head's visibility.
                    if (wasTitleShown || (tabIndex != 1)) {
                        searchHead.setVisibility(View.VISIBLE);
                    } else {
                        searchHead.setVisibility(View.GONE);
                    }
                    // tabIndex must be 0 before updateTitleButtons runs, so the menu shows the
                    // edit icon rather than the user icon.
                    tabIndex = 0;
                    webviewWrap.setVisibility(View.GONE);

                    listTabButton.setBackgroundResource(R.drawable.history_list_title_left_btn_highlight);
                    listTabButton.setTextColor(Color.parseColor("#ffffff"));
                    orderTabButton.setBackgroundResource(R.drawable.history_list_title_right_btn);
                    orderTabButton.setTextColor(Color.parseColor("#666666"));

                    outMaskImage.setVisibility(View.GONE);
                    maskWrap.setVisibility(View.GONE);

                    updateTitleButtons();
                    listView.setVisibility(View.VISIBLE);
                    // The divider made visible by the order tab is hidden again only when the
                    // title is currently shown.
                    if (titleShown) {
                        divider.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.activity_history_title_order_btn:
                if (tabIndex != 1) {
                    // Saves whether the empty-list view was visible so the list-tab switch can
                    // restore it exactly.
                    emptyVisibility = findViewById(R.id.activity_history_list_view_empty).getVisibility();
                    if (emptyVisibility == View.VISIBLE) {
                        findViewById(R.id.activity_history_list_view_empty).setVisibility(View.GONE);
                    }
                    isRecordList = false;
                    IflytekLybClient.setHeaderState(false);
                    divider.setVisibility(View.VISIBLE);
                    // Setting tabIndex to 1 before updateTitleButtons keeps the menu button
                    // enabled with the user icon even when there are no records.
                    tabIndex = 1;
                    updateTitleButtons();

                    if (searchHead.getVisibility() == View.VISIBLE) {
                        wasTitleShown = true;
                    } else {
                        wasTitleShown = false;
                    }

                    listTabButton.setBackgroundResource(R.drawable.history_list_title_left_btn);
                    listTabButton.setTextColor(Color.parseColor("#666666"));
                    orderTabButton.setBackgroundResource(R.drawable.history_list_title_right_btn_highlight);
                    orderTabButton.setTextColor(Color.parseColor("#ffffff"));

                    // The web view is built on the first visit only and reused on later switches;
                    // onDestroy tears it down.
                    if (orderWeb == null) {
                        orderWeb = new OrderWebView(this, this,this);
                        webviewWrap.addView(orderWeb, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    searchHead.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    webviewWrap.setVisibility(View.VISIBLE);
                    // Each time the tab is chosen, interaction is re-enabled and the list page is
                    // started again, since the list-tab switch loaded a blank page.
                    orderWeb.setInteractive(true);
                    orderWeb.startList();
                    RecordLogHelper recordListLogHelper = new RecordLogHelper(this);
                    recordListLogHelper.logOrderTabClick();
                }
                break;
            case R.id.search_head_normal:
                // 进入搜索
                enterSearchMode();
                break;

            case R.id.history_list_mask_bg:
            case R.id.activity_history_list_search_cancel:
                // 退出搜索模式
                exitSearchMode();
                break;
            case R.id.activity_history_search_list_delete:
                // Emptying the text fires onTextChanged, whose empty-text branch reloads every
                // record, and focus is kept in the field for the next query.
                findViewById(R.id.activity_history_search_list_delete).setVisibility(View.GONE);
                searchEdit.setText("");
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                searchEdit.requestFocusFromTouch();
                break;
            case R.id.activity_history_list_edit_title_cancel:
                // 退出编辑模式
                exitEditMode();
                break;
            case R.id.activity_history_list_edit_title_choice:
                // 切换全选、全不选
                toggleSelectAll();
                break;
            default:
                break;
        }
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // resetEditTitle sets mode to 0 first, so leaveEditMode's empty-list branch hides the
        // search head; when wasTitleShown is true the lines below then show the normal search head
        // again.
        resetEditTitle();
        leaveEditMode();
        if (wasTitleShown) {
            searchHeadTitle.setVisibility(View.GONE);
            searchHeadNormal.setVisibility(View.VISIBLE);
            searchHead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops any playback, swaps in the search title, focuses the field, sets mode to 1 so swipes
     * are ignored, slides the title away and opens the soft keyboard.
     */
    private void enterSearchMode() {
        if ((listAdapter != null) && listAdapter.isPlaying()) {
            listAdapter.stopPlaying();
            listAdapter.resetPlayState();
        }
        searchHeadNormal.setVisibility(View.GONE);
        searchHeadTitle.setVisibility(View.VISIBLE);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        mode = 1;
        animateSearchIn();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
        RecordLogHelper recordListLogHelper = new RecordLogHelper(this);
        recordListLogHelper.logSearchClick();
    }

    private void exitSearchMode() {
        // mode goes back to 0 before the text is cleared, so the clear triggers an unfiltered
        // reload; clearing the text also makes afterTextChanged show the mask while the search
        // title is still visible, which is why hideMask runs after showNormalHead.
        mode = 0;
        searchEdit.setText("");
        // The keyboard is hidden only when the window already has a decor view to supply a window
        // token.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        showNormalHead();
        hideMask();
        animateSearchOut();

    }

    /**
     * Restores the normal title and search head and the normal empty view, then reloads all
     * records so any search filter is dropped.
     */
    private void showNormalHead() {
        titleFrame.setVisibility(View.VISIBLE);
        searchHeadTitle.setVisibility(View.GONE);
        searchHeadNormal.setVisibility(View.VISIBLE);
        searchHead.setVisibility(View.VISIBLE);
        listView.setEmptyView(findViewById(R.id.activity_history_list_view_empty));
        loadRecords(true);
    }

    /**
     * The mask is the transparent layer whose click exits search mode.
     */
    private void showMask() {
        maskBg.setVisibility(View.VISIBLE);
    }

    private void hideMask() {
        maskBg.setVisibility(View.GONE);
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        bottomGap.setVisibility(View.VISIBLE);
        if ((menuButton == null) || (listAdapter == null)) {
            return;
        }
        editing = true;
        editTitle.setVisibility(View.VISIBLE);
        ViewAnimHelper.getInstance(getApplicationContext()).slideIn(editTitle, null);

        listAdapter.setMenuButton(menuButton);
        listAdapter.setEditMode(true);
    }

    /**
     * Despite its name, this puts every record into edit state with nothing chosen; it is used on
     * entering edit mode and when the choice button switches to choosing none.
     */
    private List<RecordInfo> selectAllItems() {
        List<RecordInfo> infoList = new ArrayList<RecordInfo>();
        if ((records != null) && (records.size() > 0)) {
            for (int i = 0; i < records.size(); i++) {
                RecordInfo info = records.get(i);
                info.setEditStatus(true);
                info.setOnChoice(false);
                infoList.add(info);
            }
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        return infoList;
    }

    /**
     * 退出编辑模式
     */
    private List<RecordInfo> leaveEditMode() {
        bottomGap.setVisibility(View.GONE);
        List<RecordInfo> infoList = new ArrayList<RecordInfo>();
        if ((records != null) && (records.size() > 0)) {
            for (int i = 0; i < records.size(); i++) {
                RecordInfo info = records.get(i);
                info.setEditStatus(false);
                info.setOnChoice(false);
                infoList.add(info);
            }
        }
        if (listAdapter != null) {
            listAdapter.setEditMode(false);
            listAdapter.notifyDataSetChanged();
        }
        if (infoList.isEmpty()) {
            if (mode == 1) {
                searchHead.setVisibility(View.VISIBLE);
            } else {
                searchHead.setVisibility(View.GONE);
            }
        }
        return infoList;
    }

    /**
     * Puts mode back to 0 and the choice label back to the select-all text, and slides the edit
     * title out only if editing was on, so it never animates out twice.
     */
    private void resetEditTitle() {
        mode = 0;
        editChoiceButton.setText(getResources().getString(R.string.history_list_all_choice));
        if (listAdapter != null) {
            listAdapter.setAllChosen(false);
        }
        titleBar.setVisibility(View.VISIBLE);
        if (editing) {
            editing = false;
            ViewAnimHelper.getInstance(getApplicationContext()).slideOut(editTitle, null);
        }

        if (listAdapter != null) {
            listAdapter.clearChoices();
        }
    }

    /**
     * 切换全选、全不选状态
     */
    private void toggleSelectAll() {
        String tip = editChoiceButton.getText().toString();
        if (!TextUtils.isEmpty(tip)) {
            if (tip.equalsIgnoreCase(getString(R.string.history_list_all_choice))) {
                editChoiceButton.setText(getString(R.string.history_list_all_un_choice));
                selectAllItemsChoice();
                if (listAdapter != null) {
                    listAdapter.setAllChosen(true);
                }
            } else {
                editChoiceButton.setText(getString(R.string.history_list_all_choice));
                selectAllItems();
                if (listAdapter != null) {
                    listAdapter.setAllChosen(false);
                }
            }
        }
    }

    /**
     * Marks every record as in edit state and chosen, then redraws the list.
     */
    private List<RecordInfo> selectAllItemsChoice() {
        List<RecordInfo> infoList = new ArrayList<RecordInfo>();
        if ((records != null) && (records.size() > 0)) {
            for (int i = 0; i < records.size(); i++) {
                RecordInfo info = records.get(i);
                info.setEditStatus(true);
                info.setOnChoice(true);
                infoList.add(info);
            }
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        return infoList;
    }

    /**
     * A null or empty path counts as a missing file.
     */
    private boolean fileExists(RecordInfo info) {
        boolean exists = false;
        String path = info.getFileName();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            exists = file.exists();
        }
        return exists;
    }

    /**
     * A position past the end of records leaves info null and only shows a toast.
     */
    private void onRecordClicked(int position) {
        RecordInfo info = null;

        if ((records != null) && (position < records.size())) {
            info = records.get(position);
        }
        if (info == null) {
            ToastUtil.makeText(this, getString(R.string.history_list_file_empty), Toast.LENGTH_LONG).show();
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("i_sid", info.getFileId());
            // Duration is sent in whole seconds by integer division; for example 65400 ms is
            // logged as "65".
            param.put("i_record_length", String.valueOf(info.getDuration() / 1000L));
            StatisticsAgent.onEvent(this, "FT96002", System.currentTimeMillis(), System.currentTimeMillis(), param);
            // A record whose audio file is gone is offered for deletion instead of being played.
            // The record is kept from when the dialog opens and is the one deleted on OK.
            if (!fileExists(info)) {
                final RecordInfo target = info;
                DialogUtil.showConfirm(this, getString(R.string.drop_audio_title), getString(R.string.delete), getString(R.string
                        .cancel), new DialogCallback() {
                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void onClickOk() {
                        if (listAdapter != null) {
                            boolean result = listAdapter.deleteRecord(target);
                            if (result) {
                                ToastUtil.makeText(HistoryListActivity.this, getString(R.string.file_delete_success),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtil.makeText(HistoryListActivity.this, getString(R.string.file_delete_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                return;
            }
            // When the result is empty or something is already playing, the record goes to a new
            // RecordPlayer with this activity as its listener, and onRecordPrepared opens the
            // result page; otherwise the page opens at once.
            if (isResultEmpty(info) || PlayManager.getInstance().isPlaying()) {
                recordPlayer = new RecordPlayer();
                recordPlayer.setListener(this);
                recordPlayer.play(this, info);
            } else {
                openResultPage(info);
            }
        }
    }

    /**
     * Marks the record with status '2' in memory and in the database before opening, and picks
     * request code 2 in search mode and 1 otherwise so onActivityResult knows whether to reload
     * everything or rerun the search.
     */
    private void openResultPage(RecordInfo info) {
        if (info != null) {
            Intent intent = new Intent(this, ResultPresentationActivity.class);

            intent.putExtra("IFLY_PLAYRECODACTIVITY", info);
            if ('2' != info.getStatus()) {
                info.setStatus('2');
                RecordDbManager.getInstance(this).updateStatus(info.getFileId(),
                        '2');
            }
            if (mode == 1) {
                // Refreshes buttons and the adapter without replacing the filtered search results.
                loadRecords(false);
                startActivityForResult(intent, 2);
            } else {
                startActivityForResult(intent,1);
            }
            overridePendingTransition(R.anim.push_torigth_in, R.anim.push_torigth_out);
        }
    }

    /**
     * 检查vsp是否为空
     */
    private boolean isResultEmpty(RecordInfo info) {
        boolean isEmpty = false;
        if (info != null) {
            String vsppFile = info.getFileName().substring(0, info.getFileName().length() - 4) + ".vsp";
            File file = new File(vsppFile);

            if (file.exists()) {
                String ret = FileUtils.readFile(vsppFile, 0);
                if (TextUtils.isEmpty(ret)) {
                    isEmpty = true;
                }
            } else {
                LocalDataManager localManager = LocalDataManager.getInstance(this);
                String result = localManager.loadResult(info.getFileId(), info.getFileName());
                String emptyStr = "{\"ver\":2,\"display\":[]}";
                if (TextUtils.isEmpty(result) || emptyStr.equals(result)) {
                    isEmpty = true;
                }
            }
        }
        return isEmpty;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 reloads every record; request code 2 sets the search text to itself,
        // which fires the text watcher and reruns the search, then puts the cursor at the end.
        if(requestCode==1){
            loadRecords(true);
        }else if(requestCode==2){
            String sourceStr = searchEdit.getText().toString();
            searchEdit.setText(sourceStr);
            searchEdit.setSelection(sourceStr.length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.debug("HistoryListActivity", "onPause");
    }

    /**
     * Stops playback, releases the adapter, unregisters the broadcast receiver and destroys the
     * web view before the superclass call.
     */
    @Override
    protected void onDestroy() {
        if (listView != null) {
            listView = null;
        }
        if (recordPlayer != null) {
            recordPlayer.stop();
            recordPlayer = null;
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        unregisterActionReceiver();

        if (orderWeb != null) {
            orderWeb.removeAllViews();
            orderWeb.destroy();
        }
        super.onDestroy();
    }

    private GestureDetector gestureDetector;
    private SwipeGestureListener gestureListener;
    /* 当前状态标志 */
    private int mode = 0;
    /**
     * 0 while the record list tab is shown, 1 while the order tab is shown.
     */
    private int tabIndex = 0;
    private boolean editing = false;
    /**
     * titleHidden and titleShown are kept opposite by the swipe callbacks, so each slide runs once
     * per direction however many swipes arrive.
     */
    private boolean titleHidden = false;
    private boolean titleShown = true;

    /**
     * In search or edit mode touches pass through untouched; otherwise a fresh swipe callback is
     * set on each event and the event goes to the gesture detector, where a pull down slides the
     * search head back and a push up slides it away.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((mode == 2) || (mode == 1)) {
            return false;
        }
            gestureListener.setSwipeCallback(new SwipeCallback() {
                @Override
                public void onPullDown() {
                    if (!titleShown) {
                        titleShown = true;
                        titleHidden = false;
                        animateEditOut();
                    }
                }

                @Override
                public void onPushUp() {
                    if (!titleHidden) {
                        titleHidden = true;
                        titleShown = false;
                        animateEditIn();
                    }
                }

            });
            return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap while something plays only stops it; otherwise edit mode toggles that row's check
        // box and normal mode opens the record.
        if (listAdapter.isPlaying()) {
            listAdapter.stopPlaying();
        } else {
            if (mode == 2) {
                View imageView = view.findViewById(R.id.history_list_adapter_menu_checkbox);
                listAdapter.toggleChoice(imageView, position);
            } else {
                listAdapter.resetPlayState();
                onRecordClicked(position);
            }
        }
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView list, View header, int itemPosition, long headerId) {
    }

    @TargetApi(11)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView list, View header, int offset) {
        if (DeviceStateUtil.isHoneycombOrAbove()) {
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView list, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: any visible mask is hidden, then edit mode or search
        // mode is left, then the order web view gets a chance to go back; only if none consume it
        // does default handling run, which reaches onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (maskBg.getVisibility() == View.VISIBLE) {
                hideMask();
            }
            if (mode == 2) {
                exitEditMode();
                return true;
            } else if (mode == 1) {
                exitSearchMode();
                return true;
            } else {
                AppLogger.debug("isRecordList", "" + isRecordList);
                if (!isRecordList && (orderWeb != null) && orderWeb.handleBack()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every edit, so from the first keystroke an empty result shows the
        // search-empty view rather than the normal one.
        listView.setEmptyView(findViewById(R.id.activity_history_list_view_search_empty));
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        handleSearchText(text);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing hides the mask; an empty field shows it only while the search field and search
        // title are both on screen.
        if (s != null) {
            if (s.length() > 0) {
                hideMask();
            } else {
                if ((searchEdit.getVisibility() == View.VISIBLE) && (searchHeadTitle.getVisibility() == View.VISIBLE)) {
                    showMask();
                } else {
                    hideMask();
                }
            }
        }
    }

    /**
     * An empty query first reloads all records, and then, like a non-empty query, is passed to the
     * database search whenever the search head is visible, with that result replacing the list.
     */
    private void handleSearchText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            findViewById(R.id.activity_history_search_list_delete).setVisibility(View.GONE);
            loadRecords(true);
        } else {
            findViewById(R.id.activity_history_search_list_delete).setVisibility(View.VISIBLE);
        }
        if (searchHead.getVisibility() == View.VISIBLE) {
            ArrayList<RecordInfo> list = RecordDbManager
                    .getInstance(this).search(text.toString());
            refreshList(list, true);
        }

    }

    /**
     * With no records the search head is hidden unless searching, the list is hidden, and the menu
     * is disabled with a dimmed icon on the list tab but stays enabled with the user icon on the
     * order tab; with records the menu is enabled and the list shown.
     */
    public void updateTitleButtons() {
        if (records == null || records.isEmpty()) {
            if (mode != 1) {
                searchHead.setVisibility(View.GONE);
            }
            if (tabIndex == 0) {
                menuButton.setEnabled(false);
                menuButton.setImageResource(R.drawable.include_head_ic_edit_dimmed);
            } else if (tabIndex == 1) {
                menuButton.setEnabled(true);
                menuButton.setImageResource(R.drawable.include_head_ic_user);
            }

            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
        } else {
            menuButton.setEnabled(true);
            if (tabIndex == 0) {
                menuButton.setImageResource(R.drawable.include_head_ic_edit);
            } else if (tabIndex == 1) {
                menuButton.setImageResource(R.drawable.include_head_ic_user);
            }

            if (listView != null && listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEditCancel() {
        // The search head is restored only when the cancel came during edit mode and the head was
        // visible before editing started.
        if ((mode == 2) && wasTitleShown) {
            searchHeadTitle.setVisibility(View.GONE);
            searchHeadNormal.setVisibility(View.VISIBLE);
            searchHead.setVisibility(View.VISIBLE);
        }
        updateTitleButtons();
        // In search mode the edit title is not reset, so mode stays 1 and leaveEditMode keeps the
        // search head visible when the list is empty.
        if (mode != 1) {
            resetEditTitle();
        }
        leaveEditMode();
    }

    @Override
    public void updateChoiceButton() {
        // The label becomes select-all as soon as one record in edit state is unchosen; for
        // example three records in edit with two chosen give select-all. If all are chosen, or the
        // list is empty after leaving edit mode, it becomes choose-none.
        if ((records != null) && (records.size() > 0)) {
            for (int i = 0; i < records.size(); i++) {
                RecordInfo info = records.get(i);
                boolean isEditStatus = info.isEditStatus();
                boolean isChoice = info.isOnChoice();
                if (isEditStatus) {
                    if (!isChoice) {
                        this.editChoiceButton.setText(getString(R.string.history_list_all_choice));
                        return;
                    }
                }
            }
        } else {
            resetEditTitle();
            leaveEditMode();
        }
        this.editChoiceButton.setText(getString(R.string.history_list_all_un_choice));
    }

    @Override
    public void onSearchSubmit() {
        // Reruns the search with the current text, but only when the search head is visible and
        // the text is not empty.
        String text = searchEdit.getText().toString();
        if ((searchHead.getVisibility() == View.VISIBLE) && !TextUtils.isEmpty(text)) {
            ArrayList<RecordInfo> list = RecordDbManager
                    .getInstance(this).search(text);
            refreshList(list, true);
        }
    }

    @Override
    public void onEditFinish() {
        resetEditTitle();
        leaveEditMode();
    }

    @Override
    public void onRecordPrepared(RecordInfo info) {
        // Opens the result page for the prepared record and drops the player reference without
        // stopping it.
        if (info != null) {
            openResultPage(info);
            if (recordPlayer != null) {
                recordPlayer = null;
            }
        }
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new-record broadcast reloads the whole list; a stop-play broadcast stops the
            // current player if one exists.
            if ("com.iflytek.recinbox.ACTION_CALL_RECORD_ADD".equals(intent.getAction())) {
                loadRecords(true);
            }
            if ("com.iflytek.recinbox.ACTION_STOP_PLAY_STATE".equals(intent.getAction()) && recordPlayer != null) {
                recordPlayer.stop();
            }
        }

    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
     * activity.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.recinbox.ACTION_CALL_RECORD_ADD");
        intentFilter.addAction("com.iflytek.recinbox.ACTION_STOP_PLAY_STATE");
        registerReceiver(actionReceiver, intentFilter);
    }

    private void unregisterActionReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so failures are logged rather than allowed to break onDestroy.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            ErrorLogger.error("HistoryListActivity", "unregisterPhoneState", e);
        }
    }

    /**
     * Asks the package manager for every activity that accepts a plain-text ACTION_SEND in the
     * default category.
     */
    public List<ResolveInfo> queryShareTargets() {
        List<ResolveInfo> results = new ArrayList<ResolveInfo>();
        Intent it = new Intent(Intent.ACTION_SEND, null);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setType("text/plain");
        PackageManager pm = getPackageManager();
        return pm.queryIntentActivities(it, 0);
    }

    private void handleIntent(Intent intent) {
        // A null intent leaves the action empty and a missing action is null, and neither matches
        // the two actions, so nothing happens.
        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            // Both actions forward a record to ResultPresentationActivity under the same extra
            // key, but read it from different keys: the notification uses the page's key, the
            // meeting action uses its own action string.
            if ("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_NOTIFICATION".equals(action)) {
                Intent listIntent = new Intent(this, ResultPresentationActivity.class);
                RecordInfo info = (RecordInfo) intent.getSerializableExtra("IFLY_PLAYRECODACTIVITY");
                listIntent.putExtra("IFLY_PLAYRECODACTIVITY", info);
                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(listIntent);
                overridePendingTransition(R.anim.push_torigth_in, R.anim.push_torigth_out);
            } else if ("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_MEETING".equals(action)) {
                Intent listIntent = new Intent(this, ResultPresentationActivity.class);
                RecordInfo info = (RecordInfo) intent.getSerializableExtra("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_MEETING");
                listIntent.putExtra("IFLY_PLAYRECODACTIVITY", info);
                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(listIntent);
                overridePendingTransition(R.anim.push_torigth_in, R.anim.push_torigth_out);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the superclass finishes the activity, the main recording screen is started with
        // the exit animation.
        super.onBackPressed();
        Intent listIntent = new Intent(this, NormalRecordActivity.class);
        startActivity(listIntent);
        overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
    }

    @Override
    public void setListType(int type) {

        // Type 0 selects the header's list state and any other value the detail state.
        if (type == 0) {
            orderHeadView.showListState();
        } else {
            orderHeadView.showDetailState();
        }
    }

    @Override
    public void showHeader() {
        AppLogger.debug("HistoryListActivity", "showHeader");
        IflytekLybClient.setHeaderState(true);
        orderWebContent.setPadding(orderWebContent.getPaddingLeft(), 0,
                orderWebContent.getPaddingRight(), orderWebContent.getPaddingBottom());
        maskWrap.setPadding(maskWrap.getPaddingLeft(), 0,
                maskWrap.getPaddingRight(), maskWrap.getPaddingBottom());
        maskWrap.setVisibility(View.VISIBLE);

        if (!orderWeb.isPendingBack()) {
            orderWeb.setVisibility(View.INVISIBLE);
            ViewAnimHelper.getInstance(getApplicationContext()).pullDown(maskWrap, new ViewAnimHelper.AnimCallback() {

                @Override
                public void onAnimEnd() {
                    // onPageLoaded runs at the end of the slide only if a back became pending
                    // while it played.
                    if (orderWeb.isPendingBack()) {
                        HistoryListActivity.this.onPageLoaded();
                    }
                }
            });
        } else {
            // 用截图作遮罩
            snapshot = captureScreen();
            final Bitmap captured = snapshot;
            progressBar.setProgress(0);
            accountMaskImage.setImageBitmap(snapshot);
            accountMaskImage.setVisibility(View.VISIBLE);
            orderWeb.showEmptyView();
            ViewAnimHelper.getInstance(getApplicationContext()).pullDown(maskWrap, new ViewAnimHelper.AnimCallback() {

                @Override
                public void onAnimEnd() {
                    accountMaskImage.setVisibility(View.GONE);
                    // This bitmap is the one captured above, and it is recycled once the slide
                    // ends. It is held locally, since hideHeader may store a new snapshot
                    // before then.
                    captured.recycle();
                }
            });
            // Unhides the web view half a second after the snapshot slide starts.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onPageLoaded();
                }
            }, 500);
        }
    }

    @Override
    public void hideHeader() {
        AppLogger.debug("HistoryListActivity", "hideHeader");
        IflytekLybClient.setHeaderState(false);
        orderWebContent.setPadding(orderWebContent.getPaddingLeft(), headerOffset,
                orderWebContent.getPaddingRight(), orderWebContent.getPaddingBottom());

        maskWrap.setPadding(maskWrap.getPaddingLeft(), headerOffset,
                maskWrap.getPaddingRight(), maskWrap.getPaddingBottom());
        // Without a pending back the live web view is hidden behind the snapshot; with one, only
        // the progress bar is hidden.
        if (!orderWeb.isPendingBack()) {
            orderWeb.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        snapshot = orderWeb.getSnapshot();
        final Bitmap pushed = snapshot;
        outMaskImage.setImageBitmap(snapshot);

        outMaskImage.setVisibility(View.VISIBLE);
        maskWrap.setVisibility(View.VISIBLE);
        ViewAnimHelper.getInstance(getApplicationContext()).showFrom(maskWrap, null, 1);
        ViewAnimHelper.getInstance(getApplicationContext()).pushUp(outMaskImage, new ViewAnimHelper.AnimCallback() {

            @Override
            public void onAnimEnd() {
                outMaskImage.setVisibility(View.GONE);
                pushed.recycle();
                if (orderWeb.isPendingBack()) {
                    orderWeb.clearPendingBack();
                    HistoryListActivity.this.onPageLoaded();
                }
                orderHeadView.setTitle(getString(R.string.history_list_order_detail));
            }
        });
    }

    @Override
    public void onPageLoaded() {
        AppLogger.debug("000", "loadFinish");
        orderWeb.hideEmptyView();
        orderWeb.setVisibility(View.VISIBLE);
        outMaskImage.setVisibility(View.GONE);
        maskWrap.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(int value) {
        AppLogger.debug("000", "setWebviewProgress:" + value);
        progressBar.setProgress(value);
    }

    @Override
    public void onBackToRecordList() {
        AppLogger.debug("isRecordList", "" + isRecordList);
        if ((orderWeb == null) || isRecordList) {
            Intent listIntent = new Intent(this, NormalRecordActivity.class);
            startActivity(listIntent);
            finish();
            overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
        } else {
            if ((orderWeb != null) && orderWeb.handleBack()) {
            }
        }
    }

    @Override
    public void setButtonState(String types) {
        // Only the string "3" makes the header button visible; any other value, null included,
        // hides it.
        if("3".equals(types)) {
            orderHeadView.setButtonVisible(true);
        } else {
            orderHeadView.setButtonVisible(false);
        }
    }

    @Override
    public void setTitle(String title) {
        orderHeadView.setTitle(title);
    }

    @Override
    public void reloadOrderWeb() {
        // Assumes the order tab has already created the web view.
        orderWeb.retryLoad();
    }

    @Override
    public void onShowMask() {
        titleMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideMask() {
        titleMask.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        Intent listIntent = new Intent(this, NormalRecordActivity.class);
        startActivity(listIntent);
    }

    @SuppressLint("NewApi")
    private void animateSearchIn() {
        float[] translation = new float[]{0.0F, -titleFrame.getHeight()};
        PropertyAnimatorCompat anim = PropertyAnimatorCompat.ofFloat(titleFrame, "translationY", translation);
        anim.setDuration(300L);
        anim.start();

        PropertyAnimatorCompat anim2 = PropertyAnimatorCompat.ofFloat(findViewById(R.id.listview_wrap), "translationY", translation);
        anim2.setDuration(300L);
        anim2.start();
        PropertyAnimatorCompat anim3 = PropertyAnimatorCompat.ofFloat(listWrap, "translationY", translation);
        anim3.setDuration(300L);
        anim3.start();
        anim3.addListener(new AnimatorListener.Callback() {
            @Override
            public void onAnimationStart(AnimatorListener animationListener) {

            }

            @Override
            public void onAnimationCancel(AnimatorListener animationListener) {

            }

            @Override
            public void onAnimationEnd(AnimatorListener animationListener) {
                showMask();
                setListMargins(0, -titleBar.getHeight());
            }

            @Override
            public void onAnimationRepeat(AnimatorListener animationListener) {

            }
        });
    }

    @SuppressLint("NewApi")
    private void animateSearchOut() {
        float[] translation = new float[]{-titleFrame.getHeight(), 0.0F};
        PropertyAnimatorCompat anim = PropertyAnimatorCompat.ofFloat(titleFrame, "translationY", translation);
        anim.setDuration(300L);
        anim.start();

        PropertyAnimatorCompat anim21 = PropertyAnimatorCompat.ofFloat(findViewById(R.id.search_head), "translationY", translation);
        anim21.setDuration(300L);
        anim21.start();

        PropertyAnimatorCompat anim2 = PropertyAnimatorCompat.ofFloat(listWrap, "translationY", translation);
        anim2.setDuration(300L);
        anim2.start();

        anim2.addListener(new AnimatorListener.Callback() {
            @Override
            public void onAnimationStart(AnimatorListener animationListener) {

            }

            @Override
            public void onAnimationCancel(AnimatorListener animationListener) {

            }

            @Override
            public void onAnimationEnd(AnimatorListener animationListener) {
                setListMargins(0, 0);
            }

            @Override
            public void onAnimationRepeat(AnimatorListener animationListener) {

            }
        });
    }

    @SuppressLint("NewApi")
    private void animateEditIn() {
        divider.setVisibility(View.VISIBLE);
        setListMargins(0, -titleBar.getHeight());
        float[] translation = new float[]{0.0F, -titleBar.getHeight()};
        PropertyAnimatorCompat anim = PropertyAnimatorCompat.ofFloat(searchHead, "translationY", translation);
        anim.setDuration(300L);
        anim.start();
        PropertyAnimatorCompat anim2 = PropertyAnimatorCompat.ofFloat(listWrap, "translationY", translation);
        anim2.setDuration(300L);
        anim2.start();
        anim2.addListener(new AnimatorListener.Callback() {
            @Override
            public void onAnimationStart(AnimatorListener animationListener) {

            }

            @Override
            public void onAnimationCancel(AnimatorListener animationListener) {

            }

            @Override
            public void onAnimationEnd(AnimatorListener animationListener) {
                setListMargins(0, -titleBar.getHeight());
            }

            @Override
            public void onAnimationRepeat(AnimatorListener animationListener) {

            }
        });
    }


    @SuppressLint("NewApi")
    private void animateEditOut() {
        float[] translation = new float[]{-titleBar.getHeight(), 0.0F};
        PropertyAnimatorCompat anim = PropertyAnimatorCompat.ofFloat(searchHead, "translationY", translation);
        anim.setDuration(300L);
        anim.start();


        PropertyAnimatorCompat anim2 = PropertyAnimatorCompat.ofFloat(listWrap, "translationY", translation);
        anim2.setDuration(300L);
        anim2.start();
        anim2.addListener(new AnimatorListener.Callback() {
            @Override
            public void onAnimationStart(AnimatorListener animationListener) {

            }

            @Override
            public void onAnimationCancel(AnimatorListener animationListener) {

            }

            @Override
            public void onAnimationEnd(AnimatorListener animationListener) {
                setListMargins(0, 0);
                divider.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(AnimatorListener animationListener) {

            }
        });
    }

    /**
     * Replaces the wrapper's layout params with new match-parent FrameLayout params, so only these
     * two margins survive; every call passes 0 as the top, for example setListMargins(0, -120).
     */
    private void setListMargins(int topMargin, int bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        params.setMargins(0, topMargin, 0, bottomMargin);
        listWrap.setLayoutParams(params);
        listWrap.invalidate();
    }

    /**
     * Grabs the decor view's drawing cache and crops off the status bar, whose height is the
     * visible frame's top; for example a 72px status bar and a 1920px cache give a 1848px-tall
     * bitmap as wide as the display.
     */
    private Bitmap captureScreen() {
        View v = getWindow().getDecorView();
        v.buildDrawingCache();
        // 截图时去掉状态栏
        Rect frame = new Rect();
        v.getWindowVisibleDisplayFrame(frame);
        int statusBarHeights = frame.top;

        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        v.setDrawingCacheEnabled(true);
        Bitmap cacheBtmap = v.getDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(cacheBtmap, 0, statusBarHeights,
                width, cacheBtmap.getHeight() - statusBarHeights);

        // The cache is destroyed and recycled once the cropped bitmap has been made, and the
        // caller owns the returned bitmap and recycles it when its animation ends.
        v.destroyDrawingCache();
        cacheBtmap.recycle();

        return bmp;
    }
}

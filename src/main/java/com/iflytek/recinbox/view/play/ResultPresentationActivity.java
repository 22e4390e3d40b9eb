/*
 * Hosts the recognized-text view of one recording. initViews reads a RecordInfo from the launching
 * intent, builds a repository over remote and local sources, and gives it with a
 * TextModeWebViewFragment to three presenters before placing the fragment. The title bar switches
 * between a normal bar and a search bar; typed keywords go through searchWatcher to the fragment
 * for highlighting, and keyboard show/hide events resize its web view. A screen wake lock is held
 * between onResume and onPause, and an ordered-broadcast receiver turns file-error broadcasts into
 * dialogs.
 */
package com.iflytek.recinbox.view.play;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.ui.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionPopupWindow;
import unnamed.ControlContract;
import unnamed.DisplayUtils;
import unnamed.DialogFactory;
import unnamed.Logger2;
import unnamed.MenuItem;
import unnamed.ProgressContract;
import unnamed.RecognizeTextLocalDataSource;
import unnamed.RecognizeTextPresenter;
import unnamed.RecognizeTextRemoteDataSource;
import unnamed.RecognizeTextRepository;
import unnamed.RecordContract;
import unnamed.ShareLauncher;
import unnamed.SoftKeyboardObserver;
import unnamed.TextNotePresenter;
import unnamed.TextScrollPresenter;
import unnamed.TranscriptSource;

public class ResultPresentationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ResultPresentationActivity";
    private RelativeLayout titleLayout;// 标题栏
    private LinearLayout rootView;// 本页布局
    private LinearLayout searchTitleLayout;// 搜索标题栏
    private TextView searchText;
    private ImageView menuImage;// 标题更多图标
    private Typeface iconTypeface;
    private LinearLayout shareLayout;// 分享
    private LinearLayout menuLayout;// 标题菜单
    private EditText searchEdit;
    private TextView cancelText;// 取消搜索的text
    /**
     * Holds KEYBOARD_STATE_SHOW or KEYBOARD_STATE_HIDE, set by the keyboard listener.
     */
    private int keyboardState = KEYBOARD_STATE_HIDE;// 键盘展示/收起状态控制变量
    /**
     * True from enterSearchMode until exitSearchMode; hideKeyboardOrExitSearch acts only while it
     * is true.
     */
    private boolean searchMode = false;// 是否在搜索状态
    /**
     * Set at the start of onDestroy so showFragment and the menu's dismiss callback skip work on a
     * closing activity.
     */
    private boolean destroyed = false;// 是否已关闭
    private TextView searchClearText;// 搜索清除文本

    private TextModeWebViewFragment textFragment;// 文本碎片类
    private ControlContract.ControlPresenter textModeListener;// 文本控制事件接口
    private ProgressContract.ProgressPresenter presentListener;// 语音进度事件接口
    private RecordInfo recordInfo;// 录音实体
    private PowerManager.WakeLock wakeLock;// 唤醒锁
    /**
     * Repository shared by all three presenters; it must exist before createFragment runs.
     */
    private TranscriptSource playPresenter;
    private RecordContract.RecordPresenter resultListener;// 语音转写事件接口
    private ActionPopupWindow moreMenu;// 更多菜单窗口
    private ShareLauncher shareHelper;// 分享助手类

    private Context context;// 上下文
    /**
     * Created on the thread that builds the activity, so posted work runs there; used for the
     * delayed search exit and the error dialogs.
     */
    private Handler uiHandler = new Handler();
    private static final int KEYBOARD_STATE_SHOW = 1;
    private static final int KEYBOARD_STATE_HIDE = 0;
    /**
     * Time of the previous title-bar click in milliseconds, for double-tap detection.
     */
    private long lastTitleClickTime = 0;
    /**
     * Space in dp subtracted from the visible window height while the keyboard is up.
     */
    private int bottomMarginDp = 50;

    /**
     * 初始化组件
     */
    @Override
    public void initViews() {
        super.initViews();
        context = this;
        boolean showReset = false;
        Intent intent = getIntent();
        if (intent != null) {
            recordInfo = (RecordInfo) getIntent().getSerializableExtra("IFLY_PLAYRECODACTIVITY");
            showReset = getIntent().getBooleanExtra("START_ONE_MINUTE", false);
        }
        // Without a record nothing else is set up: no fragment, wake lock, title bar or receiver.
        // This is why onResume, onPause and onDestroy check for null.
        if (recordInfo == null) {
            Logger2.error(TAG, "Null record info");
            return;
        }
        // Order matters: createFragment passes this repository to the presenters, so it must be
        // built first.
        playPresenter = new RecognizeTextRepository(new RecognizeTextRemoteDataSource(getApplicationContext(), recordInfo),
                new RecognizeTextLocalDataSource(getApplicationContext(), recordInfo));

        // 创建文本碎片
        textFragment = createFragment(showReset);
        // 初始化电源锁
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on while held; it is acquired and released in step with
        // onResume and onPause.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "real record");
        shareHelper = new ShareLauncher(getApplicationContext());
        // 初始化标题栏
        initTitleBar();
        // 展示碎片内容
        showFragment();
        // Priority 200 puts this receiver ahead of lower-priority receivers of the same ordered
        // broadcast, which onReceive then aborts.
        IntentFilter intentFilter = new IntentFilter("POP_TIPS_ERROR_FILE");
        intentFilter.setPriority(200);
        context.registerReceiver(errorReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 请求电源锁
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 释放电源所
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // The receiver is registered only after the record check passes, so a non-null recordInfo
        // means there is something to unregister.
        if (errorReceiver != null && recordInfo != null) {
            context.unregisterReceiver(errorReceiver);
        }
        super.onDestroy();
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleLayout = (RelativeLayout) findViewById(R.id.order_result_title);
        titleLayout.setOnClickListener(this);
        // The icon font is loaded once here and reused by initSearchBar, which therefore has to
        // run after this line.
        iconTypeface = Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf");
        findViewById(R.id.include_head_ll_return).setOnClickListener(this);
        searchText = (TextView) findViewById(R.id.title_search_text);
        searchText.setTypeface(iconTypeface);
        searchText.setOnClickListener(this);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        shareLayout = (LinearLayout) findViewById(R.id.title_share_ll);
        shareLayout.setOnClickListener(this);
        menuLayout = (LinearLayout) findViewById(R.id.title_menu_ll);
        menuLayout.setOnClickListener(this);
        menuImage = (ImageView) findViewById(R.id.menu_img);
        // 初始化搜索栏
        initSearchBar();
        // 注册键盘监听事件
        registerKeyboardListener();
    }

    /**
     * 初始化搜索栏
     */
    private void initSearchBar() {
        searchTitleLayout = (LinearLayout) findViewById(R.id.search_title);
        findViewById(R.id.title_search_ll).setOnClickListener(this);
        findViewById(R.id.search_clear_ll).setOnClickListener(this);
        TextView searchHintText = (TextView) findViewById(R.id.search_hint_tv);
        searchHintText.setTypeface(iconTypeface);
        searchClearText = (TextView) findViewById(R.id.search_clear_tv);
        searchClearText.setTypeface(iconTypeface);
        searchClearText.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchEdit.setHintTextColor(getResources().getColor(R.color.sear_img_color));
        CharSequence cs = searchEdit.getHint();
        SpannableString spannableString = new SpannableString(cs);
        // Shrinks only the hint to 12, with true making the unit dp; typed text keeps the field's
        // own size.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEdit.setHint(spannableString);
        searchEdit.addTextChangedListener(searchWatcher);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        cancelText.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor still run its default handling after the
                // keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                }
                return false;
            }
        });
    }


    /**
     * 文本输入框的事件监听器
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: " a b " trims to "a b", then loses its inner spaces to become "ab" before
            // reaching the fragment. Input of only spaces counts as empty and clears the
            // highlights.
            String kw = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(kw)) {
                searchClearText.setVisibility(View.INVISIBLE);
                textFragment.clearSearchKeywords();// 清除高亮显示的关键词
            } else {
                kw = kw.replace(" ", "");
                searchClearText.setVisibility(View.VISIBLE);
                Logger2.debug(TAG, "搜索内容：" + kw);
                textFragment.setSearchKeywords(kw);
            }
        }

    };

    /**
     * 创建文本碎片，并完成相关控制类实例化
     */
    private TextModeWebViewFragment createFragment(boolean showReset) {
        // The same fragment instance is the view for all three presenters, and it is also the one
        // showFragment later places in the layout.
        TextModeWebViewFragment weikeWebViewFragment = TextModeWebViewFragment.newInstance(recordInfo,
                showReset);
        resultListener = new RecognizeTextPresenter(playPresenter, weikeWebViewFragment, getApplicationContext());
        textModeListener = new TextNotePresenter(playPresenter, weikeWebViewFragment);
        presentListener = new TextScrollPresenter(playPresenter, weikeWebViewFragment);
        return weikeWebViewFragment;
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_head_ll_return: // 返回事件
                finish();
                break;
            case R.id.title_search_ll: //搜索事件
            case R.id.title_search_text: //搜索按钮事件
                enterSearchMode(); //进入搜索模式
                break;
            case R.id.cancel_tv: // 退出搜索模式事件
                exitSearchMode();
                break;
            case R.id.search_clear_ll: //搜索内容清除事件作用于图标
            case R.id.search_clear_tv: //搜索内容清除事件作用于表情
                searchEdit.setText("");
                break;
            case R.id.title_share_ll: //分享事件
                // The helper is recreated here if it is null when share is tapped.
                if (shareHelper == null) {
                    shareHelper = new ShareLauncher(getApplicationContext());
                }
                shareHelper.shareRecord(recordInfo);
                break;
            case R.id.title_menu_ll: //录音菜单
                showMenu();
                break;
            case R.id.order_result_title:
                // Two clicks within 500 ms scroll the text to the top: clicks at 1000 and 1300 ms
                // give 300 < 500. The time updates on every click, so a quick third click also
                // counts as a double tap with the second.
                if (System.currentTimeMillis() - lastTitleClickTime < 500) {
                    Logger2.infoWithThread(TAG, "双击顶部");
                    if (textFragment != null) {
                        textFragment.scrollWebViewToTop();
                    }
                }
                lastTitleClickTime = System.currentTimeMillis();
                break;
            default:
                break;
        }

    }

    /**
     * 展示更多菜单按钮
     */
    private void showMenu() {
        // Acts as a toggle: a visible menu is closed; otherwise a new menu is built each time.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
            Logger2.debug(TAG, "正在展示，关闭");
        } else {
            List<MenuItem> menuItems = new ArrayList<MenuItem>();
            menuItems.add(new MenuItem("重命名", R.drawable.rename_icon_result_presentation));
            menuItems.add(new MenuItem("刷新", R.drawable.refresh_icon_result_presentation)); //刷新
            AdapterView.OnItemClickListener menuListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions follow the order of menuItems above: 0 is rename and 1 is refresh,
                    // so any reorder there must be mirrored here.
                    if (position == 0) {
                        if (textFragment != null) {
                            textFragment.renameRecord();
                        }
                    } else if (position == 1) {
                        if (textFragment != null) {
                            textFragment.startLoadingText();
                        }
                    }
                    moreMenu.dismiss();
                }
            };
            moreMenu = new ActionPopupWindow(this, menuItems, menuListener);
            // Anchored at the top-right of rootView, offset 6 dp from the right edge and 60 dp
            // down.
            moreMenu.showAtLocation(rootView, Gravity.RIGHT | Gravity.TOP,
                    DisplayUtils.dpToPx(getApplicationContext(), 6), DisplayUtils.dpToPx(getApplicationContext(), 60));
            // Dims the whole window to 70% opacity while the menu is open; the dismiss listener
            // restores it through the same params object.
            final WindowManager.LayoutParams params = ResultPresentationActivity.this.getWindow().getAttributes();
            params.alpha = 0.7f;
            ResultPresentationActivity.this.getWindow().setAttributes(params);
            moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Skips restoring the alpha once the activity is closing or has no window.
                    if (destroyed || ResultPresentationActivity.this.getWindow() == null) {
                        return;
                    }
                    params.alpha = 1;
                    ResultPresentationActivity.this.getWindow().setAttributes(params);
                }
            });
        }
    }

    /**
     * 展示碎片内容
     */
    private void showFragment() {
        if (destroyed) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Logger2.infoWithThread(TAG, "展示Fragment");
        fragmentTransaction.replace(R.id.result_presentation_fragment, textFragment);
        // Allows the commit even after the activity state has been saved, instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 按键监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK按键按下
        if (keyCode == KeyEvent.KEYCODE_BACK && textFragment != null && textFragment.canTransfer()) {
            // Back is swallowed while the fragment's canTransfer() returns true; otherwise the
            // default handling below runs.
            Logger2.debug(TAG, "第一次拿到返回结果");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册键盘监听事件监听键盘的展开状态
     */
    private void registerKeyboardListener() {
        SoftKeyboardObserver.attach(this, new SoftKeyboardObserver.KeyboardListener() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                getWindow().getDecorView().getRootView().getHeight();
                // The web view height is the visible frame height minus bottomMarginDp. With a
                // frame from 0 to 1200 px and 50 dp equal to 100 px, the web view gets 1100 px.
                int heightDiffer = (r.bottom - r.top)
                        - DisplayUtils.dpToPx(ResultPresentationActivity.this, bottomMarginDp);
                keyboardState = KEYBOARD_STATE_SHOW;
                textFragment.setWebViewHeight(heightDiffer);
                Logger2.debug(TAG, "键盘展开");
                notifyKeyboardState(true);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                keyboardState = KEYBOARD_STATE_HIDE;
                // When the keyboard hides, -1 is passed instead of a measured height.
                textFragment.setWebViewHeight(-1);
                Logger2.debug(TAG, "键盘收起");
                notifyKeyboardState(false);
            }

        });
    }

    /**
     * 进入搜索模式
     */
    private void enterSearchMode() {
        // The fragment title and the activity title bar are hidden before the search bar is shown
        // and focused.
        searchMode = true;
        textFragment.setTitleViewVisible(false);
        titleLayout.setVisibility(View.GONE);
        searchTitleLayout.setVisibility(View.VISIBLE);
        // The field is made focusable before requestFocus, since an unfocusable view cannot take
        // focus and the keyboard would have no target.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        showKeyboard(searchEdit);
        searchClearText.setVisibility(View.INVISIBLE);
    }

    /**
     * 退出搜索模式
     */
    private void exitSearchMode() {
        searchMode = false;
        // searchMode is cleared and the keyboard hidden at once, while the layout reset waits 200
        // ms on uiHandler. The empty setText inside also triggers searchWatcher, which clears
        // highlights too.
        hideKeyboard();
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                searchEdit.setText("");
                searchClearText.setVisibility(View.INVISIBLE);
                searchTitleLayout.setVisibility(View.GONE);
                textFragment.clearSearchKeywords();// 清除关键词
                titleLayout.setVisibility(View.VISIBLE);
                textFragment.setTitleViewVisible(true);
            }
        }, 200);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * 展示键盘
     */
    private void showKeyboard(View edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 通知键盘状态
     */
    private void notifyKeyboardState(boolean show) {
        if (textFragment != null) {
            textFragment.setKeyboardShowing(show);
        }
        return;
    }


    /**
     * 关闭键盘或退出搜索模式
     */
    public void hideKeyboardOrExitSearch() {
        // Leaves search in two steps: with an empty field it exits search mode; otherwise it only
        // hides the keyboard and keeps the query. The length check is untrimmed, so a field of
        // spaces counts as non-empty here.
        if (searchMode) {
            if (searchEdit.getText().toString().length() == 0) {
                exitSearchMode();
            } else {
                hideKeyboard();
            }
        }
    }

    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.infoWithThread(TAG, "onReceive:" + action);
            if ("POP_TIPS_ERROR_FILE".equalsIgnoreCase(action)) {
                // A missing AUDIO_FAIL_TYPE defaults to 2. Types 2 and 3 show a single-button
                // dialog, type 1 a two-button one, and any other value shows nothing.
                final int failType = intent.getIntExtra("AUDIO_FAIL_TYPE", 2);
                Logger2.infoWithThread(TAG, "intent:extra:" + failType);
                if (uiHandler != null) {
                    // Dialogs are posted to uiHandler, which is bound to the thread that created
                    // the activity.
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (failType == 2) {
                                DialogFactory.showSingleButtonDialog(ResultPresentationActivity.this.context, null,
                                        getString(R.string.dialog_audio_file_error));
                            } else if (failType == 1) {
                                DialogFactory.showTwoButtonDialog(ResultPresentationActivity.this.context, null,
                                        getString(R.string.dialog_file_error),
                                        ResultPresentationActivity.this.context.getString(R.string.dialog_btn_ok));
                            } else if (failType == 3) {
                                DialogFactory.showSingleButtonDialog(ResultPresentationActivity.this.context, null,
                                        ResultPresentationActivity.this.context.getString(R.string.dialog_audio_file_send_error));
                            }
                        }
                    });
                }
                // Aborting stops the ordered broadcast from reaching lower-priority receivers once
                // this screen has handled it.
                abortBroadcast();
            }
        }
    };

    @Override
    public int getLayoutId() {
        // Every view id looked up in initTitleBar and initSearchBar is expected in this layout.
        return R.layout.activity_result_presentation;
    }
}

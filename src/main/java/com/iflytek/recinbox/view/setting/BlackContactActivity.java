/*
 * Shows the blacklist contact screen. Contacts load on a background task and are listed with an
 * alphabetical side index, and a search box of at most eight characters filters them. Checking or
 * unchecking an item, or using the header select-all toggle, writes the change straight to
 * BlacklistManager and sets result code 100. allContacts holds the full loaded list and
 * filteredContacts the subset handed to the adapter. The title and select-all label are recomputed
 * from the adapter's checked count after each filter or check change.
 */
package com.iflytek.recinbox.view.setting;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.setting.adapter.SideBar;
import com.iflytek.ui.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AppLogger;
import unnamed.BlackContact;
import unnamed.BlacklistManager;
import unnamed.ContactAdapter;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class BlackContactActivity extends BaseActivity implements View.OnClickListener, ContactAdapter.ContactAdapterListener {
    private static String TAG = "AlreadyCallReSaveContactActivity";
    private LinearLayout rightMenu;
    private TextView selectAllView;
    private TextView titleView;
    private LinearLayout backButton;
    private LinearLayout queryDeleteButton;
    private TextView sideBarDialog;
    private LinearLayout queryLayout;
    private ListView contactList;
    private LinearLayout emptyContactsView;
    private EditText queryEdit;
    private LinearLayout emptyQueryView;
    private SideBar sideBar;
    /**
     * Starts empty, so filtering before the load task finishes loops over nothing; it is replaced
     * by the manager's list once loading completes.
     */
    private List<BlackContact> allContacts = new ArrayList<>();
    /**
     * Either a fresh list of matches, or the very same list object as allContacts when the query
     * is empty.
     */
    private List<BlackContact> filteredContacts;
    private ContactAdapter contactAdapter;

    /**
     * Drives both the clear-button visibility and the filtering. afterTextChanged also enforces
     * the length cap and rewrites the text, so it detaches itself while doing so.
     */
    private TextWatcher queryWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start,int before, int count) {

            //判断搜索框是否是为空，来给删除框编辑框赋值
            if(s.toString() == null || s.toString().equals("")){
                queryDeleteButton.setVisibility(View.GONE);
            }else {
                queryDeleteButton.setVisibility(View.VISIBLE);
            }
            String queryStr = StringUtils.normalizeQuery(s.toString());
            filterContacts(queryStr);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 防止输入的内容过长
            editStart = queryEdit.getSelectionStart();
            editEnd = queryEdit.getSelectionEnd();
            // Detached so that the delete and setText below do not fire this watcher again and
            // loop.
            queryEdit.removeTextChangedListener(queryWatcher);
            // Each pass removes one character before the caret and shows a warning toast, until
            // eight remain. Example: typing a ninth character with the caret at 9 deletes range
            // 8..9, and the caret moves to 8.
            while (s.toString().length() > 8) {
                ToastHelper
                        .makeCustomToast(
                                BlackContactActivity.this,
                                BlackContactActivity.this
                                        .getString(R.string.black_contact_query_warn),
                                Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // An empty box brings back the header menu; any text hides it and resets the title.
            if (s.toString().length() == 0) {
                rightMenu.setVisibility(View.VISIBLE);
            } else {
                rightMenu.setVisibility(View.GONE);
                titleView
                        .setText(BlackContactActivity.this
                                .getString(R.string.black_contact_title));
            }
            // Writing the text back resets the caret, so it is restored from editStart. The list
            // is then filtered on the final text before the watcher is reattached.
            queryEdit.setText(s);
            queryEdit.setSelection(editStart);
            filterContacts(StringUtils.normalizeQuery(queryEdit.getText().toString()));
            queryEdit.addTextChangedListener(queryWatcher);
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.include_head_tv_name_center);
        titleView.setText(this.getString(R.string.black_contact_title));

        backButton = (LinearLayout) findViewById(R.id.include_head_ll_return);
        backButton.setOnClickListener(this);

        //头部右边点击按钮
        rightMenu = (LinearLayout) findViewById(R.id.include_head_ll_right_menu);
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setOnClickListener(this);

        findViewById(R.id.include_head_menu).setVisibility(View.GONE);
        selectAllView = (TextView) findViewById(R.id.include_head_tv_menu_name);

        queryLayout = (LinearLayout) findViewById(R.id.black_contact_ll_query);

        queryDeleteButton = (LinearLayout) findViewById(R.id.black_contact_ll_query_delete);
        queryDeleteButton.setOnClickListener(this);

        queryEdit = (EditText) findViewById(R.id.black_contact_tv_query);
        queryEdit.addTextChangedListener(queryWatcher);

        emptyQueryView = (LinearLayout) findViewById(R.id.black_contact_ll_empty_query);
        emptyContactsView = (LinearLayout) findViewById(R.id.black_contact_ll_empty_contacts);

        this.contactList = (ListView) findViewById(R.id.black_contact_lv_contacts);
        contactList.setLayoutAnimation(createListAnimation());

        sideBarDialog = (TextView) this.findViewById(R.id.black_contact_tv_sidebar_dialog);
        //右侧索引字母列表
        sideBar = (SideBar) findViewById(R.id.black_contact_sidrbar);
        sideBar.setOnLetterSelectedListener(new SideBarListener());
        sideBar.setTextView(sideBarDialog);
        sideBar.setVisibility(View.GONE);

        new ContactLoadTask().execute();

    }

    /**
     * 输入框搜索过滤
     *
     * @param filterStr 过滤关键字
     */
    private void filterContacts(String filterStr) {
        // Any exception is logged and swallowed, leaving the adapter with the data it held before.
        try {
            filteredContacts = new ArrayList<>();

            // Once the list view is bound, an empty query reuses allContacts as the filtered list.
            if (TextUtils.isEmpty(filterStr) && contactList != null) {
                filteredContacts = allContacts;
            } else {
                filteredContacts.clear();

                for (BlackContact contact : this.allContacts) {
                    String name = contact.getName();
                    String phone = contact.getPhoneNumber();
                    String normalizedNumber = contact.getNormalizedNumber();
                    String label = contact.getLabel();

                    // Phone, normalized number and label match ignoring case; the name is matched
                    // case-sensitively with contains.
                    if (containsIgnoreCase(phone, filterStr)
                            || containsIgnoreCase(normalizedNumber, filterStr)
                            || name.contains(filterStr)
                            || containsIgnoreCase(label, filterStr)) {
                        filteredContacts.add(contact);
                    }
                }
                // With no match, the list shows the empty-query view and the title drops its
                // count.
                if (filteredContacts.isEmpty()) {
                    contactList.setEmptyView(emptyQueryView);
                    titleView.setText(BlackContactActivity.this.getString(R.string.black_contact_title));
                }
            }
            // Refreshes the adapter, then recomputes the select-all label and title from the
            // filtered size and the adapter's checked count.
            if (filteredContacts != null && contactAdapter != null) {
                contactAdapter.updateData(filteredContacts);

                // 更新title
                updateSelectionTitle(filteredContacts.size(),
                        contactAdapter.getCheckedCount());
            }
        } catch (Exception e) {
            AppLogger.error("", "", e);
        }
    }

    /**
     * Side index, header menu, select-all label and search box show only when contacts exist;
     * otherwise the empty view and a plain title are shown.
     */
    private void updateEmptyState() {
        // 如果联系人列表为空，那么显示提示
        if (allContacts != null && allContacts.size() != 0 ) {
            sideBar.setVisibility(View.VISIBLE);
            emptyContactsView.setVisibility(View.GONE);

            rightMenu.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.VISIBLE);
            queryLayout.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
            emptyContactsView.setVisibility(View.VISIBLE);

            rightMenu.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
            titleView.setText(getString(R.string.black_contact_title));

            queryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_head_ll_return:
                finish();
                overridePendingTransition(R.anim.push_toright_exit,
                        R.anim.push_toright_exits);
                break;
            //点击头部右边全选框
            case R.id.include_head_ll_right_menu:
                toggleSelectAll();
                break;
            //点击删除图标
            case R.id.black_contact_ll_query_delete:
                // Clearing the text fires the watcher, which restores the full list; focus is then
                // dropped and the soft keyboard hidden.
                queryEdit.setText("");
                queryDeleteButton.setVisibility(View.GONE);
                queryEdit.clearFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(
                        queryEdit.getWindowToken(), 2);
                break;
            default:
                break;
        }

    }

    /**
     * The direction is taken from the label currently shown, not from the data. While it reads
     * select-all, every contact is marked and addAllBlackContacts is called; otherwise every
     * selected contact is unmarked and all of them are removed in one call. Both branches walk
     * allContacts, not just the filtered subset.
     */
    private void toggleSelectAll() {
        if (contactAdapter == null) {
            return;
        }
        setResult(100);
        if (this.selectAllView.getText().toString()
                .equals(this.getString(R.string.black_contact_query_select_all))) {
            this.selectAllView.setText(this.getString(R.string.black_contact_query_selete_none));
            this.titleView.setText(this.getString(R.string.black_contact_title)
                    + this.getString(R.string.black_contact_query_select_count_all));
            for (BlackContact contact : this.allContacts) {
                if (!contact.isSelected()) {
                    contact.setSelected(true);
                }
            }
            BlacklistManager.getInstance(this).addAllBlackContacts();
        } else {
            this.selectAllView.setText(this.getString(R.string.black_contact_query_select_all));
            this.titleView.setText(this.getString(R.string.black_contact_title) + "("
                    + 0 + ")");
            List<BlackContact> blackContacts = new ArrayList();
            for (BlackContact contact : this.allContacts) {
                if (contact.isSelected()) {
                    contact.setSelected(false);
                    blackContacts.add(contact);
                }
            }
            // The manager call is skipped when nothing was selected.
            if (!blackContacts.isEmpty()) {
                BlacklistManager.getInstance(this).removeBlackContacts(blackContacts);
            }
        }

        this.contactAdapter.notifyDataSetChanged();
    }

    /**
     * When every listed item is checked, the label offers deselect-all and the title gets the
     * all-selected suffix. Otherwise the label offers select-all and the title shows the count;
     * for example, 3 checked of 10 gives the title followed by (3).
     */
    private void updateSelectionTitle(int allCount, int selectedCount) {

        if (allCount == selectedCount){
            selectAllView.setText(BlackContactActivity.this.getString(R.string.black_contact_query_selete_none));
            titleView.setText(BlackContactActivity.this
                    .getString(R.string.black_contact_title)
                    + BlackContactActivity.this
                    .getString(R.string.black_contact_query_select_count_all));
        }else {
            selectAllView.setText(BlackContactActivity.this
                    .getString(R.string.black_contact_query_select_all));
            titleView.setText(BlackContactActivity.this
                    .getString(R.string.black_contact_title)
                    + "("
                    + selectedCount + ")");
        }
    }

    /**
     * The contact text is upper-cased in the default locale and the filter with plain
     * toUpperCase(). A match anywhere returns true, including an empty filter, found at index 0.
     */
    private boolean containsIgnoreCase(String str, String filterStr) {
        str = str.toUpperCase(Locale.getDefault());
        int index = str.indexOf(filterStr.toUpperCase());

        return index > -1;
    }

    /**
     * 创建列表项动画效果
     */
    private LayoutAnimationController createListAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(200L);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F,Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(200L);
        set.addAnimation(animation);
        return new LayoutAnimationController(set, 0.5F);
    }


    /**
     * Called by the adapter for each toggled row. It writes a single add or remove to the
     * blacklist, then refreshes the title from the counts the adapter passes.
     */
    @Override
    public void onContactCheckChanged(int position, boolean isSelected, int allCount, int selectedCount,
                                      BlackContact contacts) {

        if (isSelected) {
            BlacklistManager.getInstance(this).addBlackContact(contacts);
        } else {
            AppLogger.info(TAG, "移除黑名单：" + contacts);
            BlacklistManager.getInstance(this).removeBlackContacts(Collections.singletonList(contacts));
        }
        setResult(100);
        updateSelectionTitle(allCount, selectedCount);
    }

    /**
     * 加载联系人的任务
     */
    class ContactLoadTask extends AsyncTask<Void, Void, List<BlackContact>> {

        @Override
        protected List<BlackContact> doInBackground(Void... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(List<BlackContact> result) {
            onContactsLoaded(result);
        }

        /**
         * Runs on the background thread and assigns allContacts there, as well as returning it.
         */
        protected List<BlackContact> loadContacts(Void... params) {
            //从本地库中加载联系人列表
            allContacts = BlacklistManager.getInstance(BlackContactActivity.this).getBlackContacts();
            return allContacts;
        }

        protected void onContactsLoaded(List<BlackContact> result) {
            super.onPostExecute(result);

            // The adapter is created only on the first load; later results leave the existing
            // adapter and list untouched.
            if (contactAdapter == null) {
                contactAdapter = new ContactAdapter(BlackContactActivity.this, result, BlackContactActivity.this);
                contactList.setAdapter(contactAdapter);
                updateSelectionTitle(result.size(),contactAdapter.getCheckedCount());
                updateEmptyState();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same slide-out transition as the header back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_toright_exit,
                    R.anim.push_toright_exits);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 右侧联系人字母索引滑动监听
     */
    class SideBarListener implements SideBar.OnLetterSelectedListener {

        @Override
        public void onLetterSelected(String letter) {
            // -1 means no row starts with that letter, so the list does not move.
            int position = contactAdapter.getPositionForLetter(letter);
            if (position != -1) {
                contactList.setSelection(position);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_contact;
    }

}

/*
 * Lists the phone's contacts with check marks and keeps a blacklist store in step with every
 * change: checking a contact deletes it from the store and unchecking inserts it. Contacts load on
 * a background task, after which the adapter, the title count and the empty-state views are set
 * up. The query box filters the list by number, first letter, pinyin or name; the side bar jumps
 * to a letter section; and the header menu toggles select-all or select-none over all contacts.
 * Any change sets result code 100 for the caller.
 */
package com.iflytek.recinbox.ui.setting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.ui.setting.adapter.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppLogger;
import unnamed.BlackListDao;
import unnamed.ContactAdapter;
import unnamed.ShareUrlCodec;
import unnamed.SortModel;
import unnamed.ToastUtil;

/**
 * @ClassName: BlackContactActivity
 * @Description:黑名单
 */
public class BlackContactActivity extends Activity implements
		ContactAdapter.OnItemCheckListener, View.OnClickListener {

	private LinearLayout backButton; // 返回
	private TextView titleView; // tilte
	private TextView menuNameView;
	private LinearLayout rightMenu; // 右菜单
	private SideBar sideBar; // 右侧sidebar
	private TextView sideBarDialog; // sidebar热键
	private ListView listView; // 联系人列表
	private LinearLayout queryLayout; // 查询栏
	private EditText queryEdit; // 查询输入框
	private LinearLayout queryDeleteLayout; // 右侧删除按钮
	private LinearLayout emptyQueryLayout; // 查询结果空白显示
	private LinearLayout emptyContactsLayout; // 手机联系人空白显示
	
	/**
	 * Starts empty, so filtering before the load finishes matches nothing; the load task then
	 * replaces it.
	 */
	private List<SortModel> allContacts = new ArrayList<SortModel>();
	/**
	 * Can be the same list object as allContacts when the query is empty.
	 */
	private List<SortModel> filteredContacts;// 过滤后的联系人集合
	/**
	 * Stays null until the first load finishes.
	 */
	private ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_contact);
		initViews();
	}

	/**
	 * @Title: initViews
	 * @Description: 初始化控件
	 */
	private void initViews() {
		titleView = ((TextView) findViewById(R.id.include_head_tv_name_center));
		titleView
				.setText(this.getString(R.string.black_contact_title));
		backButton = (LinearLayout) findViewById(R.id.include_head_ll_return);
		backButton.setOnClickListener(this);

		rightMenu = (LinearLayout) findViewById(R.id.include_head_ll_right_menu);
		rightMenu.setVisibility(View.VISIBLE);
		rightMenu.setOnClickListener(this);

		findViewById(R.id.include_head_menu).setVisibility(View.GONE);
		menuNameView = ((TextView) findViewById(R.id.include_head_tv_menu_name));

		queryLayout = (LinearLayout) findViewById(R.id.black_contact_ll_query);
		queryDeleteLayout = (LinearLayout) findViewById(R.id.black_contact_ll_query_delete);
		queryDeleteLayout.setOnClickListener(this);
		queryEdit = (EditText) findViewById(R.id.black_contact_tv_query);
		// 输入框监听器
		queryEdit.addTextChangedListener(queryWatcher);

		emptyQueryLayout = (LinearLayout) findViewById(R.id.black_contact_ll_empty_query);
		emptyContactsLayout = (LinearLayout) findViewById(R.id.black_contact_ll_empty_contacts);

		listView = (ListView) findViewById(R.id.black_contact_lv_contacts);
		listView.setLayoutAnimation(createLayoutAnimation());

		sideBarDialog = (TextView) findViewById(R.id.black_contact_tv_sidebar_dialog);
		sideBar = (SideBar) findViewById(R.id.black_contact_sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new LetterSelectListener());
		sideBar.setTextDialog(sideBarDialog);
		sideBar.setVisibility(View.GONE);

		// 加载手机联系人
		new LoadContactsTask().execute();
	}

	/**
	 * @Class: LoadContactsTask
	 * @Desctiption:加载手机联系人
	 */
	class LoadContactsTask extends AsyncTask<Void, Void, List<SortModel>> {

		/**
		 * Runs on a background thread and assigns allContacts there before returning it to
		 * onPostExecute on the main thread.
		 */
		@Override
		protected List<SortModel> doInBackground(Void... params) {
			// 获取手机联系人
			allContacts = BlackListDao.getInstance(BlackContactActivity.this).getContacts();
			return allContacts;
		}

		@Override
		protected void onPostExecute(List<SortModel> result) {
			super.onPostExecute(result);

			// Only the first result builds the adapter.
			if (adapter == null) {
				adapter = new ContactAdapter(BlackContactActivity.this,
						result, BlackContactActivity.this);
				listView.setAdapter(adapter);
				// 设置标题选择数
				updateSelectCount(result.size(), adapter.getSelectedCount());
				// 联系人加载完成后，根据联系人是否为空设置界面中的其他控件
				updateEmptyState();
			}
		}
	}

	/**
	 * @ClassName: LetterSelectListener
	 * @Description: 监听右边侧边栏
	 */
	class LetterSelectListener implements SideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// The side bar stays hidden until updateEmptyState runs after the adapter is created,
			// so adapter is set when a letter is touched; -1 means no contact under that letter,
			// and the list does not move.
			int position = adapter.getPositionForSection(s);
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}

	// 字符监听器
	private TextWatcher queryWatcher = new TextWatcher() {
		private int selectionStart, selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 当查询框输入是否输入为空处理删除按钮是否显示
			if (s.toString() != null && !s.toString().equals("")) {
				queryDeleteLayout.setVisibility(View.VISIBLE);
			} else {
				queryDeleteLayout.setVisibility(View.GONE);
			}

			// 查询的字符串，查找通讯录中匹配的
			filterContacts(ShareUrlCodec.normalize(s.toString()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cursor positions are saved before truncating so the cursor can be put back after
			// setText.
			selectionStart = queryEdit.getSelectionStart();
			selectionEnd = queryEdit.getSelectionEnd();

			// The watcher removes itself first because setText below would otherwise call it again
			// recursively.
			queryEdit.removeTextChangedListener(queryWatcher);
			// 输入超过8个字符时提示并删除多余字符
			while (s.toString().length() > 8) {
				ToastUtil.makeText(BlackContactActivity.this,
						BlackContactActivity.this.getString(R.string.black_contact_query_warn),
						0).show();
				s.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}

			// 非输入为空的时候，右上角菜单消失，反之显示右上角菜单
			if (s.toString().length() != 0) {
				rightMenu.setVisibility(View.GONE);
				titleView.setText(BlackContactActivity.this
						.getString(R.string.black_contact_title));
			} else {
				rightMenu.setVisibility(View.VISIBLE);
			}

			// Filters again on the truncated text so the list matches what stays in the box.
			queryEdit.setText(s);
			queryEdit.setSelection(selectionStart);
			filterContacts(ShareUrlCodec.normalize(s.toString()));

			queryEdit.addTextChangedListener(queryWatcher);
		}
	};

	/**
	 * @Title: filterContacts
	 * @Description: 过滤出联系人集合
	 * @param filterStr
	 *            过滤字符串
	 */
	private void filterContacts(String filterStr) {
		try {
			filteredContacts = new ArrayList<SortModel>();
			// An empty query shows the full list again.
			if (TextUtils.isEmpty(filterStr) && listView != null) {
				filteredContacts = allContacts;
			} else {
				filteredContacts.clear();
				for (SortModel sortModel : allContacts) {
					String mName = sortModel.getName();
					String mNumber = sortModel.getNumber();
					String mFisrt = sortModel.getFirstLetter();
					String mLetterPY = sortModel.getPinyin();
					// 拼写或者中文有一个比配就加入
					if (containsIgnoreCase(mNumber, filterStr)
							|| containsIgnoreCase(mFisrt, filterStr)
							|| mName.contains(filterStr)
							|| containsIgnoreCase(mLetterPY, filterStr)) {

						filteredContacts.add(sortModel);
					}
				}
				// 搜索结果为空，显示空页面
				if (filteredContacts.isEmpty()) {
					// The query-specific empty view is set only when a search finds nothing.
					listView.setEmptyView(emptyQueryLayout);
					titleView
							.setText(this
									.getString(R.string.black_contact_title));
				}
			}

			// Updating the count here means the title and menu label follow the filtered list's
			// size.
			if (filteredContacts != null && adapter != null) {
				adapter.setContacts(filteredContacts);
				updateSelectCount(filteredContacts.size(), adapter.getSelectedCount());
			}
		} catch (Exception e) {
			// Any exception, e.g. from a null contact field in containsIgnoreCase, is logged, and
			// the adapter keeps its previous list.
			AppLogger.error("", "", e);
		}
	}

	/**
	 * @Title: updateEmptyState
	 * @Description: 联系人加载完成后，根据联系人是否为空设置界面中的其他控件
	 */
	private void updateEmptyState() {
		// With no contacts, search, side bar and menu are hidden and only the empty-contacts view
		// is shown.
		if (allContacts == null || (allContacts != null && allContacts.size() == 0)) {
			sideBar.setVisibility(View.GONE);
			emptyContactsLayout.setVisibility(View.VISIBLE);
			rightMenu.setVisibility(View.GONE);
			menuNameView.setVisibility(View.GONE);
			titleView.setText(this.getString(R.string.black_contact_title));
			queryLayout.setVisibility(View.GONE);
		} else {
			sideBar.setVisibility(View.VISIBLE);
			emptyContactsLayout.setVisibility(View.GONE);
			rightMenu.setVisibility(View.VISIBLE);
			menuNameView.setVisibility(View.VISIBLE);
			queryLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 右上角 全选
		case R.id.include_head_ll_right_menu:
			toggleSelectAll();
			break;
		// 返回上一界面
		case R.id.include_head_ll_return:
			finish();
			overridePendingTransition(R.anim.push_torigth_exit,
					R.anim.push_torigth_exits);
			break;
		// 删除查询框内容
		case R.id.black_contact_ll_query_delete:
			// Clearing the text fires the watcher, which refilters to the full list and shows the
			// right menu again.
			queryEdit.setText("");
			queryDeleteLayout.setVisibility(View.GONE);

			// 隐藏软键盘
			queryEdit.clearFocus();
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(queryEdit
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: toggleSelectAll
	 * @Description: 全选方法实现
	 */
	private void toggleSelectAll() {
		if (adapter == null) {
			return;
		}
		// 需要告诉外面填写界面数据有改动
		setResult(100);
		// 如果当前是全选
		if (menuNameView.getText().toString()
				.equals(BlackContactActivity.this.getString(R.string.black_contact_query_select_all))) {

			menuNameView
					.setText(BlackContactActivity.this
							.getString(R.string.black_contact_query_selete_none));
			titleView.setText(this
					.getString(R.string.black_contact_title)
					+ this.getString(R.string.black_contact_query_select_count_all));
			// All contacts are checked, not only the filtered ones, and the whole store is then
			// cleared in one call.
			for (SortModel blackContact : allContacts) {
				if (!blackContact.isChecked()) {
					blackContact.setChecked(true);
				}
			}
			BlackListDao.getInstance(this).deleteAll();
		} else {
			// 反全选
			menuNameView
					.setText(BlackContactActivity.this
							.getString(R.string.black_contact_query_select_all));
			titleView.setText(this
					.getString(R.string.black_contact_title)
					+ "(0)");
			// Only contacts that were checked are unchecked, and they are written to the store in
			// a single batch insert that is skipped when the batch is empty.
			List<SortModel> toInserts = new ArrayList<SortModel>();
			for (SortModel blackContact : allContacts) {
				if (blackContact.isChecked()) {
					blackContact.setChecked(false);
					toInserts.add(blackContact);
				}
			}
			if (!toInserts.isEmpty()) {
				BlackListDao.getInstance(this).insertContacts(toInserts);
			}
		}
		// Refreshes the rows, since the check flags were changed directly on the model objects.
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * @Title: updateSelectCount
	 * @Description: 标题用于显示选中数目的方法
	 */
	private void updateSelectCount(int listCount, int selectCount) {
		// 如果选择数和总数相等
		if (listCount == selectCount) {
			menuNameView
					.setText(BlackContactActivity.this
							.getString(R.string.black_contact_query_selete_none));
			titleView
					.setText(this.getString(R.string.black_contact_title)
							+ this.getString(R.string.black_contact_query_select_count_all));
		} else {
			menuNameView
					.setText(BlackContactActivity.this
							.getString(R.string.black_contact_query_select_all));
			titleView.setText(this.getString(R.string.black_contact_title)
					+ "(" + selectCount + ")");
		}

	}

	/**
	 * 判断大串中是否包含小串，忽略大小写
	 */
	private boolean containsIgnoreCase(String bigStr, String smallStr) {
		// Both strings are upper-cased in the default locale before the substring search.
		String upperBigStr = bigStr.toUpperCase(Locale.getDefault());
		String upperSmallStr = smallStr.toUpperCase();
		if (upperBigStr.indexOf(upperSmallStr) > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 创建列表项进入动画
	 */
	private LayoutAnimationController createLayoutAnimation() {
		// Each row fades in and slides down from one row height above its place, over 200 ms.
		AnimationSet set = new AnimationSet(true);
		// 创建透明度动画 此时是完全透明状态
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		// 创建translate动画; 起点相对于自身大小的-1f, 结束点相对于自身大小的 0
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0.0f,
				Animation.RELATIVE_TO_SELF,
				0.0f,
				Animation.RELATIVE_TO_SELF,
				-1f,
				Animation.RELATIVE_TO_SELF,
				0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);

		// 整体接口动画围绕这个完整的动画集
		LayoutAnimationController controller = new LayoutAnimationController(set,
				0.5f);

		return controller;
	}

	@Override
	public void onItemCheck(int curPosition, boolean isSelect, int mTotal,
			int mSelect, SortModel model) {
		// Selecting a contact deletes it from the store and unselecting inserts it, the same
		// mapping toggleSelectAll uses.
		if (isSelect) {
			BlackListDao.getInstance(this).deleteContact(model);
		} else {
			BlackListDao.getInstance(this).insertContact(model);
		}
		setResult(100);
		// Totals come from the adapter, so the title follows the list the adapter currently shows.
		updateSelectCount(mTotal, mSelect);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on its down event so the exit animation matches the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_torigth_exit,
					R.anim.push_torigth_exits);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

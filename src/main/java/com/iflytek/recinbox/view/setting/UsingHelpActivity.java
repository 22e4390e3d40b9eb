/*
 * Shows a help list. initViews parses the usinghelp.json asset into UsingHelpItem objects, then
 * setupViews gives them to a UsingHelpAdapter on the list view. The header return button and the
 * back key both finish the screen with the slide-right exit animation.
 */
package com.iflytek.recinbox.view.setting;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.ui.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetReader;
import unnamed.Logger2;
import unnamed.UsingHelpAdapter;
import unnamed.UsingHelpItem;

public class UsingHelpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	private LinearLayout returnView;
	private ListView helpListView;
	private UsingHelpAdapter adapter;
	
	/**
	 * Filled by loadHelpItems before setupViews builds the adapter. It stays null when the asset
	 * is empty.
	 */
	List<UsingHelpItem> helpItems = null;
	
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_usinghelp;
	}
	
	
	@Override
	public void initViews() {
		super.initViews();
		// Items must be loaded first because the adapter is constructed from this list.
		helpItems = loadHelpItems();
		setupViews();
	} 
	
	private void setupViews() {
        titleView = (TextView) findViewById(R.id.include_head_tv_name_center);
        titleView.setText("使用帮助");
        findViewById(R.id.include_head_menu).setVisibility(View.GONE);
        returnView = (LinearLayout) findViewById(R.id.include_head_ll_return);
        returnView.setOnClickListener(this);
        returnView.setVisibility(View.VISIBLE);
        
        adapter = new UsingHelpAdapter(this, helpItems);
        helpListView = (ListView) findViewById(R.id.usinghelp_lv_help);
        helpListView.setAdapter(adapter);
        helpListView.setOnItemClickListener(this);
	}
	
    /**
     * Returns null for an empty asset. Otherwise each entry needs problemId as an int plus
     * problemTitle and problemAnswer. A JSONException stops parsing and keeps the items already
     * read; for example, a missing problemAnswer in the third entry returns two items.
     */
    private List<UsingHelpItem> loadHelpItems() {
	    String jsonString = AssetReader.readAssetText(this, "usinghelp.json");
	    if (TextUtils.isEmpty(jsonString)) return null;
	    List<UsingHelpItem> resutls = new ArrayList<UsingHelpItem>();
	    
	    try {
		    // The BOM must go before parsing, or JSONArray would not start at the opening bracket.
		    jsonString = stripBom(jsonString);
		    JSONArray arr = new JSONArray(jsonString);
		    for (int i = 0; i < arr.length(); i++) {
		    	JSONObject o = (JSONObject)arr.get(i);
		    	if(o != null){
		    		int type = o.getInt("problemId");
		    		String title = o.getString("problemTitle");
		    		String answer = o.getString("problemAnswer");
		    		UsingHelpItem item = new UsingHelpItem();
		    		item.setType(type);
		    		item.setAnswer(answer);
		    		item.setTitle(title);
		    		resutls.add(item);
		    	}
		    }
	    } catch(JSONException e) {
	    	Logger2.error("", "", e);
	    }
	    
	    return resutls;
    }
	
    
	/**
	 * Removes a single leading U+FEFF byte-order mark. Null or empty input comes back unchanged.
	 */
	public final static String stripBom(String str) {
		if (TextUtils.isEmpty(str))
			return str;
		if (str.startsWith("\uFEFF"))
			str = str.substring(1);
		return str;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.include_head_ll_return:
			finish();
            overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
			break;
		}
	}

	/**
	 * An item tap only applies a transition animation. Nothing is started here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		overridePendingTransition(R.anim.push_toright_in, R.anim.push_toright_out);		
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_toright_exit, R.anim.push_toright_exits);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}

/*
 * Shows a help screen of questions and answers read from the usinghelp.json asset. onCreate parses
 * the asset into HelpItem objects before initViews gives them to a HelpAdapter on the list. Both
 * the header back button and the hardware back key finish the activity with the same exit
 * animation.
 */
package com.iflytek.recinbox.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.AssetTextReader;
import unnamed.HelpAdapter;
import unnamed.HelpItem;

/**
 * 使用帮助界面
 */
public class UsingHelpActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private TextView titleView;
    private LinearLayout backButton;
    private ListView helpList;
    private HelpAdapter helpAdapter;

    /**
     * Loaded before initViews so the adapter is built with the parsed items; it may be null or
     * only partly filled, as loadHelpItems describes.
     */
    List<HelpItem> helpItems = null;//帮助项
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usinghelp);
        helpItems = loadHelpItems();
        initViews();
    }

    private void initViews(){
        titleView = (TextView)findViewById(R.id.include_head_tv_name_center);
        titleView.setText("使用帮助");
        findViewById(R.id.include_head_menu).setVisibility(View.GONE);
        backButton = (LinearLayout)findViewById(R.id.include_head_ll_return);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        helpAdapter = new HelpAdapter(this,helpItems);
        helpList = (ListView)findViewById(R.id.usinghelp_lv_help);
        helpList.setAdapter(helpAdapter);
        helpList.setOnItemClickListener(this);
    }

    /**
     * 从usinghelp.json中读取帮助列表
     */
    private List<HelpItem> loadHelpItems() {
        // Expects a JSON array of objects, each with an int problemId, a problemTitle and a
        // problemAnswer. Empty asset text gives null. On a JSONException the items parsed so far
        // are kept, and an array that cannot be parsed at all gives an empty list.
        String jsonString = AssetTextReader.read(this, "usinghelp.json");
        List<HelpItem> resultList = null;
        if (TextUtils.isEmpty(jsonString)) {
            resultList = null;
        } else {
            resultList = new ArrayList<HelpItem>();
            try {
                // The byte-order mark is removed first so the parser starts at the opening
                // bracket.
                JSONArray jsonResults = new JSONArray(stripBom(jsonString));

                if (jsonResults != null) {
                    for (int i = 0; i < jsonResults.length(); i++) {
                        JSONObject object = (JSONObject) jsonResults.get(i);
                        if (object != null) {
                            int problemId =object.getInt("problemId");
                            String problemTitle = object.getString("problemTitle");
                            String problemAnswer = object.getString("problemAnswer");
                            HelpItem model = new HelpItem();
                            model.setProblemId(problemId);
                            model.setProblemAnswer(problemAnswer);
                            model.setProblemTitle(problemTitle);
                            resultList.add(model);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLogger.e("","",e);
            }
        }
        return resultList;
    }

    /**
     * Removes at most one leading U+FEFF; null or empty input is returned unchanged.
     */
    public static final String stripBom(String data) {
        if (!TextUtils.isEmpty(data) && data.startsWith("\uFEFF")) {
            return data.substring(1);
        } else {
            return data;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.include_head_ll_return:
                finish();
                // Called right after finish so the closing screen uses these exit animations.
                overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        overridePendingTransition(R.anim.push_torigth_in, R.anim.push_torigth_out);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Acts on key down and returns true, so the default back handling does not also run; any
        // other key goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            overridePendingTransition(R.anim.push_torigth_exit, R.anim.push_torigth_exits);
            ret = true;
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}

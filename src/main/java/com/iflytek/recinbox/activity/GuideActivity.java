/*
 * Shows a two-page swipeable introduction and keeps a row of indicator dots in step with the
 * visible page. onCreate inflates the pages and binds them to the pager first, because initDots
 * sizes its array from pageViews. Each later page change flows through onPageSelected into
 * selectDot, which moves the single enabled dot.
 */
package com.iflytek.recinbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.recinbox.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.qf;

/**
 * 首次使用应用时进入的引导界面
 *
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private qf pageAdapter;
	private List<View> pageViews;
	private ImageView[] dots;
	private int currentPage;
	private LinearLayout dotsLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
		initDots();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The dots layout must hold at least as many ImageView children as there are pages, since
		// initDots casts child i for each page index.
		dotsLayout = (LinearLayout) findViewById(R.id.guide_ll_dots);	
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.activity_guide_part_one, null));
		pageViews.add(inflater.inflate(R.layout.activity_guide_part_four, null));
				
		// 绑定适配器
		pageAdapter = new qf(pageViews, this);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	private void initDots() {
        // One dot per page; all start disabled, so after dot 0 is enabled exactly one is on.
        dots = new ImageView[pageViews.size()];
        for(int i=0; i<pageViews.size(); i++) {
            dots[i] = (ImageView) dotsLayout.getChildAt(i);
            dots[i].setEnabled(false); 
        }
        
        currentPage = 0;    
        dots[currentPage].setEnabled(true);
    }
	
	private void selectDot(int position) {
        // Out-of-range or already-current positions are ignored; e.g. swiping from page 0 to 1
        // enables dot 1, disables dot 0 and sets currentPage to 1.
        if (position < 0 || position > pageViews.size() - 1 
            || currentPage == position) 
            return;
        dots[position].setEnabled(true);
        dots[currentPage].setEnabled(false);
        currentPage = position ;
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectDot(position);		
	}
}

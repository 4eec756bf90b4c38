/*
 * Hosts three tab fragments in a ViewPager kept in step with a RadioGroup. Swiping checks the
 * matching button, and checking a button moves the pager. If the page now showing implements
 * IRefreshState, it is refreshed when selected and on every resume.
 */
package com.belroro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.belroro.R;
import com.belroro.fragment.CallDialFragment;
import com.belroro.fragment.DiscoverFragment2;
import com.belroro.fragment.Main_Me;
import com.belroro.interfac.IRefreshState;

/**
 * 主界面：发现、我的、拨号（通话记录）标签页
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * tabs and fragments share indexes: tab i shows fragment i.
	 */
	private final int[] tabs = { R.id.rb_discover, R.id.rb_me, R.id.rb_dial };
	/**
	 * Created once with the activity; getItem returns these instances, and refreshTab looks pages
	 * up here by the pager's current index.
	 */
	private final Fragment[] fragments = { new DiscoverFragment2(), new Main_Me(), new CallDialFragment() };
	private ViewPager viewPager;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the button fires onCheckedChanged, which sees the pager already on that
				// page and leaves it alone, so the two listeners do not loop.
				radioGroup.check(tabs[position]);
				refreshTab();
			}
		});
		radioGroup.setOnCheckedChangeListener(this);
		// Selects the first tab at start; the pager is already on page 0, so no page change
		// happens.
		radioGroup.check(tabs[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTab();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == checkedId && viewPager.getCurrentItem() != i) {
				// Passing false switches pages without the slide animation.
				viewPager.setCurrentItem(i, false);
			}
		}
	}

	/** 刷新当前显示的标签页 */
	private void refreshTab() {
		Fragment shown = fragments[viewPager.getCurrentItem()];
		if (shown instanceof IRefreshState) {
			((IRefreshState) shown).refresh();
		}
	}
}

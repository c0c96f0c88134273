/*
 * Backs a ViewPager with the caller's fragment list, one page per entry. The adapter keeps a
 * reference to that list, not a copy, so its pages and count follow whatever the list holds.
 */
package com.wh.bdsd.quickscore.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面，每页一个 Fragment
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	public ViewPagerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}

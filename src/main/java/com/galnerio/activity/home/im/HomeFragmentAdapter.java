/*
 * Pager adapter over a caller-supplied list of fragments, where each position maps straight to the
 * list index.
 */
package com.galnerio.activity.home.im;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * HomeFragment's pages, one fragment each.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public HomeFragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so the caller's later changes show up in getCount and
		// getItem.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

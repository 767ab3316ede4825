/*
 * Serves pager pages from parallel arrays of fragment classes and titles. The page count comes
 * from classes, so titles needs at least as many entries.
 */
package com.zalridor.zalridor.ui.me;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per fragment class, titled by the matching title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	private final Context context;
	private final Class[] classes;
	private final String[] titles;

	public TabPagerAdapter(Context context, FragmentManager fm, Class[] classes, String[] titles) {
		super(fm);
		this.context = context;
		this.classes = classes;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when the FragmentManager holds no fragment for this position.
		// Fragment.instantiate needs a public no-argument constructor on each class.
		return Fragment.instantiate(context, classes[position].getName());
	}

	@Override
	public int getCount() {
		return classes.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}

package com.briribex.common.util.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Media panel: one tile (icon and name) per entry, 8 to a page; a tap reports the entry's index.
 */
public class IMFilesMediaView {

	private static final int PAGE_SIZE = 8, COLUMNS = 4;

	private Context context;
	private IFileMediaSelectedListener listener;
	private ViewPager pager;
	private LinearLayout pageDots;
	private List<MultMediaEntry> entries;

	public IMFilesMediaView(Context context, IFileMediaSelectedListener listener, ViewPager pager,
			LinearLayout pageDots, List<MultMediaEntry> entries) {
		this.context = context;
		this.listener = listener;
		this.pager = pager;
		this.pageDots = pageDots;
		this.entries = entries;
	}

	public void showFileMediaView() {
		List<View> pages = new ArrayList<View>();
		for (int first = 0; first < entries.size(); first += PAGE_SIZE) {
			final int start = first;
			int count = Math.min(PAGE_SIZE, entries.size() - first);
			int[] icons = new int[count];
			String[] labels = new String[count];
			for (int i = 0; i < count; i++) {
				icons[i] = entries.get(start + i).resId;
				labels[i] = entries.get(start + i).name;
			}
			pages.add(EmoticonView.grid(context, COLUMNS, icons, labels, true, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					listener.onFileMediaSelected(start + position);
				}
			}));
		}
		EmoticonView.showPages(context, pager, pageDots, pages);
	}
}

package com.briribex.common.util.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: pages of 20 emoji and the delete key in a ViewPager, with a dot per page. A tap reports the
 * emoji's text key (array wx_face_to), or "/DEL" for the delete key.
 */
public class EmoticonView {

	private static final int PAGE_SIZE = 20, COLUMNS = 7;

	private Context context;
	private IEmojiSelectedListener listener;
	private ViewPager pager;
	private LinearLayout pageDots;

	public EmoticonView(Context context, IEmojiSelectedListener listener, ViewPager pager, LinearLayout pageDots) {
		this.context = context;
		this.listener = listener;
		this.pager = pager;
		this.pageDots = pageDots;
	}

	public void showEmojis() {
		Resources res = context.getResources();
		final String[] keys = res.getStringArray(R.array.wx_face_to);
		String[] names = res.getStringArray(R.array.emoji_display);
		TypedArray images = res.obtainTypedArray(R.array.wx_face_res);
		List<View> pages = new ArrayList<View>();
		for (int first = 0; first < keys.length; first += PAGE_SIZE) {
			final int start = first;
			final int count = Math.min(PAGE_SIZE, keys.length - first);
			int[] icons = new int[count + 1];
			String[] labels = new String[count + 1];
			for (int i = 0; i < count; i++) {
				icons[i] = images.getResourceId(start + i, 0);
				labels[i] = names[start + i];
			}
			icons[count] = R.drawable.emoji_del;
			labels[count] = "删除";
			pages.add(grid(context, COLUMNS, icons, labels, false, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					listener.onEmojiSelected(position == count ? "/DEL" : keys[start + position]);
				}
			}));
		}
		images.recycle();
		showPages(context, pager, pageDots, pages);
	}

	/**
	 * A page of icon cells (labels shown under them, or only as descriptions).
	 */
	static GridView grid(final Context context, int columns, final int[] icons, final String[] labels,
			final boolean showLabels, AdapterView.OnItemClickListener click) {
		final int size = (int) (context.getResources().getDisplayMetrics().density * (showLabels ? 48 : 32));
		GridView grid = new GridView(context);
		grid.setNumColumns(columns);
		grid.setGravity(Gravity.CENTER);
		grid.setOnItemClickListener(click);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return icons.length;
			}

			@Override
			public Object getItem(int position) {
				return labels[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout cell = new LinearLayout(context);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, size / 8, 0, size / 8);
				ImageView image = new ImageView(context);
				image.setImageResource(icons[position]);
				image.setContentDescription(labels[position]);
				cell.addView(image, new LinearLayout.LayoutParams(size, size));
				if (showLabels) {
					TextView text = new TextView(context);
					text.setText(labels[position]);
					cell.addView(text);
				}
				return cell;
			}
		});
		return grid;
	}

	/**
	 * Puts the pages in the pager and a dot per page (moon_page_selected on the page shown) in dots.
	 */
	static void showPages(Context context, ViewPager pager, final LinearLayout dots, final List<View> pages) {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dots.removeAllViews();
		int margin = (int) (context.getResources().getDisplayMetrics().density * 4);
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(i == 0 ? R.drawable.moon_page_selected : R.drawable.moon_page_unselected);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			dots.addView(dot, lp);
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(
							i == position ? R.drawable.moon_page_selected : R.drawable.moon_page_unselected);
				}
			}
		});
	}
}

/*
 * Runs an endlessly looping banner on a ViewPager. The adapter reports Integer.MAX_VALUE pages and
 * maps each position onto the given view list by remainder, starting near the middle so the user
 * can swipe either way. Each page change redraws the dot row and resets the static timestamps.
 * After showFileMediaView is called, a 500 ms timer posts to the Handler, which moves one page
 * forward once more than 6000 ms have passed since the last change.
 */
package com.galnerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnerio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerViewPagerView {
	private BannerSelectedListener listener;
	private Context context;
	private ViewPager filePager;
	private LinearLayout layoutBottom;
	/**
	 * Number of real views. It must be above zero, since every position is reduced modulo this
	 * value.
	 */
	private int pageCount;
	
	private List<View> viewList=new ArrayList<View>();
	/**
	 * Static, so every banner instance shares one countdown. It holds the time of the last page
	 * change.
	 */
	private static long lasttime = 0;
	private static long currenttime = 0;

	// 每 6 秒自动翻到下一页
	private Handler mhand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread whose looper the Handler was bound to, so the pager is only
			// touched there.
			super.handleMessage(msg);
			currenttime = System.currentTimeMillis();
			// The timer ticks every 500 ms, so a page advances between 6.0 and 6.5 seconds after
			// the last change.
			if (currenttime - lasttime > 6000) {
				lasttime = currenttime;
				int page = filePager.getCurrentItem();
				// No wrap is needed. From the start position about a billion forward steps remain
				// before the page count ends.
				page++;
				filePager.setCurrentItem(page, true);
			}
		}
	};
	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves all view work to the
	 * Handler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			mhand.sendEmptyMessage(0);
		}

	};

	/**
	 * viewList must not be empty, or the remainder steps divide by zero.
	 */
	public BannerViewPagerView(Context mcontext, BannerSelectedListener mlistener, ViewPager mCurPage, LinearLayout mLayoutBottom,List<View> viewList) {
		context = mcontext.getApplicationContext();
		this.listener = mlistener;
		this. layoutBottom = mLayoutBottom; 
		this.filePager = mCurPage;
		this.viewList=viewList;
		pageCount=viewList.size();
		filePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
					// Maps the virtual position to a real index. For example, position 1073741825
					// with 3 views gives dot 2.
					int curPage = position % pageCount;
					setCurPage(curPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// pagerAdapter is a field initializer, so it is already built when this constructor body
		// runs.
		this.filePager.setAdapter(pagerAdapter);
		// With 3 views, 1073741823 mod 3 is 0, so view 0 shows first. With 4 views it is 3 mod 4,
		// so the last view shows first.
		this.filePager.setCurrentItem(Integer.MAX_VALUE / 2);
	}

	/**
	 * Must be called for auto-advance to start. Without it the banner only changes by swiping.
	 */
	public void showFileMediaView() {
		showEmojiGridView();
	}

	/**
	 * Rebuilds all dots each time instead of updating two. Because it resets lasttime, a manual
	 * swipe also restarts the 6-second wait.
	 */
	private void setCurPage(int index) {
		layoutBottom.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView imgCur = new ImageView(context);
			// Dot ids run from 0 to pageCount minus one, matching the real view index.
			imgCur.setId(i);
			if (i == index) {
				imgCur.setBackgroundResource(R.drawable.moon_page_selected);
			} else {
				imgCur.setBackgroundResource(R.drawable.moon_page_unselected);
			}
			layoutBottom.addView(imgCur);
		}
		currenttime = System.currentTimeMillis();
		lasttime = currenttime;
	}

	private void showEmojiGridView() {
		// With getItemPosition returning POSITION_NONE, this makes the pager rebuild every visible
		// page.
		pagerAdapter.notifyDataSetChanged();
		resetPager();
	}

	private void resetPager() {
		final Timer time = new Timer();
		// First tick runs at once, then every 500 ms.
		time.schedule(task, 0, 500);
		// The timer stops once the pager leaves the window with its screen.
		filePager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				time.cancel();
			}
		});
		// Marks the dot of the view shown and restarts the 6-second countdown.
		setCurPage(filePager.getCurrentItem() % pageCount);
	}

	private ViewPageAdapter pagerAdapter = new ViewPageAdapter();

	private class ViewPageAdapter extends PagerAdapter {
		/**
		 * Left empty, so views stay in the container. instantiateItem detaches them before reuse
		 * instead.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			// Makes the pager act as endless. Real content repeats every pageCount positions.
			return Integer.MAX_VALUE;
		}

		@Override
		public int getItemPosition(Object object) {
			// Tells the pager that no page keeps its place, so all pages are rebuilt on a data
			// change.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Many positions share one View object. positions is the real index also reported on
			// click.
			final int positions=position%viewList.size();
			View view=viewList.get(positions);
			  ViewParent vp = view.getParent();
		        // The same view may still be attached for another position. It must be removed
		        // first, since a View can have only one parent.
		        if (vp != null)
		        {
		            ViewGroup parent = (ViewGroup)vp;
		            parent.removeView(view);
		        }
		        container.addView(view);
		        //add listeners
		        view.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                if (listener != null) {
		                    listener.onBannerSelected(positions);
		                }
		            }
		        });
		        return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}
}

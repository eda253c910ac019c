/*
 * Robolectric tests build each list adapter's rows from beans, then check the rendered text,
 * visibility and drawables, plus the row actions reported to a shared IAdapterListener. The
 * listener records clicks and deletes as strings in events, so each test asserts both which
 * actions fired and in what order; resend is not recorded. Some rows come straight from getView
 * with a throwaway ListView parent. The slide list, member grid and banner are placed in the
 * activity with show so that layout and main-looper work run.
 */
package com.galnerio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxFriendReqBean;
import com.briribex.data.bean.KxGroupList;
import com.briribex.data.bean.KxMember;
import com.briribex.data.bean.KxRecordFriend;
import com.galnerio.R;
import com.galnerio.data.bean.ComplaintBean;
import com.galnerio.ui.widget.TGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each list adapter renders its rows from beans and reports row actions. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {

	private Activity act;
	private ViewGroup parent;
	/**
	 * Row actions in arrival order, for example "delete 3" then "click 3". JUnit makes a new test
	 * instance per test, so the list starts empty each time.
	 */
	private final List<String> events = new ArrayList<String>();
	private final IAdapterListener listener = new IAdapterListener() {
		public void onItemClick(int position) {
			events.add("click " + position);
		}

		// Resend clicks are not recorded, so no test can observe them.
		public void OnItemReSendMsgClick(int position) {
		}

		public void onItemDeleteClick(int position) {
			events.add("delete " + position);
		}
	};

	@Before
	public void setUp() {
		// The started activity gives the adapters a context and hosts what show displays; parent
		// serves only as getView's parent.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new ListView(act);
	}

	/**
	 * A null userid marks a letter-header row in the contact and share adapters, which the tests
	 * below depend on.
	 */
	private static KxFriend friend(String userid, String nickname, String isfriend) {
		KxFriend f = new KxFriend();
		f.setUserid(userid);
		f.setNickname(nickname);
		f.setIsfriend(isfriend);
		return f;
	}

	/**
	 * Sets the view as the content and moves the main looper on 100 ms so layout and posted work
	 * run before any assertion.
	 */
	private void show(View view) {
		act.setContentView(view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Dispatches one synthetic event with equal down and event times, then recycles it.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void contactsShowLetterHeadersAndSwipeOutDelete() {
		// Two fixed entries with ids -1 and -2 come first, then header and friend rows alternate.
		// The -1 row shows the red point and the -2 row has no delete view.
		List<KxFriend> items = Arrays.asList(friend("-1", "新的朋友", "0"), friend("-2", "群聊组", "1"),
				friend(null, "A", "1"), friend("1001", "Alice", "1"), friend(null, "B", "1"), friend("1002", "Bob", "1"));
		EcSlideTListView list = new EcSlideTListView(act);
		IMContactAdapter adapter = new IMContactAdapter(act, items, listener);
		list.setAdapter(adapter);
		show(list);

		// Header rows show their letter and are disabled.
		assertEquals("A", text(list.getChildAt(2), R.id.item_contact_index_layout_name));
		assertFalse(adapter.isEnabled(2));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_contact_text_layout_point).getVisibility());
		assertNull(list.getChildAt(1).findViewById(R.id.item_contact_rightback_view_delete));

		// Swipes row 3 left by 150 px in two moves and lets the animation settle. The front view
		// should then be shifted by exactly the delete button's width, within half a pixel.
		View row = list.getChildAt(3);
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 250, y);
		touch(list, MotionEvent.ACTION_MOVE, 150, y);
		touch(list, MotionEvent.ACTION_UP, 150, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View delete = row.findViewById(R.id.item_contact_rightback_view_delete);
		assertEquals(-delete.getWidth(), row.findViewById(R.id.slide_id_front_view).getTranslationX(), 0.5f);
		// Both the delete and the tap report adapter position 3.
		delete.performClick();
		row.findViewById(R.id.item_contact_text_layout).performClick();
		assertEquals(Arrays.asList("delete 3", "click 3"), events);
	}

	@Test
	public void recentChatsShowUnreadCountsAndEmojiText() {
		KxRecordFriend busy = new KxRecordFriend();
		busy.setNickname("Alice");
		busy.setLstmsg("你好[微笑]");
		// An unread count of 150 shows as 99+, and the [微笑] tag in the last message becomes one
		// ImageSpan.
		busy.setMsgunread(150);
		busy.setTimeline(System.currentTimeMillis());
		KxRecordFriend photo = new KxRecordFriend();
		// A type 3 record with no unread count set shows the picture label and an invisible count.
		photo.setType(3);
		IMRecentAdapter adapter = new IMRecentAdapter(act, Arrays.asList(busy, photo), listener);

		View row = adapter.getView(0, null, parent);
		assertEquals("99+", text(row, R.id.count));
		assertEquals("Alice", text(row, R.id.name));
		Spanned content = (Spanned) ((TextView) row.findViewById(R.id.content)).getText();
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
		View second = adapter.getView(1, null, parent);
		assertEquals(View.INVISIBLE, second.findViewById(R.id.count).getVisibility());
		assertEquals("[图片]", text(second, R.id.content));
		second.findViewById(R.id.item_contact_rightback_view_delete).performClick();
		row.findViewById(R.id.layout).performClick();
		assertEquals(Arrays.asList("delete 1", "click 0"), events);
	}

	@Test
	public void newFriendRequestsShowTheirState() {
		List<KxFriendReqBean> items = new ArrayList<KxFriendReqBean>();
		// Each pair is {status, type}. {1,1} shows the dealt-with label, {1,2} the agree button,
		// which reports a click, and {2,2} the add-friend label, whose click reports nothing.
		int[][] states = {{1, 1}, {1, 2}, {2, 2}};
		for (int[] s : states) {
			KxFriendReqBean b = new KxFriendReqBean();
			b.setNickname("n" + s[0] + s[1]);
			b.setStatus(s[0]);
			b.setType(s[1]);
			items.add(b);
		}
		IMNewFriendAdapter adapter = new IMNewFriendAdapter(act, items, listener);
		assertEquals(act.getString(R.string.title_dealinfo), text(adapter.getView(0, null, parent), R.id.add));
		View agree = adapter.getView(1, null, parent).findViewById(R.id.add);
		assertEquals(act.getString(R.string.title_agreefriend), ((TextView) agree).getText().toString());
		agree.performClick();
		View added = adapter.getView(2, null, parent);
		assertEquals(act.getString(R.string.title_addfriend), text(added, R.id.add));
		added.findViewById(R.id.add).performClick();
		assertEquals(Arrays.asList("click 1"), events);
	}

	@Test
	public void groupSearchAndComplaintRowsBindTheirBeans() throws Exception {
		KxGroupList group = new KxGroupList();
		group.setTeamname("周末球队");
		// The group row's click reports click 0, and so does the complaint row's below.
		View row = new IMQunChatAdapter(act, Arrays.asList(group), listener).getView(0, null, parent);
		assertEquals("周末球队", text(row, R.id.groupname));
		row.findViewById(R.id.group).performClick();

		KxFriend found = friend("1003", "Carol", "0");
		found.setMobilekey("138****0000");
		// A head URL pointing at a local file is decoded while the row is built and cached on the
		// bean.
		File head = new File(Environment.getExternalStorageDirectory(), "head.png"); // a local picture
		head.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(head);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		found.setHeadurl(head.getPath());
		row = new IMSearchFriendAdapter(act, Arrays.asList(found), listener).getView(0, null, parent);
		assertNotNull(found.getCacheBitmap());
		// isfriend "0" shows the stranger label, and the masked mobile key is shown as the
		// content.
		assertEquals("陌生人", text(row, R.id.status));
		assertEquals("138****0000", text(row, R.id.content));

		ComplaintBean reason = new ComplaintBean();
		reason.setName("广告");
		// Status 1 gives the image the selected drawable as its background.
		reason.setStatus(1);
		row = new ComplaintAdapter(act, Arrays.asList(reason), listener).getView(0, null, parent);
		assertEquals("广告", text(row, R.id.title));
		assertEquals(R.drawable.photolocal_albumset_selected,
				shadowOf(row.findViewById(R.id.image).getBackground()).getCreatedFromResId());
		row.findViewById(R.id.layout).performClick();
		assertEquals(Arrays.asList("click 0", "click 0"), events);
	}

	@Test
	public void memberGridBuildsEveryCellAndListOffersDeleteForNonAdmins() {
		List<KxMember> members = new ArrayList<KxMember>();
		// Twelve members, with only member 1 an admin. The four-column grid inside a ScrollView is
		// laid out so every cell gets built, after which getIdList holds 12 entries.
		for (int i = 1; i <= 12; i++) {
			KxMember m = new KxMember();
			m.setMemberid(i);
			m.setNickname("m" + i);
			m.setIsadmin(i == 1 ? 1 : 0);
			members.add(m);
		}
		TGridView grid = new TGridView(act);
		grid.setNumColumns(4);
		IMMemberAdapter gridAdapter = new IMMemberAdapter(act, members, listener);
		grid.setAdapter(gridAdapter);
		ScrollView scroll = new ScrollView(act);
		scroll.addView(grid);
		show(scroll);
		assertEquals(12, gridAdapter.getIdList().size());

		IMMemberInfoAdapter listAdapter = new IMMemberInfoAdapter(act, members, listener);
		// As group admin, the list shows no delete on the admin's own row but does on row 1, a
		// non-admin, where delete reports position 1.
		listAdapter.setIsGroupAdmin(true);
		assertNull(listAdapter.getView(0, null, parent).findViewById(R.id.item_contact_rightback_view_delete));
		View row = listAdapter.getView(1, null, parent);
		assertEquals("m2", text(row, R.id.name));
		row.findViewById(R.id.item_contact_rightback_view_delete).performClick();
		assertEquals(Arrays.asList("delete 1"), events);
	}

	@Test
	public void sharedFriendListHasDisabledHeadersAndFriendRows() {
		SharedFriendAdapter adapter = new SharedFriendAdapter(act,
				Arrays.asList(friend(null, "D", "1"), friend("1004", "Dave", "1")), listener);
		// The header row at position 0 is disabled, and the friend row reports its own position
		// when tapped.
		assertFalse(adapter.isEnabled(0));
		assertEquals("D", text(adapter.getView(0, null, parent), R.id.item_contact_index_layout_name));
		View row = adapter.getView(1, null, parent);
		assertEquals("Dave", text(row, R.id.item_contact_text_layout_name));
		row.findViewById(R.id.item_contact_text_layout).performClick();
		assertEquals(Arrays.asList("click 1"), events);
	}

	@Test
	public void bannerCyclesThroughItsPagesWithDots() {
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			pages.add(new ImageView(act));
		}
		ViewPager pager = new ViewPager(act);
		LinearLayout dots = new LinearLayout(act);
		final List<Integer> taps = new ArrayList<Integer>();
		// Builds the pager and one dot per page. The start item is read back rather than assumed,
		// and pager positions map to pages modulo 3; for example, start+4 maps to (start+4)%3.
		new BannerViewPagerView(act, new BannerSelectedListener() {
			public void onBannerSelected(int index) {
				taps.add(index);
			}
		}, pager, dots, pages);
		int start = pager.getCurrentItem();
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(start + 1);
		assertSelectedDot(dots, (start + 1) % 3);
		pager.setCurrentItem(start + 3);
		assertSelectedDot(dots, (start + 3) % 3);
		((View) pager.getAdapter().instantiateItem(pager, start + 4)).performClick();
		assertEquals(Arrays.asList((start + 4) % 3), taps);
	}

	@Test
	public void bannerStopsTurningOnceItsScreenIsLeft() throws Exception {
		// Starts the auto-turn and then replaces the content so the pager leaves the screen. After
		// a 700 ms pause the main looper must have nothing due.
		ViewPager pager = new ViewPager(act);
		show(pager);
		new BannerViewPagerView(act, null, pager, new LinearLayout(act),
				Arrays.<View>asList(new ImageView(act), new ImageView(act))).showFileMediaView();
		show(new LinearLayout(act));
		Thread.sleep(700);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle()); // no tick came
	}

	/**
	 * Checks every dot: the one at index uses the selected drawable, and all others use the
	 * unselected one.
	 */
	private static void assertSelectedDot(LinearLayout dots, int index) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
			assertEquals(i == index ? R.drawable.moon_page_selected : R.drawable.moon_page_unselected, res);
		}
	}
}

package com.galnerio.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.photocapture.mult.PhotoLocalImageHelper;
import com.briribex.common.util.MD5Util;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.org.widget.webview.EcWebView;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.briribex.org.widget.webview.utils.EcWebViewMode;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.Screens;
import com.galnerio.activity.WebBaseActivity;
import com.galnerio.activity.im.talk.NormalTalkActivity;
import com.galnerio.activity.init.PwdLockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web screens, the page bridge, the album, the post composer and sharing, against ApiServer and ImServer. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends Screens {

	/**
	 * Opens a screen of the given type with ec_url set, the extra the web screens load their page
	 * from.
	 */
	private <T extends Activity> T screen(Class<T> type, String url) {
		return open(type, new Intent(app, type).putExtra("ec_url", url));
	}

	/** What the page gets back for this price:// request. */
	private static String ask(WebBaseActivity screen, String price) {
		EcWebView view = screen.getEcWebView();
		view.getEcWebViewClient().shouldOverrideUrlLoading(view, price);
		later(10);
		return shadowOf(view).getLastLoadedUrl();
	}

	private static String answer(int callid, int code, String msg) {
		// Builds the callback exactly as the screens send it, spaces included. For example,
		// answer(3, -1, "未支付") gives javascript:window.price.excCallBack({callid: 3, returncode:
		// -1, returnmsg: '未支付' });
		return "javascript:window.price.excCallBack({callid: " + callid + ", returncode: " + code + ", returnmsg: '" + msg + "' });";
	}

	/**
	 * Searches depth-first for the first Button whose text equals text and clicks it. It returns
	 * false when no button matches, so callers assert on the result.
	 */
	private static boolean click(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		// The loop condition ends at once for a view that is not a group, so a leaf that is not
		// the matching button returns false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes a 4×4 PNG into the app's files directory and returns it, so upload tests have a real
	 * image file.
	 */
	private File picture(String name) throws Exception {
		File file = new File(app.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void webScreenGoesBackThroughHistoryThenCloses() {
		OpenWebActivity web = screen(OpenWebActivity.class, "html/me/me.html");
		assertEquals("file:///android_asset/html/me/me.html", shadowOf(web.getEcWebView()).getLastLoadedUrl());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the view can go back, the back key steps back through the web history and is
		// consumed. Only without history does back close the screen and set BaseActivity.isFinish.
		shadowOf(web.getEcWebView()).setCanGoBack(true);
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web.getEcWebView()).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(web.getEcWebView()).setCanGoBack(false);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(web.isFinishing());
		assertTrue(BaseActivity.isFinish);
	}

	@Test
	public void richEditorSendsTheTextAndJsDialogsAnswer() {
		// callricheditor shows the native emoji input bar, with richeditorhint as its hint.
		Intent intent = new Intent(app, OpenWebActivity.class).putExtra("ec_url", "html/tie/tie.html?tieid=1")
				.putExtra("callricheditor", true).putExtra("richeditorhint", "回复");
		OpenWebActivity web = open(OpenWebActivity.class, intent);
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_emoji_layout).getVisibility());
		EditText edit = (EditText) web.findViewById(R.id.webview_emoji_layout_edit_message);
		assertEquals("回复", edit.getHint().toString());
		// The sent text is escaped for the page: CR LF becomes <br>, and a double quote becomes
		// &quot with no semicolon, as the expected event URL shows.
		edit.setText("a\r\nb\"c");
		web.findViewById(R.id.webview_emoji_layout_btn_msg_sendmsg).performClick();
		later(10);
		assertEquals("javascript:window.price.excEventCallBack('richeditorval' ,{data:\"a<br>b&quotc\"});",
				shadowOf(web.getEcWebView()).getLastLoadedUrl());

		// A confirm dialog from the page is shown natively, and pressing btn_off cancels the
		// JsResult.
		JsResult result = Shadow.newInstanceOf(JsResult.class);
		assertTrue(web.onJsShowDialog(EcWebViewMode.WebView_Confirm, web.getEcWebView(), "u", "删除?", result));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_off).performClick();
		assertTrue(shadowOf(result).wasCancelled());
	}

	@Test
	public void bridgeOpensScreensAndAnswersThePage() throws Exception {
		OpenWebActivity web = screen(OpenWebActivity.class, "html/buy/goods.html?gdid=5001");
		// openWeb starts another web screen whose ec_url is the decoded url parameter.
		ask(web, "price://openWeb/?url=html%2Fbuy%2Fcatalog.html&callid=1");
		assertEquals("html/buy/catalog.html", startedIntent().getStringExtra("ec_url"));
		// shareContent opens the share list with the content as JSON, and the percent-encoded
		// title arrives decoded in it.
		ask(web, "price://shareContent/?title=%E8%A1%AC%E8%A1%AB&actionurl=html%2Fbuy%2Fgoods.html&callid=2");
		Intent share = startedIntent();
		assertEquals(ShareFriendActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("sharedfriend_url").contains("\"title\":\"衬衫\""));
		// toPay and call3thLogin answer at once with return code -1 and their fixed messages.
		assertEquals(answer(3, -1, "未支付"), ask(web, "price://toPay/?orderid=1&callid=3"));
		assertEquals(answer(4, -1, "第三方登录不可用"), ask(web, "price://call3thLogin/?type=qq&callid=4"));
		// getData replies with the device-info value for the key, JSON-quoted inside the reply.
		assertTrue(ask(web, "price://getData/?key=brand&callid=5").contains("value:" + org.json.JSONObject.quote(
				StorageUtil.readMobileInfoWithKey(app, "brand"))));
		// checkAppVersion answers success at once, but its request reaches the server later. The
		// count is therefore taken first, and the test waits for it to grow.
		int checks = api.received("/app/checkapkversion.php").size();
		assertEquals(answer(6, 0, "success"), ask(web, "price://checkAppVersion/?callid=6"));
		until("version check", () -> api.received("/app/checkapkversion.php").size() > checks);
		// The logout trigger signs the member out by writing "0" to lst_mmbid.
		EcWebConfig.put(app, "lst_mmbid", "10001");
		assertEquals(answer(7, 0, "success"), ask(web, "price://trigger/?eventName=logout&callid=7"));
		assertEquals("0", EcWebConfig.get(app, "lst_mmbid"));

		// callAppPwdLock with type 1 opens the PIN-setting screen. Entering 1357 twice through
		// EditString sets the PIN, and the lock then answers call id 8 in the still-open web
		// screen.
		ask(web, "price://callAppPwdLock/?type=1&callid=8");
		Intent lockIntent = startedIntent();
		PwdLockActivity lock = open(PwdLockActivity.class, lockIntent);
		for (String digits : new String[] { "1357", "1357" }) {
			for (char d : digits.toCharArray()) {
				lock.EditString(String.valueOf(d));
			}
		}
		later(10);
		assertEquals(answer(8, 0, "打开成功"), shadowOf(web.getEcWebView()).getLastLoadedUrl());
		// closeWeb finishes the web screen.
		ask(web, "price://closeWeb/?callid=9");
		assertTrue(web.isFinishing());
	}

	@Test
	public void loginPageSignsInThroughHttpPostAndTrigger() throws Exception {
		bindIm();
		final OpenWebActivity web = screen(OpenWebActivity.class, "html/me/login.html?type=login");
		// The password is sent as the MD5 of the plain password with a fixed suffix appended.
		String passwd = MD5Util.MD5("test1234LOGIN_PWD_SALT_PLACEHOLDER");
		// httpPost posts the remaining parameters to app/login.php and answers with the server's
		// JSON once it arrives, so the test waits for the callback with call id 1.
		ask(web, "price://httpPost/?url=app%2Flogin.php&mobile=13800000001&passwd=" + passwd + "&callid=1");
		until("login reply", () -> shadowOf(web.getEcWebView()).getLastLoadedUrl().contains("callid: 1,"));
		String reply = shadowOf(web.getEcWebView()).getLastLoadedUrl();
		assertTrue(reply, reply.contains("returncode: 0") && reply.contains("\"mmbid\":\"10001\""));
		// With lst_member and lst_mmbid stored through putData, the login trigger logs into IM as
		// 10001.
		ask(web, "price://putData/?key=lst_member&value=%7B%22mmbid%22%3A%2210001%22%2C%22mobile%22%3A%2213800000001%22%7D&callid=2");
		ask(web, "price://putData/?key=lst_mmbid&value=10001&callid=3");
		assertEquals(answer(4, 0, "success"), ask(web, "price://trigger/?eventName=login&callid=4"));
		until("IM login", () -> "10001".equals(KxAppConfig.getUserIdByUser()));
		// httpGet works the same way over GET, here returning the buy navigation JSON.
		ask(web, "price://httpGet/?url=appbuy%2Fbuynav.php&callid=5");
		until("get reply", () -> shadowOf(web.getEcWebView()).getLastLoadedUrl().contains("callid: 5,"));
		assertTrue(shadowOf(web.getEcWebView()).getLastLoadedUrl().contains("\"topenter\":["));
	}

	@Test
	public void pickersAnswerTheirPage() throws Exception {
		OpenWebActivity web = screen(OpenWebActivity.class, "html/me/me.html");
		// getDate shows a popup. Its confirm button answers with return code 0 and a date in the
		// requested yyyy-MM-dd format; its cancel button answers with -1.
		ask(web, "price://getDate/?format=yyyy-MM-dd&callid=1");
		assertTrue(click(shadowOf(app).getLatestPopupWindow().getContentView(), "确定"));
		later(10);
		assertTrue(shadowOf(web.getEcWebView()).getLastLoadedUrl().matches(".*callid: 1, returncode: 0.*date: \"\\d{4}-\\d\\d-\\d\\d\".*"));
		ask(web, "price://getDate/?format=yyyy-MM-dd&callid=3");
		assertTrue(click(shadowOf(app).getLatestPopupWindow().getContentView(), "取消"));
		later(10);
		assertTrue(shadowOf(web.getEcWebView()).getLastLoadedUrl().contains("callid: 3, returncode: -1"));
		// getAddr with type 3 answers with a province object that carries an id.
		ask(web, "price://getAddr/?type=3&callid=2");
		assertTrue(click(shadowOf(app).getLatestPopupWindow().getContentView(), "确定"));
		later(10);
		assertTrue(shadowOf(web.getEcWebView()).getLastLoadedUrl().matches(".*callid: 2, returncode: 0.*province: \\{id: \"\\w+\".*"));
	}

	/** The device's pictures (MediaStore). */
	public static class Media extends ContentProvider {
		/**
		 * Paths the provider returns as image rows. Set it before the provider is queried, since
		 * query reads it as it is.
		 */
		public static String[] files;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns one DATA row per path whatever the uri, projection, selection or order, so the
		 * album sees exactly these files.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String file : files) {
				cursor.addRow(new Object[] { file });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumPhotosAreUploadedForThePage() throws Exception {
		// Three pictures against a limit of two, so the third pick must be refused with the
		// max-count toast.
		final String[] files = { picture("a.png").getPath(), picture("b.png").getPath(), picture("c.png").getPath() };
		Media.files = files;
		// Registers Media under the MediaStore authority so the album's image query reads these
		// paths. The read-images permission is granted so the query is allowed.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		final OpenWebActivity web = screen(OpenWebActivity.class, "html/me/me.html");
		// getPhoto with type album and count 2 starts the album screen, and the test opens that
		// intent itself.
		ask(web, "price://getPhoto/?type=album&count=2&callid=1");
		Intent pick = startedIntent();
		PhotoLocalAlbumActivity album = open(PhotoLocalAlbumActivity.class, pick);
		GridView grid = (GridView) album.findViewById(R.id.photolocal_gridview);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		later(10);
		assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
		// Finishing sets RESULT_OK and leaves the two checked items in the shared
		// PhotoLocalImageHelper. The web screen picks them up when the result comes back with the
		// same intent.
		album.findViewById(R.id.photolocal_album_finish).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(2, PhotoLocalImageHelper.getInstance().getCheckedItems().size());
		shadowOf(web).receiveResult(pick, Activity.RESULT_OK, null);
		// The web screen uploads both pictures and answers with the two server paths.
		until("upload", () -> shadowOf(web.getEcWebView()).getLastLoadedUrl().contains("callid: 1,"));
		assertTrue(shadowOf(web.getEcWebView()).getLastLoadedUrl().matches(".*returncode: 0.*photos:\\[\"upload/\\w+\\.png\",\"upload/\\w+\\.png\"\\].*"));
	}

	@Test
	public void nearbyPageGetsTheDevicePosition() throws Exception {
		// Puts in a GPS last-known position of 22.5, 114.1. The GPS screen stores latitude under
		// app_lat and longitude under app_loc, then sends the page a resume event.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		here.setLongitude(114.1);
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		OpenGPSWebActivity web = screen(OpenGPSWebActivity.class, "html/me/nearfriend.html");
		until("position", () -> "22.5".equals(EcWebConfig.get(app, "app_lat")));
		later(10);
		assertEquals("114.1", EcWebConfig.get(app, "app_loc"));
		assertEquals("javascript:window.price.excEventCallBack('resume' );", shadowOf(web.getEcWebView()).getLastLoadedUrl());
	}

	/**
	 * Opens the post composer for a new post (type fatie) on board 3, signed in as the given
	 * member. Its photo check queries /app/member_auth.php for that member.
	 */
	private TiePostActivity post(String mmbid) {
		EcWebConfig.put(app, "lst_mmbid", mmbid);
		Intent intent = new Intent(app, TiePostActivity.class).putExtra("type", "fatie").putExtra("param", "{\"boardid\":\"3\"}");
		return open(TiePostActivity.class, intent);
	}

	@Test
	public void newPostUploadsItsPictureAfterThePhotoCheck() throws Exception {
		// Member 10002 fails the photo check, so the picture slot becomes invisible; 10001 passes
		// and keeps it visible.
		final TiePostActivity refused = post("10002");
		until("photo check", () -> refused.findViewById(R.id.tiepost_imgs1_1).getVisibility() == View.INVISIBLE);
		final TiePostActivity post = post("10001");
		until("photo check", () -> lastSent("/app/member_auth.php").get("mmbid").equals("10001"));
		later(10);
		assertEquals(View.VISIBLE, post.findViewById(R.id.tiepost_imgs1_1).getVisibility());
		// Handing the clicked slot one picture fills the first slot, shows its delete mark and
		// opens a second slot.
		post.findViewById(R.id.tiepost_imgs1_1).performClick();
		post.showImgWithPhoto(Arrays.asList(picture("p.png").getPath()), Arrays.asList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, post.findViewById(R.id.tiepost_imgs1_1_del).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.tiepost_imgs_view_1_2).getVisibility());
		post.findViewById(R.id.tiepost_imgs1_1).performClick();
		assertEquals("the last picture is replaced by one pick", 1, PhotoLocalImageHelper.getInstance().getTotalSize());
		((EditText) post.findViewById(R.id.tiepost_title)).setText("晒单");
		((EditText) post.findViewById(R.id.tiepost_content)).setText("第一行\r\n第二行");
		// Sending uploads the picture first. The post request then carries boardid 3, an imgs
		// value of the form zong=1@1=<path>@1@, and content with CR LF turned into <br>.
		post.findViewById(R.id.rightBtn).performClick();
		until("post sent", () -> post.isFinishing());
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", lastSent("/apptie/addtie.php").get("boardid"));
		assertTrue(lastSent("/apptie/addtie.php").get("imgs").matches("zong=1@1=upload/\\w+\\.png@1@"));
		assertEquals("第一行<br>第二行", java.net.URLDecoder.decode(lastSent("/apptie/addtie.php").get("content"), "UTF-8"));
	}

	@Test
	public void shareToAnImFriendOpensTheChat() throws Exception {
		// Logs into IM so the share list can load contacts from the IM server.
		bindIm();
		screen(OpenWebActivity.class, "html/me/me.html");
		KxRequestDataBase.sendDataByLogin("13800000001", "111111");
		until("IM login", () -> "10001".equals(KxAppConfig.getUserIdByUser()));
		Intent intent = new Intent(app, ShareFriendActivity.class).putExtra("sharedfriend_url", "[{\"title\":\"衬衫\"}]");
		final ShareFriendActivity share = open(ShareFriendActivity.class, intent);
		final android.widget.ListView list = (android.widget.ListView) share.findViewById(R.id.contact_listview);
		until("contacts", () -> list.getAdapter().getCount() > 0);
		int friend = 0;
		// Rows with a null user id are letter headers, so the loop skips ahead to the first real
		// friend.
		while (((com.briribex.data.bean.KxFriend) list.getAdapter().getItem(friend)).getUserid() == null) {
			friend++;
		}
		// Picking a friend closes the share list and opens the chat. The shared content is passed
		// on unchanged, along with a recent-person record marked msgtype 1.
		share.onItemClick(friend);
		Intent chat = startedIntent();
		assertEquals(NormalTalkActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("[{\"title\":\"衬衫\"}]", chat.getStringExtra("sharedfriend_url"));
		assertTrue(chat.getStringExtra("recentperson_url").contains("\"msgtype\":\"1\""));
		assertTrue(share.isFinishing());
	}
}

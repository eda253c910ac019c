/*
 * Hosts the app's five-tab home screen, with one container that swaps between the tie, home, find,
 * buy and user fragments and shows the tie tab first. Toolbar taps go through onChgToolbar. It
 * hides every tab, resets every toolbar icon and label, then shows or lazily adds the chosen tab
 * and records it in currBaseFragment. Server responses, cache results and onReceive events are
 * passed on to each non-null tab, except in DealData, where the message-count reply only toggles
 * the toolbar badge. The isCreate flag ties lifecycle to keys: creation, Home and Back raise it,
 * and the next onResume sends a single "start" app event and clears it.
 */
package com.galnerio.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.BaseFragment;
import com.galnerio.activity.WebBaseFragment;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.data.conn.Command;
import com.galnerio.data.conn.RequestData;

import java.util.List;

/**
 * 应用入口主页面
 * 
 */
public class MainActivity extends BaseActivity{

	/**
	 * One instance per tab, all created together in setDefaultFragment; onChgToolbar creates one
	 * again only if it is null, and every forwarding method skips null tabs.
	 */
	private HomeFragment homeFragment;
    private BuyFragment buyFragment;
    private FindFragment findFragment;
    private TieFragment tieFragment;
    private UserFragment userFragment;
    /**
     * The tab currently shown; its visibility hint is turned off before a switch and on after it,
     * and picked photos are uploaded to it.
     */
    private BaseFragment currBaseFragment;
    
    /**
     * True from creation, a Home press or Back until the next onResume, which then sends the
     * "start" event exactly once.
     */
    private boolean isCreate = false;
    
    /**
     * Set to the latest created activity in onCreate(Context, Bundle), so getInstance() returns
     * null before that.
     */
    private static MainActivity instance;
    public static MainActivity getInstance(){
    	return instance;
    }
    
    @Override
    public int getLayoutId() {
		return R.layout.activity_main;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// setDefaultFragment adds the five tabs anew, so none is restored on recreation.
		super.onCreate(null);
	}

    /**
     * The flag and static instance are set before the tabs are built, because setDefaultFragment
     * itself calls getInstance().
     */
    @Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		isCreate = true;
		instance = this;
		setDefaultFragment();
	}
    
    /**
     * 设置默认的fragment
     */
    private void setDefaultFragment()
    {
    	// All five tabs are added and all but the tie tab hidden in the same transaction, so after
    	// commit the tie tab is the only one displayed.
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction transaction = fm.beginTransaction();
        buyFragment = new BuyFragment();
        findFragment = new FindFragment();
        homeFragment = new HomeFragment();
        tieFragment = new TieFragment();
        userFragment = new UserFragment();
        transaction.add(R.id.content, userFragment);
        transaction.add(R.id.content, homeFragment);
        transaction.add(R.id.content, findFragment);
        transaction.add(R.id.content, buyFragment);
        transaction.add(R.id.content, tieFragment);
        transaction.hide(userFragment).hide(homeFragment).hide(findFragment).hide(buyFragment);
        transaction.show(tieFragment);
        transaction.commit();
        currBaseFragment = tieFragment;
        // Each toolbar icon is null-checked, and only the tie icon gets its pressed image,
        // matching the tab that is shown.
        if(vToolbarImgBuy != null){
        	vToolbarImgBuy.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_buy_nor));
        }
        if(vToolbarImgFind != null){
        	vToolbarImgFind.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_find_nor));
        }
        if(vToolbarImgHome != null){
        	vToolbarImgHome.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_home_nor));
        }
        if(vToolbarImgTie != null){
        	vToolbarImgTie.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_tie_press));
        }
        if(vToolbarImgUser != null){
        	vToolbarImgUser.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_user_nor));
        }
        // Goes through the static instance, which onCreate has already pointed at this activity,
        // so it is not null here.
        getInstance().onNotifyMsgUnread(false);
    }

    @Override
	protected void onResume() {
		super.onResume();
		onDealVersionUpdate(false);
		// Sends "start" once per creation or return from Home/Back; clearing the flag keeps later
		// resumes from sending it again.
		if(isCreate){
			onSendAppEvent("start");
			isCreate = false;
		}
		// On a normal start setDefaultFragment has set currBaseFragment, so this re-marks the
		// visible tab and refreshes the message count.
		if(currBaseFragment != null){
			currBaseFragment.setUserVisibleHint(true);
			//刷新右上角的寻奇还是关注使用条数
        	getIsExistMyMessage();
        }
	}

    @Override
	public String setTitle() {
		return getString(R.string.app_name);
	}
    
    @Override
	public void DealData(Response response) {
    	// The message-count reply only updates the badge; every other response goes to each
    	// non-null tab, which decides whether it applies.
    	switch (response.getCommandID()) {
    	case Command.COMMANDID_MY_MESSAGE: //寻奇还是关注还可以使用的条数
    		setUseCountImage(response);
    		break;
        default:
            if (homeFragment != null)
            	homeFragment.DealData(response);
            if (buyFragment != null)
                buyFragment.DealData(response);
            if (findFragment != null)
            	findFragment.DealData(response);
            if (tieFragment != null)
            	tieFragment.DealData(response);
            if (userFragment != null)
                userFragment.DealData(response);
            break;
        }
        // Runs after every response, including the message-count one.
        getInstance().onNotifyMsgUnread(false);
	}
	
	@Override
	public void cacheTask(Response response) {
		// Cached responses are handled by the base class first, then given to each non-null tab.
		super.cacheTask(response);
		if (homeFragment != null)
        	homeFragment.cacheTask(response);
        if (buyFragment != null)
            buyFragment.cacheTask(response);
        if (findFragment != null)
        	findFragment.cacheTask(response);
        if (tieFragment != null)
        	tieFragment.cacheTask(response);
        if (userFragment != null)
            userFragment.cacheTask(response);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isProcess;
        // Back does not finish this activity: logout() opens the launcher home screen, and
        // returning true stops the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
        	logout();
        	isProcess = true;
        }else{
        	// A Home press arms isCreate so that coming back triggers the "start" event; the key
        	// still goes on to the default handler.
        	if (keyCode == KeyEvent.KEYCODE_HOME && event.getAction() == KeyEvent.ACTION_DOWN) {
        		isCreate = true;
        	}
        	isProcess = super.onKeyDown(keyCode, event);
        }
        return isProcess;
    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Home is also caught at dispatch level; either path only sets the flag and never consumes
		// the event.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_HOME) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
    		isCreate = true;
    	}
		return super.dispatchKeyEvent(event);
	}
	
    /**
     * Moves the task behind the launcher, arms isCreate for the next resume and sends the "off"
     * event.
     */
    private void logout() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent); 
        isCreate = true;
        onSendAppEvent("off");
    }
    /**
     * Resets every tab icon and label to its unselected look; the label views are used without
     * null checks, so they must be bound before any tab switch.
     */
    private void defaultToolBar(){
    	if(vToolbarImgBuy != null){
    		vToolbarImgBuy.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_buy_nor));
    	}
        if(vToolbarImgFind != null){
        	vToolbarImgFind.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_find_nor));
        }
        if(vToolbarImgHome != null){
        	vToolbarImgHome.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_home_nor));
        }
        if(vToolbarImgTie != null){
        	vToolbarImgTie.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_tie_nor));
        }
        if(vToolbarImgUser != null){
        	vToolbarImgUser.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_user_nor));
        }
        vToolbarBtnBuy.setTextColor(getResources().getColor(R.color.c737373));
    	vToolbarBtnFind.setTextColor(getResources().getColor(R.color.c737373));
    	vToolbarBtnHome.setTextColor(getResources().getColor(R.color.c737373));
    	vToolbarBtnTie.setTextColor(getResources().getColor(R.color.c737373));
    	vToolbarBtnUser.setTextColor(getResources().getColor(R.color.c737373));
    }

	@Override
	protected void onChgToolbar(View view) {
		super.onChgToolbar(view);
		// The home tab needs a stored member id. If lst_mmbid is empty or "0", the login page
		// opens and no tab changes: "0" opens login, while "12" switches to home.
		String lstUid = EcWebConfig.get(this, "lst_mmbid");
		if(view.getId() == R.id.toolbar_home && (StringUtil.isEmpty(lstUid) || lstUid.equals("0"))){
			Intent intent = new Intent(this, OpenWebActivity.class);
	    	intent.putExtra("ec_url", "html/me/login.html?type=login");
	    	startActivity(intent);
		}else{
			// Order matters here: all tabs are hidden and the old tab's hint is cleared before the
			// chosen one is shown, so only one tab is visible at commit.
			FragmentManager fm = getSupportFragmentManager();
	    	FragmentTransaction transaction = fm.beginTransaction();
	        hideFragments(transaction);
	        defaultToolBar();
	        if(currBaseFragment != null){
	        	currBaseFragment.setUserVisibleHint(false);
	        }
			switch (view.getId()) {
			case R.id.toolbar_home:
				if(vToolbarImgHome != null){
		        	vToolbarImgHome.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_home_press));
		        }
				vToolbarBtnHome.setTextColor(getResources().getColor(R.color.c363636));
				// A tab is added only if it was never attached; otherwise the existing instance is
				// shown again rather than rebuilt.
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
				}
				if (!homeFragment.isAdded()) {
					transaction.add(R.id.content, homeFragment);
				} else {
					transaction.show(homeFragment);
				}
				currBaseFragment = homeFragment;
				// Only the home and find tabs send a track code.
				sendTrack("TRACK008");
				break;
			case R.id.toolbar_buy:
				if(vToolbarImgBuy != null){
		        	vToolbarImgBuy.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_buy_press));
		        }
				vToolbarBtnBuy.setTextColor(getResources().getColor(R.color.c363636));
				if (buyFragment == null) {
					buyFragment = new BuyFragment();
				}
				
				if (!buyFragment.isAdded()) {
					transaction.add(R.id.content, buyFragment);
				} else {
					transaction.show(buyFragment);
				}
				currBaseFragment = buyFragment;
				break;
			case R.id.toolbar_find:
				if(vToolbarImgFind != null){
		        	vToolbarImgFind.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_find_press));
		        }
				vToolbarBtnFind.setTextColor(getResources().getColor(R.color.c363636));
				if (findFragment == null) {
					findFragment = new FindFragment();
				}
				if (!findFragment.isAdded()) {
					transaction.add(R.id.content, findFragment);
				} else {
					transaction.show(findFragment);
				}
				currBaseFragment = findFragment;
				sendTrack("TRACK007");
				break;
			case R.id.toolbar_tie:
				if(vToolbarImgTie != null){
		        	vToolbarImgTie.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_tie_press));
		        }
				vToolbarBtnTie.setTextColor(getResources().getColor(R.color.c363636));
				if (tieFragment == null) {
					tieFragment = new TieFragment();
				}
				if (!tieFragment.isAdded()) {
					transaction.add(R.id.content, tieFragment);
				} else {
					transaction.show(tieFragment);
				}
				currBaseFragment = tieFragment;
				break;
			case R.id.toolbar_user:
				if(vToolbarImgUser != null){
		        	vToolbarImgUser.setImageDrawable(getBitDrawable(R.drawable.icon_toolbar_user_press));
		        }
				vToolbarBtnUser.setTextColor(getResources().getColor(R.color.c363636));
				if (userFragment == null) {
					userFragment = new UserFragment();
				}
				if (!userFragment.isAdded()) {
					transaction.add(R.id.content, userFragment);
				} else {
					transaction.show(userFragment);
				}
				currBaseFragment = userFragment;
				break;
			// An unknown view id leaves every tab hidden and currBaseFragment unchanged.
			default:
				break;
			}
			// commit() runs the transaction later on the main thread, so the hint below is set
			// before the tab actually appears.
			transaction.commit();
			if(currBaseFragment != null){
				currBaseFragment.setUserVisibleHint(true);
			}
		}
	}

    /**
     * 隐藏所有的Fragment
     * 
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) 
    {
    	//每次切换选项卡时获取寻奇还是关注的条数
    	getIsExistMyMessage();
        // A null tab was never created, so there is nothing to hide.
        if (buyFragment != null)
            transaction.hide(buyFragment);

        if (findFragment != null)
        	transaction.hide(findFragment);
        
        if (homeFragment != null)
        	transaction.hide(homeFragment);
        
        if (tieFragment != null)
        	transaction.hide(tieFragment);
        
        if (userFragment != null)
            transaction.hide(userFragment); 
    }

	@Override
	public void showImgWithPhoto(List<String> imgPathList,
			List<Bitmap> imgBitmapList) {
		super.showImgWithPhoto(imgPathList, imgBitmapList);
		//上传图片
		if(currBaseFragment instanceof WebBaseFragment){
			// Only web-based tabs take the picked images; for any other tab, only the base class
			// handles the pick.
			WebBaseFragment baseFragment = (WebBaseFragment)currBaseFragment;
			onUploadImageWhitEcWeb(baseFragment.getEcWebView(), imgPathList);
		}
	}

	@Override
	protected void onReceive(int what, int action, Object object) {
		super.onReceive(what, action, object);
		// Every event reaches each non-null tab, whichever one is visible.
		if(homeFragment != null)
		{
			homeFragment.onReceive(what, action, object);
		}
		if(buyFragment != null)
		{
			buyFragment.onReceive(what, action, object);
		}
		if(findFragment != null)
		{
			findFragment.onReceive(what, action, object);
		}
		if(tieFragment != null)
		{
			tieFragment.onReceive(what, action, object);
		}
		if(userFragment != null)
		{
			userFragment.onReceive(what, action, object);
		}
		// For the what codes 1, 1000 and 1001, the unread notifier runs after all tabs have
		// handled the event.
		if(what == 1 || 
				what == 1000 || 
				what == 1001)
		{
			getInstance().onNotifyMsgUnread(false);
		}
		
	}

	@Override
	public Fragment getCurrentFragment() {
		// Null only before setDefaultFragment has run.
		return currBaseFragment;
	}

	/**
	 * 刷新用户最新使用条数
	 */
	public void getIsExistMyMessage(){
		// The count request is sent only when a member id is stored; unlike the home-tab login
		// check, a stored "0" still sends it.
		String mmbid = EcWebConfig.get(this,"lst_mmbid");
    	if(mmbid != null && mmbid.length()>0)
    		sendData(RequestData.getRequestByMyMessage(mmbid),true);
	}
	
	/**
	 * 设置显示最近使用的张数
	 */
	public void setUseCountImage(Response response)
	{
		// A "hasnotify" of "0" hides the badge, any other value shows it, and a missing key leaves
		// it unchanged.
		Object object = response.get("hasnotify");
		if(object != null){
			if(object.equals("0")){
				vToolbarImgUseCount.setVisibility(View.INVISIBLE);
			}else{
				vToolbarImgUseCount.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void sendTrack(String trackcode){
		// Track requests are skipped when no member id is stored.
		String mmbid = EcWebConfig.get(this,"lst_mmbid");
    	if(mmbid != null && mmbid.length()>0)
    		sendData(RequestData.getRequestByTrack(mmbid,trackcode),true);
	}
	
}

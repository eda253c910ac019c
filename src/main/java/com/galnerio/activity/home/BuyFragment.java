/*
 * Drives the shopping home tab: it shows cached banners, category showcase cards and a featured
 * topic, then refreshes them and other blocks from the server. onCreate binds views and draws from
 * the AppBuyDB cache. The first onResume requests the first page, the eight entry tiles and the
 * flash-sale board, and every onResume may request a popup advert. Server replies arrive in
 * DealData, which fills the tiles, shows the advert, or starts a countdown timer for the flash
 * sale. Almost every tap ends by opening OpenWebActivity with a relative or absolute page URL in
 * the "ec_url" extra, usually read from the tapped view's tag.
 */
package com.galnerio.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.ScreenUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.data.bean.KxChatModelBean;
import com.briribex.data.cfg.ConfigUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.R;
import com.galnerio.activity.BaseFragment;
import com.galnerio.activity.im.ShakeActivity;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.activity.web.ShareFriendActivity;
import com.galnerio.adapter.BannerSelectedListener;
import com.galnerio.adapter.BannerViewPagerView;
import com.galnerio.data.bean.AdvertBean;
import com.galnerio.data.bean.BuyBannerBean;
import com.galnerio.data.bean.BuyCaseItemBean;
import com.galnerio.data.bean.BuyCaseItemImgBean;
import com.galnerio.data.bean.BuySpecialBean;
import com.galnerio.data.bean.HomeEightRing;
import com.galnerio.data.bean.HomeQiangGou;
import com.galnerio.data.bean.HomeQiangGouBoard;
import com.galnerio.data.conn.Command;
import com.galnerio.data.conn.RequestData;
import com.galnerio.data.localdata.AppBuyDB;
import com.galnerio.ui.widget.AdvertDialog;
import com.galnerio.utils.TimerControl;
import com.galnerio.utils.TimerControlInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as its own click listener, banner-tap listener and countdown callback target, so all three
 * kinds of event come back into methods of this class.
 */
public class BuyFragment extends BaseFragment implements OnClickListener, BannerSelectedListener,TimerControlInterface{

    private ViewPager vViewPageBanner;
    private LinearLayout vViewPagePoint;
    private RelativeLayout vBannerView;
    private TextView vSpecialMore;
    private ImageView vSpecialImg;
    private LinearLayout vCaseParent;

    /**
     * Title-bar areas; onClick maps the left one, the right one and the search one to fixed
     * catalogue, service-centre and search pages.
     */
    private View vTitleLeft, vTitleRight, vTitleSearch;

    /**
     * ImageViews built in onLoadFirstPage, one per cached banner; each tag holds the page URL that
     * onBannerSelected opens.
     */
    private List<View> bannerViewList = new ArrayList<View>();
    
    /**
     * Entry-tile data from the last eight-ring reply; each item's position, from 1 to 8, selects
     * the tile it fills.
     */
    private List<HomeEightRing> homeEightRing = new ArrayList<HomeEightRing>();
    /**
     * Flash-sale events from the last rush reply; selectTimeOrImage scans them on each countdown
     * restart and rewrites their status.
     */
    private List<HomeQiangGou> homeQiangGou =new ArrayList<HomeQiangGou>();
    
    
    /**
     * The eight entry tiles; a tile's tag is the server URL once the eight-ring reply arrives,
     * otherwise onClick falls back to a built-in list URL for that tile.
     */
    private View vArea001;
    private View vArea002;
    private View vArea003;
    private View vArea004;
    private View vArea005;
    private View vArea006;
    private View vArea007;
    private View vArea008;
    private ImageView vArea001_img;
    private ImageView vArea002_img;
    private ImageView vArea003_img;
    private ImageView vArea004_img;
    private ImageView vArea005_img;
    private ImageView vArea006_img;
    private ImageView vArea007_img;
    private ImageView vArea008_img;
    
    private Button vArea001_btn;
    private Button vArea002_btn;
    private Button vArea003_btn;
    private Button vArea004_btn;
    private Button vArea005_btn;
    private Button vArea006_btn;
    private Button vArea007_btn;
    private Button vArea008_btn;
    
    //限时抢购
    private ImageView vQiangGou_img;
    private ImageView vGongGao_img;
    private ImageView vKnow_img;
    private ImageView vPaYiPa_img;
    private ImageView vReMai_img;
    
    private LinearLayout vQiang_lin;
    private TextView vQiang_text;
    private TextView vQiang_time_text;
    
    /**
     * True until the first onResume, so the page, tile and flash-sale requests go out once per
     * fragment instance, not on every return to the tab.
     */
    private boolean isCreate=true;

    //广告对话框
    private AdvertDialog AdvertDL;

    @Override
    public int getLayoutId() {
        // Layout that every findViewById call below looks up against.
        return R.layout.fragment_buy;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // Views are bound before onLoadFirstPage runs further down, because that method writes
        // straight into the banner, showcase and special views.
        vBannerView = (RelativeLayout) findViewById(R.id.fragment_buy_banner);
        vViewPageBanner = (ViewPager) findViewById(R.id.fragment_buy_banner_viewpager);
        vViewPagePoint = (LinearLayout) findViewById(R.id.fragment_buy_banner_viewpager_point);
        vSpecialMore = (TextView) findViewById(R.id.fragment_buy_special_more);
        vSpecialImg = (ImageView) findViewById(R.id.fragment_buy_special_img);
        vCaseParent = (LinearLayout) findViewById(R.id.fragment_buy_showcase);

        vTitleLeft = findViewById(R.id.fragment_layout_left);
        vTitleRight = findViewById(R.id.fragment_layout_right);
        vTitleSearch = findViewById(R.id.fragment_buy_title_search_layout);

        vSpecialMore.setOnClickListener(this);
        vSpecialImg.setOnClickListener(this);
        vTitleLeft.setOnClickListener(this);
        vTitleRight.setOnClickListener(this);
        vTitleSearch.setOnClickListener(this);

        // Keeps one page on each side of the visible banner alive in the pager.
        vViewPageBanner.setOffscreenPageLimit(1);

        // Tiles are bound and given their local default images here, so they show something before
        // the server sends its own images and titles.
        this.loadEightRing();
        
        //限时抢购
        vQiangGou_img = (ImageView)findViewById(R.id.fragment_buy_qianggou_img);
        vGongGao_img = (ImageView)findViewById(R.id.fragment_buy_gonggao_img);
        vKnow_img = (ImageView)findViewById(R.id.fragment_buy_know_img);
        vPaYiPa_img = (ImageView)findViewById(R.id.fragment_buy_payipa_img);
        vReMai_img = (ImageView)findViewById(R.id.fragment_buy_remen_img);
        vQiang_lin = (LinearLayout)findViewById(R.id.fragment_buy_qiang_lin);
        vQiang_time_text =(TextView)findViewById(R.id.fragment_buy_qiang_time_text);
        vQiang_text =(TextView)findViewById(R.id.fragment_buy_qiang_text);
        vQiangGou_img.setOnClickListener(this);
        vGongGao_img.setOnClickListener(this);
        vKnow_img.setOnClickListener(this);
        vPaYiPa_img.setOnClickListener(this);
        vReMai_img.setOnClickListener(this);

        // Draws whatever the last cacheTask stored, so the screen has content before any network
        // reply; it draws nothing for a section whose cache is empty.
        onLoadFirstPage();

        Button test_btn = (Button) findViewById(R.id.linshibtn);
        test_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                KxChatModelBean item = new KxChatModelBean();
                item.setActionurl("html/buy/goods.html?gdid=226&catid=3");
                item.setDescription("100");
                item.setThumbimg("http://img2.imgtn.bdimg.com/it/u=1672707696,3957209627&fm=21&gp=0.jpg");
                item.setTitle("INS最终幻想kjlk家里开始就罚款的饭卡独家发售看大家发快递发的空间里看到就发牢骚的计分卡了解到饭卡上对方看见凯迪拉克上的浪费");

                List<KxChatModelBean> listBeans = new ArrayList<KxChatModelBean>();
                listBeans.add(item);

                String beansjson = listBeans.toString();
                Intent intent = new Intent(activity, ShareFriendActivity.class);
                intent.putExtra("sharedfriend_url", beansjson);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 显示广告对话框
     */
    private void displayAdvertDialog(AdvertBean adBean)
    {
        // A new dialog is built for each popup reply, with the given advert and the layout and
        // style resources; the field keeps only the latest one.
        AdvertDL = new AdvertDialog(getActivity(), adBean, R.layout.dialog_advert,
                R.style.easy_dialog_style1);
        AdvertDL.show();
    }
    
    /**
     * Looks up all eight tile containers, icons and label buttons and registers the tile
     * containers with onClick; DealData later writes into these fields, so this must run before
     * any eight-ring reply is handled.
     */
    public void loadEightRing(){
    	
    	vArea001= findViewById(R.id.fragment_buy_area_001);
    	vArea002 = findViewById(R.id.fragment_buy_area_002);
    	vArea003 = findViewById(R.id.fragment_buy_area_003);
    	vArea004 = findViewById(R.id.fragment_buy_area_004);
    	vArea005 = findViewById(R.id.fragment_buy_area_005);
    	vArea006 = findViewById(R.id.fragment_buy_area_006);
    	vArea007 = findViewById(R.id.fragment_buy_area_007);
    	vArea008 = findViewById(R.id.fragment_buy_area_008);
    	vArea001.setOnClickListener(this);
    	vArea002.setOnClickListener(this);
    	vArea003.setOnClickListener(this);
    	vArea004.setOnClickListener(this);
    	vArea005.setOnClickListener(this);
    	vArea006.setOnClickListener(this);
    	vArea007.setOnClickListener(this);
    	vArea008.setOnClickListener(this);
    	
    	vArea001_img = (ImageView)findViewById(R.id.fragment_buy_area_001_img);
    	vArea001_img.setImageDrawable(this.getBitDrawable(R.drawable.fragment_buy_area_001_img));
    	
    	vArea002_img = (ImageView)findViewById(R.id.fragment_buy_area_002_img);
    	vArea002_img.setImageDrawable(this.getBitDrawable(R.drawable.fragment_buy_area_002_img));
    	
    	vArea003_img = (ImageView)findViewById(R.id.fragment_buy_area_003_img);
    	vArea003_img.setImageDrawable(this.getBitDrawable(R.drawable.fragment_buy_area_003_img));
    	
    	vArea004_img = (ImageView)findViewById(R.id.fragment_buy_area_004_img);
    	vArea004_img.setImageDrawable(this.getBitDrawable(R.drawable.fragment_buy_area_004_img));
    	
    	vArea005_img = (ImageView)findViewById(R.id.fragment_buy_area_005_img);
    	vArea005_img.setImageDrawable(this.getBitDrawable(R.drawable.fragment_buy_area_005_img));
    	
    	vArea006_img = (ImageView)findViewById(R.id.fragment_buy_area_006_img);
    	vArea006_img.setImageDrawable(this.getBitDrawable(R.drawable.fragment_buy_area_006_img));
    	
    	vArea007_img = (ImageView)findViewById(R.id.fragment_buy_area_007_img);
    	vArea007_img.setImageDrawable(this.getBitDrawable(R.drawable.fragment_buy_area_007_img));
    	
    	vArea008_img = (ImageView)findViewById(R.id.fragment_buy_area_008_img);
    	vArea008_img.setImageDrawable(this.getBitDrawable(R.drawable.fragment_buy_area_008_img));

    	vArea001_btn = (Button)findViewById(R.id.fragment_buy_area_001_btn);
    	vArea002_btn = (Button)findViewById(R.id.fragment_buy_area_002_btn);
    	vArea003_btn = (Button)findViewById(R.id.fragment_buy_area_003_btn);
    	vArea004_btn = (Button)findViewById(R.id.fragment_buy_area_004_btn);
    	vArea005_btn = (Button)findViewById(R.id.fragment_buy_area_005_btn);
    	vArea006_btn = (Button)findViewById(R.id.fragment_buy_area_006_btn);
    	vArea007_btn = (Button)findViewById(R.id.fragment_buy_area_007_btn);
    	vArea008_btn = (Button)findViewById(R.id.fragment_buy_area_008_btn);
    	
    }
    
    /**
     * The network refresh happens on the first resume only; later resumes reuse the views filled
     * earlier.
     */
    @Override
	public void onResume() {
		super.onResume();
		if (isCreate) {
			onGetBuyHomePage();
			isCreate=false;
			onGetBuyHomeEightRing();
			onGetBuyHomeQiangGou();
		}
        // Runs on every resume, but onGetAdvertDialog sends nothing unless the advert's
        // display-time check allows it.
        onGetAdvertDialog();
	}

    /**
     * Stops the countdown so its tick and finish callbacks no longer write into this fragment's
     * text view after it is destroyed.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		if (tControl!=null) {
			tControl.cancel();
		}
	}
    
    private void onGetBuyHomePage(){
    	// The reply is handled in DealData and cacheTask under COMMANDID_FIRSTPAGE.
    	Request request = RequestData.getRequestByFirstPage();
        sendData(request, false);
    }
    
    private void onGetBuyHomeEightRing(){
    	Request request = RequestData.getRequestByHomeEightRing();
    	sendData(request, false);
    }
    
    private void onGetAdvertDialog(){
        //根据对话框显示时间限制，确定是否发送请求获取广告信息
        if (AdvertDialog.getAdvertDialogTime()) {
            Request request = RequestData.getRequestByAdvertDialog();
            sendData(request, false);
        }
    }
    
    private void onGetBuyHomeQiangGou(){
    	Request request = RequestData.getRequestByHomeQiangGou();
    	sendData(request, false);
    	
    }
    
    /**
     * Receives replies to the requests sent above and switches on the command id; commands not
     * listed here are ignored.
     */
    @Override
    public void DealData(Response response) {
        switch (response.getCommandID()) {
            case Command.COMMANDID_FIRSTPAGE:
                // Re-reads banners, showcases and the special from AppBuyDB, which cacheTask fills
                // from this same command's reply, instead of reading the reply directly.
                onLoadFirstPage();
                break;
            case Command.COMMANDID_HOMEPAGE_EIGHT_RING:
            	// Each tile's image path is relative and gets the "project" link head plus a slash
            	// in front; a position outside 1 to 8 leaves every tile unchanged.
            	homeEightRing = response.getListWithKey("topenter", HomeEightRing.class);
            	
            	String root = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project") + "/";
            	for (HomeEightRing hNew : homeEightRing) {
            		switch (hNew.getPosition()) {
					case 1:
						vArea001.setTag(hNew.getUrl());
						StorageUtil.showNormalImgWithStroage(activity, root+hNew.getPageimg(), vArea001_img, false, null, false);
						vArea001_btn.setText(hNew.getPagename());
						break;
					case 2:
						vArea002.setTag(hNew.getUrl());
						StorageUtil.showNormalImgWithStroage(activity, root+hNew.getPageimg(), vArea002_img, false, null, false);
						vArea002_btn.setText(hNew.getPagename());
						break;
					case 3:
						vArea003.setTag(hNew.getUrl());
						StorageUtil.showNormalImgWithStroage(activity, root+hNew.getPageimg(), vArea003_img, false, null, false);
						vArea003_btn.setText(hNew.getPagename());
						break;
					case 4:
						vArea004.setTag(hNew.getUrl());
						StorageUtil.showNormalImgWithStroage(activity, root+hNew.getPageimg(), vArea004_img, false, null, false);
						vArea004_btn.setText(hNew.getPagename());
						break;
					case 5:
						vArea005.setTag(hNew.getUrl());
						StorageUtil.showNormalImgWithStroage(activity, root+hNew.getPageimg(), vArea005_img, false, null, false);
						vArea005_btn.setText(hNew.getPagename());
						break;
					case 6:
						vArea006.setTag(hNew.getUrl());
						StorageUtil.showNormalImgWithStroage(activity, root+hNew.getPageimg(), vArea006_img, false, null, false);
						vArea006_btn.setText(hNew.getPagename());
						break;
					case 7:
						vArea007.setTag(hNew.getUrl());
						StorageUtil.showNormalImgWithStroage(activity, root+hNew.getPageimg(), vArea007_img, false, null, false);
						vArea007_btn.setText(hNew.getPagename());
						break;
					case 8:
						vArea008.setTag(hNew.getUrl());
						StorageUtil.showNormalImgWithStroage(activity, root+hNew.getPageimg(), vArea008_img, false, null, false);
						vArea008_btn.setText(hNew.getPagename());
						break;
					default:
						break;
					}
				}
            	break;
            case Command.COMMANDID_FIRST_POPUP:
                AdvertBean adBean = response.getObjectWhitKey("popup", AdvertBean.class);
                // The popup needs a non-empty image URL; without one nothing is shown and the
                // display time is not saved, so the next resume asks again.
                if (adBean != null && adBean.getImgurl() != null && !"".equals(adBean.getImgurl())) {
                    displayAdvertDialog(adBean);
                    //保存本次显示时间
                    AdvertDialog.SaveAdvertDialogTime();
                }
                break;
            case Command.COMMANDID_QIANGGOU:
            	// End of the current local day, at 23:59:59, after which selectTimeOrImage
            	// requests the flash-sale list again.
            	sEndTime = this.getEndTime();
            	//得到服务器上的时间
            	HomeQiangGouBoard homeQiangGouBoard = response.getObjectWhitKey("rushboard", HomeQiangGouBoard.class);
            	// A missing board leaves an empty server time; timeTransformation then falls back
            	// to the current time.
            	sServerTime = homeQiangGouBoard != null ? homeQiangGouBoard.getNowtime() : "";
            	// The local clock at the moment the reply arrived, compared later against the
            	// server time to find the clock offset.
            	sCompareTime = currentTime();
            	
            	//得到所有的秒杀活动
            	homeQiangGou = response.getListWithKey("rush", HomeQiangGou.class);
            	// An isopen value of "0" hides the whole flash-sale block and starts no timer.
            	if (homeQiangGouBoard!=null&&!"0".equals(homeQiangGouBoard.getIsopen())) {
                	vQiang_lin.setVisibility(View.VISIBLE);	
                	StorageUtil.showNormalImgWithStroage(activity,"/"+homeQiangGouBoard.getNewsimg(),vGongGao_img, false, null, true);
                	StorageUtil.showNormalImgWithStroage(activity,"/"+homeQiangGouBoard.getIknowimg(),vKnow_img, false, null, true);
                	StorageUtil.showNormalImgWithStroage(activity,"/"+homeQiangGouBoard.getPayipaimg(),vPaYiPa_img, false, null, true);
                	StorageUtil.showNormalImgWithStroage(activity,"/"+homeQiangGouBoard.getHotgoodsimg(),vReMai_img, false, null, true);
                	StorageUtil.showNormalImgWithStroage(activity,"/"+homeQiangGouBoard.getRushimg(),vQiangGou_img, false, null, true);
					// Reset to -1 so the first tick recomputes the offset between server and local
					// clock from this reply.
					lShiJianCha=-1;
                	startTimer(); //开始计算时间
				} else {
					//是否隐藏抢购活动（0：隐藏，1：显示）
					vQiang_lin.setVisibility(View.GONE);
				}
            	break;
        }
    }

    private void onLoadFirstPage(){
        // The banner block is rebuilt only when the cache has at least one banner; with none, the
        // pager keeps its previous pages and height.
        List<BuyBannerBean> bannerList = AppBuyDB.getInstance(activity).getAllBuyBanners();
        if(bannerList != null && bannerList.size() > 0){
            int imgBannerWidth = 0,imgBannerHeight = 0;
            bannerViewList.clear();
            for (BuyBannerBean bannerBean : bannerList) {
                ImageView imageView = new ImageView(activity);
                if (!StringUtil.isEmpty(bannerBean.getBncover())) {

                    StorageUtil.showNormalImgWithStroage(activity, bannerBean.getBncover(), imageView ,false, null, false);

                }
                int objType = bannerBean.getObjtype();
                // Object types 1, 2 and 4 build relative page URLs from the id, type 3 builds an
                // absolute URL from the project link head, and any other type leaves the tag
                // empty, so tapping that banner opens nothing.
                if (objType == 1) {
                    //商品id
                    imageView.setTag("html/buy/goods.html?gdid=" + bannerBean.getObjid());
                }
                else if (objType == 2) {
                    //专题id
                    imageView.setTag("html/buy/zhuanti.html?ztid=" + bannerBean.getObjid() + "&ztname=" + bannerBean.getBnname());
                }
                else if (objType == 3) {
                    imageView.setTag(ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project")
                            + "/appbuy/bannerouter.php?webid=" + bannerBean.getObjid());
                }else if (objType == 4) {
                    imageView.setTag("html/find/newsinfo.html?newsid=" + bannerBean.getObjid());
                }
                bannerViewList.add(imageView);
                // These are overwritten on each pass, so the banner height is taken from the last
                // banner's image size only.
                imgBannerWidth = bannerBean.getBncoverw();//原始图片的宽度
                imgBannerHeight = bannerBean.getBncoverh();//原始图片的高度
            }
            BannerViewPagerView bannerViewPagerView = new BannerViewPagerView(activity, this, vViewPageBanner, vViewPagePoint, bannerViewList);
            bannerViewPagerView.showFileMediaView();

            // The banner container gets a height for a full-screen-width image with that
            // width-to-height ratio.
            int dViewHeight = ScreenUtil.calcImageHeight(ScreenUtil.getDisplayWidth(), imgBannerWidth, imgBannerHeight);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vBannerView.getLayoutParams();
            layoutParams.height = dViewHeight;
            vBannerView.setLayoutParams(layoutParams);
        }
        List<BuyCaseItemBean> buyCaseList = AppBuyDB.getInstance(activity).getAllBuyCases();
        if(buyCaseList != null && buyCaseList.size() > 0){
            // Old cards are removed before new ones are added, so a reload does not repeat cards;
            // an empty cache leaves the old cards in place.
            vCaseParent.removeAllViews();
            for (BuyCaseItemBean itemBean : buyCaseList) {
                vCaseParent.addView(this.onShowCaseView(itemBean));
            }
        }

        BuySpecialBean buySpecialBean = AppBuyDB.getInstance(activity).getBuySpecial();
        // The special image keeps the topic id in its tag and the "more" label keeps the topic
        // name; onClick joins both into the topic URL.
        if (buySpecialBean != null) {
            int nSpecialImgHeight = ScreenUtil.calcImageHeight(ScreenUtil.getDisplayWidth(),buySpecialBean.getCoverw(),buySpecialBean.getCoverh());
            LinearLayout.LayoutParams specialParam = (LinearLayout.LayoutParams) vSpecialImg.getLayoutParams();
            specialParam.height = nSpecialImgHeight;
            vSpecialImg.setLayoutParams(specialParam);
            vSpecialImg.setTag(buySpecialBean.getZtid());
            vSpecialMore.setTag(buySpecialBean.getZtname());

            StorageUtil.showNormalImgWithStroage(activity, "/" + buySpecialBean.getCover(), vSpecialImg, false, null ,true);
        }
    }

    //显示发现精品Case显示
    private View onShowCaseView(final BuyCaseItemBean itemBean) {
        // Builds one showcase card: a 40dp title bar, then one full-width 115dp image, a row of
        // two images and a row of three images, for six image slots in all.
        LinearLayout parentLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentLayoutParams.gravity = Gravity.TOP;
        parentLayout.setLayoutParams(parentLayoutParams);
        parentLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        // The title bar holds the centred category name, a 50dp "更多" label on the right and a
        // right arrow inset 5dp from the edge.
        RelativeLayout titleLayout = new RelativeLayout(parentLayout.getContext());
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40f));
        titleLayout.setLayoutParams(titleLayoutParams);
        TextView titleTextView = new TextView(titleLayout.getContext());
        titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(this.getResources().getColor(R.color.c363636));
        titleTextView.setTextSize(12f);
        titleTextView.setText(itemBean.getCatname());
        TextView moreTextView = new TextView(titleLayout.getContext());
        RelativeLayout.LayoutParams moreLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(50f), LinearLayout.LayoutParams.MATCH_PARENT);
        moreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moreTextView.setLayoutParams(moreLayoutParams);
        moreTextView.setGravity(Gravity.CENTER);
        moreTextView.setTextSize(11f);
        moreTextView.setTextColor(this.getResources().getColor(R.color.c737373));
        moreTextView.setText("更多");
        moreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag();
                if (object != null) {
                    String tagUrl = (String) object;
                    if (!StringUtil.isEmpty(tagUrl)) {
                        Intent intent = new Intent(activity, OpenWebActivity.class);
                        intent.putExtra("ec_url", tagUrl);
                        activity.startActivity(intent);
                    }
                }
            }
        });
        // The "more" label opens the goods filter page for this category, for example catid 3 with
        // catname X gives "html/buy/goodsfilter.html?catid=3&catname=X".
        moreTextView.setTag("html/buy/goodsfilter.html?catid=" + itemBean.getCatid() + "&catname=" + itemBean.getCatname());
        ImageView moreImgView = new ImageView(titleLayout.getContext());
        RelativeLayout.LayoutParams moreImgLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(8f));
        moreImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreImgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moreImgLayoutParams.rightMargin = ScreenUtil.dip2px(5f);
        moreImgView.setLayoutParams(moreImgLayoutParams);
        moreImgView.setImageDrawable(this.getBitDrawable(R.drawable.arrow_right));
        titleLayout.addView(titleTextView);
        titleLayout.addView(moreTextView);
        titleLayout.addView(moreImgView);

        // Slots are filled in list order; a slot past the end of the list, or every slot when the
        // list is null, gets a null bean and shows only its default image.
        List<BuyCaseItemImgBean> imgListData = itemBean.getList();
        // The two-image row uses two thirds and one third of the display width, with weights 2 and
        // 1; the three-image row uses a third each with weight 1.
        int width = ScreenUtil.getDisplayWidth() / 3;
        // This start height is replaced from the image's own size whenever the slot has a bean.
        int height = ScreenUtil.dip2px(320f);

        ImageView imageView01 = this.onShowCaseImg(ScreenUtil.getDisplayWidth(), ScreenUtil.dip2px(115f),
                ((imgListData != null && imgListData.size() > 0) ? imgListData.get(0) : null),
                R.drawable.fragment_buy_case_item_01_icon_img,0f);

        LinearLayout imgLayout02 = this.onShowCaseImgLayout();
        ImageView imageView02 = this.onShowCaseImg(width * 2, height,
                ((imgListData != null && imgListData.size() > 1) ? imgListData.get(1) : null),
                R.drawable.fragment_buy_case_item_02_icon_img, 2f);
        ImageView imageView03 = this.onShowCaseImg(width, height,
                ((imgListData != null && imgListData.size() > 2) ? imgListData.get(2) : null),
                R.drawable.fragment_buy_case_item_03_icon_img, 1f);
        imgLayout02.addView(imageView02);
        imgLayout02.addView(imageView03);

        LinearLayout imgLayout03 = this.onShowCaseImgLayout();
        ImageView imageView04 = this.onShowCaseImg(width, height,
                ((imgListData != null && imgListData.size() > 3) ? imgListData.get(3) : null),
                R.drawable.fragment_buy_case_item_04_icon_img, 1f);
        ImageView imageView05 = this.onShowCaseImg(width, height,
                ((imgListData != null && imgListData.size() > 4) ? imgListData.get(4) : null),
                R.drawable.fragment_buy_case_item_05_icon_img, 1f);
        // Written as at least 6, which is the same test as more than 5 for index 5.
        ImageView imageView06 = this.onShowCaseImg(width, height,
                ((imgListData != null && imgListData.size() >= 6) ? imgListData.get(5) : null),
                R.drawable.fragment_buy_case_item_06_icon_img, 1f);
        imgLayout03.addView(imageView04);
        imgLayout03.addView(imageView05);
        imgLayout03.addView(imageView06);

        parentLayout.addView(titleLayout);
        parentLayout.addView(imageView01);
        parentLayout.addView(imgLayout02);
        parentLayout.addView(imgLayout03);

        return parentLayout;
    }

    /**
     * Horizontal row that spans the parent's width and wraps its height, used for the second and
     * third image rows of a card.
     */
    private LinearLayout onShowCaseImgLayout() {
        LinearLayout imgLayout = new LinearLayout(activity);
        imgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imgLayout.setOrientation(LinearLayout.HORIZONTAL);
        return imgLayout;
    }

    private View onShowCaseImgLine(int orientation) {
        View view = new View(activity);
        if (orientation == LinearLayout.VERTICAL) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dip2px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        else {
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(0.5f)));
        }
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    /**
     * Creates an image slot of the given size with a default drawable; a weight of 0 leaves the
     * weight unset, as for the full-width top image.
     */
    private ImageView onShowCaseImg(int imgViewWidth,int imgViewHeight,final BuyCaseItemImgBean bean,int defResid,float weight) {
        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imgViewWidth, imgViewHeight);
        if (weight > 0) {
            imageLayoutParams.weight = weight;
        }
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setImageDrawable(this.getBitDrawable(defResid));
        if (bean != null) {
            //按图片原始宽高比，根据控件宽度调整高度
            String url = "/" + bean.getFpcover();
            int nUrlImgWidth = bean.getFpcoverw();
            int nUrlImgHeight = bean.getFpcoverh();
            // Width stays as given and height follows the cover's own ratio.
            int nImgViewHeight = ScreenUtil.calcImageHeight(imgViewWidth, nUrlImgWidth, nUrlImgHeight);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = nImgViewHeight;
            imageView.setLayoutParams(layoutParams);

            int objType = bean.getObjtype();
            // Types 1 and 2 get goods and topic URLs, and both carry "&catid=", which the click
            // handler uses for tracking; other types get no tag, so their taps do nothing.
            if (objType == 1) {
                //商品id
                imageView.setTag("html/buy/goods.html?gdid=" + bean.getObjid() + "&catid=" + bean.getCatid());
            }
            else if (objType == 2) {
                //专题id
                imageView.setTag("html/buy/zhuanti.html?ztid=" + bean.getObjid() + "&ztname=" + bean.getFpname() + "&catid=" + bean.getCatid());
            }

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object object = view.getTag();
                    if (object != null) {
                        String tagUrl = (String) object;
                        if (!StringUtil.isEmpty(tagUrl)) {

                            Intent intent = new Intent(activity, OpenWebActivity.class);
                            intent.putExtra("ec_url", tagUrl);
                            activity.startActivity(intent);

                            // Tracking code is "TRACK20" plus the catid value:
                            // "html/buy/goods.html?gdid=5&catid=3" gives "TRACK203", and when
                            // catid is the last parameter the value runs to the end of the URL.
                            final String PATTERN_CATID = "&catid=";
                            int catIndex = tagUrl.indexOf(PATTERN_CATID);
                            if (catIndex > -1) {
                                int lastCat = tagUrl.indexOf("&", catIndex + PATTERN_CATID.length());
                                String tempStr;
                                if (lastCat > 0) {
                                    tempStr = "TRACK20" + tagUrl.substring(catIndex + PATTERN_CATID.length(), lastCat);
                                }
                                else {
                                    tempStr = "TRACK20" + tagUrl.substring(catIndex + PATTERN_CATID.length(), tagUrl.length());
                                }
                                sendTrack(tempStr);
                            }
                        }
                    }
                }
            });
            StorageUtil.showNormalImgWithStroage(activity, url, imageView, false, null, false);
        }
        return imageView;
    }

    /**
     * Gives the base fragment no title text.
     */
    @Override
    public String setTitle() {
        return null;
    }


    /**
     * Each branch either sets tagUrl for the shared launch at the end, starts another screen and
     * returns, or returns when its tag is missing.
     */
    @Override
    public void onClick(View v) {
        String tagUrl = "";
        Intent intent;
        switch (v.getId()) {

            //限时抢购活动
            case R.id.fragment_buy_qianggou_img:
            	tagUrl = "html/buy/rushlist.html";
                break;
            //限时抢购相关专区
            case R.id.fragment_buy_payipa_img:
            	// Opens ShakeActivity directly instead of a web page, so it returns before the
            	// shared launch.
            	intent = new Intent(activity, ShakeActivity.class);
                activity.startActivity(intent);
            	return;
            case R.id.fragment_buy_know_img:
            	tagUrl = "html/buy/iknowu.html";
            	break;
            case R.id.fragment_buy_remen_img:
            	tagUrl = "html/buy/hotgoods.html";
            	break;
            case R.id.fragment_buy_gonggao_img:
            	tagUrl = "html/find/find_newslist.html";
            	break;
               
            case R.id.fragment_buy_special_more:
                tagUrl = "html/buy/zhuantilist.html";
                break;
            case R.id.fragment_buy_special_img:
                // The tag is the topic id stored by onLoadFirstPage and is cast straight to int;
                // without a tag, meaning no special is cached, the tap does nothing.
                Object object = v.getTag();
                if (object != null) {
                    Object nameObject = vSpecialMore.getTag();
                    String name = "";
                    if (nameObject != null) {
                        name = (String) nameObject;
                    }
                    tagUrl = "html/buy/zhuanti.html?ztid=" + (int)object + "&ztname=" + name;
                }else {
                    return;
                }
                break;
            case R.id.fragment_buy_area_001:
            case R.id.fragment_buy_area_002:
            case R.id.fragment_buy_area_003:
            case R.id.fragment_buy_area_004:
            case R.id.fragment_buy_area_005:
            case R.id.fragment_buy_area_006:
            case R.id.fragment_buy_area_007:
            case R.id.fragment_buy_area_008:
            	// The server URL from the eight-ring reply wins; until that reply arrives each
            	// tile opens its built-in goods-list URL.
            	if (v.getTag()!=null) {
					tagUrl = v.getTag().toString();
				}else {
					switch (v.getId()) {
					case R.id.fragment_buy_area_001:
						tagUrl = "html/buy/goodslist.html?gdlabel=猎奇&clickcode=firstpage11";
						break;
					case R.id.fragment_buy_area_002:
						tagUrl = "html/buy/goodslist.html?gdlabel=蕾丝&clickcode=firstpage12";
						break;
					case R.id.fragment_buy_area_003:
						tagUrl = "html/buy/goodslist.html?gdlabel=SM&clickcode=firstpage13";
						break;
					case R.id.fragment_buy_area_004:
						tagUrl = "html/buy/goodslist.html?gdlabel=情趣&clickcode=firstpage14";
						break;
					case R.id.fragment_buy_area_005:
						tagUrl = "html/buy/goodslist.html?gdlabel=男用&clickcode=firstpage21";
						break;
					case R.id.fragment_buy_area_006:
						tagUrl = "html/buy/goodslist.html?gdlabel=女用&clickcode=firstpage22";
						break;
					case R.id.fragment_buy_area_007:
						tagUrl = "html/buy/goodslist.html?gdlabel=进口&clickcode=firstpage23";
						break;
					case R.id.fragment_buy_area_008:
						tagUrl = "html/buy/goodslist.html?gdlabel=上新&clickcode=firstpage24";
						break;

					default:
						break;
					}
				}
            	break;
            case R.id.fragment_buy_case_item_more:
            case R.id.fragment_buy_case_item_icon_01:
            case R.id.fragment_buy_case_item_icon_02:
            case R.id.fragment_buy_case_item_icon_03:
            case R.id.fragment_buy_case_item_icon_04:
            case R.id.fragment_buy_case_item_icon_05:
            case R.id.fragment_buy_case_item_icon_06:
                // The tag must be a URL string; a view with no tag opens nothing.
                Object caseObject = v.getTag();
                if (caseObject != null) {
                    tagUrl = (String) caseObject;
                }else {
                    return;
                }
                break;
            case R.id.fragment_layout_left:
                tagUrl = "html/buy/catalog.html";
                break;
            case R.id.fragment_buy_title_search_layout:
                tagUrl = "html/buy/search.html";
                break;
            case R.id.fragment_layout_right:
                tagUrl = "html/me/cscenter.html";
                break;
        }
        // Ids that match no case leave tagUrl empty, so nothing is launched.
        if (!StringUtil.isEmpty(tagUrl)) {
            intent = new Intent(activity, OpenWebActivity.class);
            intent.putExtra("ec_url", tagUrl);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onBannerSelected(int position) {
        // The pager position is mapped onto the list index, for example position 7 with 3 banners
        // gives index 1.
        position = position % bannerViewList.size();
        if (bannerViewList != null && position < bannerViewList.size()) {
            View view = bannerViewList.get(position);
            Object object = view.getTag();
            if (object != null) {
                // A banner with a null tag, from an unknown object type, opens nothing and sends
                // no tracking.
                String tagUrl = (String) object;

                Intent intent = new Intent(activity, OpenWebActivity.class);
                intent.putExtra("ec_url", tagUrl);
                activity.startActivity(intent);
                // Tracking uses the 1-based banner number, so index 1 sends "TRACK102".
                sendTrack("TRACK10" + (position + 1));
            }
        }
    }

    @Override
    public void cacheTask(Response response) {
        // Stores the first-page reply in AppBuyDB so onLoadFirstPage can draw it, now and on the
        // next launch.
        switch (response.getCommandID()) {
            case Command.COMMANDID_FIRSTPAGE:
                List<BuyBannerBean> bannerList = response.getListWithKey("banner", BuyBannerBean.class);
                List<BuyCaseItemBean> buyCaseList = response.getListWithKey("showcase", BuyCaseItemBean.class);
                BuySpecialBean buySpecialBean = response.getObjectWhitKey("zhuanti", BuySpecialBean.class);

                // Old rows are deleted only when the reply has new ones, so an empty or missing
                // part keeps the earlier cache.
                if (bannerList != null && bannerList.size() > 0) {
                    AppBuyDB.getInstance(activity).DeleteBuyBannerList();
                }
                if (buyCaseList != null && buyCaseList.size() > 0) {
                    AppBuyDB.getInstance(activity).DeleteBuyCaseList();
                }
                if (buySpecialBean != null) {
                    AppBuyDB.getInstance(activity).DeleteBuySpecial();
                }

                AppBuyDB.getInstance(activity).insertBuyBannerList(bannerList);
                AppBuyDB.getInstance(activity).insertCaseList(buyCaseList);
                AppBuyDB.getInstance(activity).insertSpecial(buySpecialBean);
                break;
        }
    }

    /**
     * 发送页面统计
     * @param trackcode
     */
    private void sendTrack(String trackcode) {
        // Tracking is sent only when a non-empty "lst_mmbid" value is stored in the web config;
        // otherwise the code is dropped.
        String mmbid = EcWebConfig.get(ApplicationBase.getInstance().getApplicationContext(), "lst_mmbid");
        if (mmbid != null && mmbid.length() > 0) {
            Request _myRequest = RequestData.getRequestByTrack(mmbid, trackcode);
            this.sendData(_myRequest,true);
        }
    }
    
    
    
    
    //--------------------------------------------限时抢购开始-------------------------------------------
    
    public static long sEndTime=0;
    /**
     * These static counters are shared by every instance of this class and outlive each instance;
     * the flash-sale reply and timer ticks read and write them.
     */
    public static String sServerTime="";
    
    /**
     * Local time in milliseconds when the last flash-sale reply arrived.
     */
    public static long sCompareTime=0; 
    /**
     * Absolute gap in milliseconds between the local and server clocks; -1 means it must be
     * computed again.
     */
    public static long lShiJianCha=-1; //服务器和本机的时间差
    
    /**
     * Remaining hours, minutes and seconds of the countdown shown in the flash-sale text;
     * computationTime counts them down once per tick.
     */
    public static long iHou=0;// 时
    public static long iMin=0;// 分
    public static long  iSec=0;// 秒
    
    /**
     * Countdown started by startTimer; nulled when the day ends so a new reply can start another.
     */
    public TimerControl tControl;
    
    /** 开始计时器 */
	private void startTimer() {
		// Total run time is fixed and ticks come every 1000 ms, with each tick going to
		// TimerOnTick.
		tControl = new TimerControl(50065408L,1000L, this);
		tControl.start();
	}
	
	/** 计时器完成时，会调用此方法 */
	@Override
	public void TimerOnFinish() {
		
		// When the whole run ends the display is forced to zero even if a countdown was still
		// running.
		vQiang_time_text.setText("00:00:00");
	}
	
	/** 每间隔时间就会调用此方法 */
	@Override
	public void TimerOnTick(long millisUntilFinished) {
		// Each one-second tick moves the display down by one second.
		computationTime();
	}
	
	/** 计算开始时间和结束时间，核心算法 */
    public void computationTime(){
    	
    	// When the counters reach zero, the next event is chosen and the counters are reloaded
    	// before this tick's decrement.
    	if (iSec==0&&iMin==0&&iHou==0) {
    		selectTimeOrImage();
		}
    	// Decrements with borrowing: 0 h 1 m 0 s becomes 0 h 0 m 59 s, and 1 h 0 m 0 s becomes 0 h
    	// 59 m 59 s; at zero everything stays at zero.
    	if (iSec > 0) {
				iSec--;
		}else{
			if (iMin>0) {
				iMin--;
				iSec=59;
			}
			else{
				if (iHou > 0) {
					iHou--;
					iMin = 59;
					iSec=59;
				} else {
					iHou = 0;
				}
			}
		}
    	
		// Shows each part with two digits, for example 1, 2 and 5 as "01:02:05".
		vQiang_time_text.setText((iHou<10?"0":"")+String.valueOf(iHou) + ":"
				+(iMin<10?"0":"")+ String.valueOf(iMin)
				+ ":"+(iSec<10?"0":"") + String.valueOf(iSec));
    }
    
    
    //将日期字符串转换成毫秒
    public long timeTransformation(String time) {
 	   // Parses server times in "yyyy-MM-dd HH:mm:ss" form using the default time zone.
 	   SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 	   Date date=new Date();
		// If parsing fails, the Date made before the try is kept, so the result is the current
		// time.
		try {
			date = df.parse(time);
		} catch (Exception e) {
		}
 	   return date.getTime();
    }
    
    /**
     * 得到本地系统时间
     * 
     */
    public long currentTime() {
 	   // Kept separate so the clock reads in selectTimeOrImage and DealData go through one method.
 	   return System.currentTimeMillis(); 
    }
    
    /**
     * 计算服务器中的当前时间和本地的时间差
     * */
    public void calculationError(String serverTime) {
    	
    	// Only the size of the gap is kept; selectTimeOrImage recovers its sign by comparing the
    	// same two times again, for example local 10,000 and server 7,000 give 3,000.
    	lShiJianCha=Math.abs(sCompareTime-timeTransformation(serverTime));
    }
    
    //核心算法
    public void setTime(final long lastEnd, long lNowTime) {
		//距离结束时间
    	long l=lastEnd-lNowTime;
		// Splits the remaining time and drops whole days, so 3,725,000 ms gives 1 h 2 m 5 s, and
		// 26 hours gives 2 h.
		long day=l/(24*60*60*1000);
		iHou=(l/(60*60*1000)-day*24);
		iMin=((l/(60*1000))-day*24*60-iHou*60);
		iSec=(l/1000-day*24*60*60-iHou*60*60-iMin*60);
	}
    
    //得到结束时间
    public long getEndTime() {
    	// Sets hours, minutes and seconds but not milliseconds, so the current millisecond part is
    	// kept.
    	Date date = new Date();
    	Calendar calendar = new GregorianCalendar();
    	calendar.setTime(date);
    	calendar.set(Calendar.HOUR_OF_DAY, 23);//时  
    	calendar.set(Calendar.MINUTE, 59);//分  
    	calendar.set(Calendar.SECOND, 59);//秒
    	return calendar.getTime().getTime();
	}
    
    
	/**
	 * Chooses what the countdown shows next, from the saved server time and the event list.
	 */
	public void selectTimeOrImage() {

		if (lShiJianCha == -1) {
			calculationError(sServerTime);
		}

		// Estimate of server time: with the local clock ahead of the server by 3,000 ms it
		// subtracts 3,000, and with it behind it adds 3,000.
		long lNowTime = 0;

		if (sCompareTime > timeTransformation(sServerTime)) {
			lNowTime = currentTime() - lShiJianCha;
		} else {
			lNowTime = currentTime() + lShiJianCha;
		}
		
		// Only status "1" or "2" events are checked, in list order, and the first match wins.
		for (HomeQiangGou hQiangGou : homeQiangGou) {
			if ("2".equals(hQiangGou.getStatus())|| "1".equals(hQiangGou.getStatus())) {
				
				long lastStart =timeTransformation(hQiangGou.getStarttime());
				long lastEnd = timeTransformation(hQiangGou.getEndtime());
				// A running event counts down to its end and is marked "3", so it is skipped next
				// time and the next event can be chosen when this countdown ends.
				if (lastStart<=lNowTime&&lNowTime<lastEnd) {
					vQiang_text.setText("活动正在进行中");
					StorageUtil.showNormalImgWithStroage(activity,"/"+hQiangGou.getImgpath(),vQiangGou_img, false, null, true);
					// Now minus 5000 adds five seconds to the countdown, so 60 s left shows as 65
					// s.
					setTime(lastEnd,lNowTime-5000);
					hQiangGou.setStatus("3");
					return;
				}else if (lNowTime<lastStart) {
					vQiang_text.setText("活动即将开始");
					StorageUtil.showNormalImgWithStroage(activity,"/"+hQiangGou.getImgpath(),vQiangGou_img, false, null, true);
					setTime(lastStart,lNowTime-5000);
					return;
				}
			}
		}
		
		// With no running or upcoming event and no countdown left, the counters are zeroed and
		// "暂无活动" is shown.
		if (iSec==0&&iMin==0&&iHou==0) {
			vQiang_text.setText("暂无活动");
			setTime(0,0);
			//到结束时间,判断是否需要重新请求活动列表
			if (sEndTime>0&&lNowTime>=sEndTime) {
				if (tControl!=null) {
					tControl.cancel();
					tControl=null;
				}
				onGetBuyHomeQiangGou(); //限时抢购
			}
		}
	}

    
  //--------------------------------------------限时抢购结束-------------------------------------------

}

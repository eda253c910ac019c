/*
 * Shows a full-screen advert image and opens the advert's target in `OpenWebActivity` when the
 * image is tapped. Tapping the close icon or the surrounding layout only dismisses the dialog. The
 * static pair `SaveAdvertDialogTime` and `getAdvertDialogTime` store and compare today's date in
 * `yyyyMMdd` form. Callers can use them to show the advert at most once per calendar day: check
 * `getAdvertDialogTime` first, then save the date after showing.
 */
package com.galnerio.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.data.cfg.ConfigUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.R;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.data.bean.AdvertBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 *广告 widget
 */
public class AdvertDialog extends Dialog {
    private Context context;
    private ImageView advertImg;
    private ImageView cancelImg;
    private LinearLayout adverLinear;
    /**
     * Default layout, replaced when the constructor is given any id other than -1.
     */
    private int resourceId = R.layout.dialog_advert;
    /**
     * Preference key under which the last display date is stored.
     */
    private static String ADVERT_DIALOG_TIME = "ADVERT_DIALOG_TIME";

    private AdvertBean advertBean;

    public AdvertDialog(Context context, AdvertBean advertBean,int resourceId, int mStyle) {
        super(context, mStyle);
        this.context = context;
        this.advertBean = advertBean;
        // The context is cast to `Activity`, so the dialog must be built from an activity context.
        setOwnerActivity((Activity) context);
        if (-1 != resourceId) {
            setContentView(resourceId);
            this.resourceId = resourceId;
        }
        // Stretches the dialog window to fill the screen in both directions.
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        Params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(Params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set again here, so the image and close views are looked up in the layout
        // chosen by `resourceId`.
        setContentView(resourceId);
        advertImg = (ImageView) findViewById(R.id.advert_img);
        if (advertBean != null && advertBean.getImgurl() != null) {
            // The image address is the "project" link head plus "/" plus the bean's relative
            // `imgurl`.
            String imageUrl = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("project") + "/";
            StorageUtil.showNormalImgWithStroage(context, imageUrl + advertBean.getImgurl(), advertImg, false, null, false);
        }
        advertImg.setOnClickListener(viewOnClick);
        cancelImg = (ImageView) findViewById(R.id.advert_cancel_img);
        cancelImg.setImageResource(R.drawable.advert_cancel_img);
        cancelImg.setOnClickListener(viewOnClick);
        adverLinear = (LinearLayout) findViewById(R.id.advert_linear);
        adverLinear.setOnClickListener(viewOnClick);
    }

    private View.OnClickListener viewOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click builds the intent, but only a tap on the image uses it.
            String url = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getLinkUrlHeadByType("weblocal");
            Intent intent = new Intent(context, OpenWebActivity.class);
            switch (v.getId()) {
                case R.id.advert_linear:
                    AdvertDialog.this.dismiss();
                    break;
                case R.id.advert_img:
                    if (advertBean != null) {
                        // Object types 1, 2 and 4 append the content path to the "weblocal" head,
                        // while type 3 uses `getContenturl()` as a full address. Any other type,
                        // or a null bean, opens the bare head.
                        switch (advertBean.getObjtype()) {
                            case 1:
                            case 2:
                            case 4:
                                url += advertBean.getContenturl();
                                break;
                            case 3:
                                url = advertBean.getContenturl();
                                break;
                        }
                    }
                    // The dialog closes before the activity starts, so it does not stay on screen
                    // behind the web page.
                    AdvertDialog.this.dismiss();
                    intent.putExtra("ec_url", url);
                    context.startActivity(intent);
                    break;
                case R.id.advert_cancel_img:
                    AdvertDialog.this.dismiss();
                    break;
            }
        }
    };

    /*
     * 保存广告对话框的对话时间
     */
    public static void SaveAdvertDialogTime(){
        Date nowTime = new Date();
        // The date has no time part, so every save made on the same day stores the same string.
        SimpleDateFormat time=new SimpleDateFormat("yyyyMMdd");
        String timeStr = time.format(nowTime);
        EcWebConfig.put(ApplicationBase.getInstance().getApplicationContext(), ADVERT_DIALOG_TIME, timeStr);
    }

    /*
     * 广告对话框显示逻辑->当前时间与记录时间是否相同
     * 相同->返回false 不显示，不相同->返回true 显示
     */
    public static boolean getAdvertDialogTime(){
        boolean isShow = false;
        String tempStr =  EcWebConfig.get(ApplicationBase.getInstance().getApplicationContext(), ADVERT_DIALOG_TIME);
        Date nowTime = new Date();
        SimpleDateFormat time=new SimpleDateFormat("yyyyMMdd");
        String timeStr = time.format(nowTime);
        // True whenever the stored date differs from today, including when a date from an earlier
        // day is stored.
        if(!tempStr.equals(timeStr)){
            isShow=true;
        }
        return isShow;
    }


}

/*
 * Shows a fixed menu of five discovery entries, each a tappable row with an icon and a right
 * arrow. onCreate registers this fragment as click listener on every row and fills in the icons.
 * onClick then routes by view id. Two rows open OpenWebActivity and one opens OpenGPSWebActivity,
 * each with a relative page path in the "ec_url" extra, while the shake and QR code rows open
 * native screens. No data is loaded or cached, so the response callbacks are empty.
 */
package com.galnerio.activity.home.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.briribex.common.conn.Response;
import com.galnerio.R;
import com.galnerio.activity.BaseFragment;
import com.galnerio.activity.im.CalcQRCodeActivity;
import com.galnerio.activity.im.ShakeActivity;
import com.galnerio.activity.web.OpenGPSWebActivity;
import com.galnerio.activity.web.OpenWebActivity;

public class IMQuanTalkFragment extends BaseFragment implements View.OnClickListener {
    private View vLayoutQuan;
    private View vLayoutShake;
    private View vLayoutQRcode;
    private View vLayoutNeary;
    private View vLayoutDaren;
    private ImageView vGroupQuanImg;
    private ImageView vGroupQuanRightImg;
    private ImageView vGroupShakeImg;
    private ImageView vGroupShakeRightImg;
    private ImageView vGroupQrcodeImg;
    private ImageView vGroupQrcodeRightImg;
    private ImageView vGroupNearyImg;
    private ImageView vGroupNearyRightImg;
    private ImageView vGroupDarenImg;
    private ImageView vGroupDarenRightImg;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_quan;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        vLayoutQuan = findViewById(R.id.fragment_im_quan_quan);
        vLayoutShake = findViewById(R.id.fragment_im_quan_shake);
        vLayoutQRcode = findViewById(R.id.fragment_im_quan_qrcode);
        vLayoutNeary = findViewById(R.id.fragment_im_quan_neary);
        vLayoutDaren = findViewById(R.id.fragment_im_quan_daren);

        // The five rows are used without null checks, so each must exist in fragment_im_quan; the
        // icon views below are optional and skipped when missing.
        vLayoutQuan.setOnClickListener(this);
        vLayoutShake.setOnClickListener(this);
        vLayoutQRcode.setOnClickListener(this);
        vLayoutNeary.setOnClickListener(this);
        vLayoutDaren.setOnClickListener(this);

        // Every row gets its own icon and the same right-arrow drawable, all set in code through
        // getBitDrawable.
        vGroupQuanImg = (ImageView) findViewById(R.id.group_quan_img);
        if (vGroupQuanImg != null) {
            vGroupQuanImg.setImageDrawable(getBitDrawable(R.drawable.group_quan));
        }
        vGroupQuanRightImg = (ImageView) findViewById(R.id.group_quan_right_img);
        if (vGroupQuanRightImg != null) {
            vGroupQuanRightImg.setImageDrawable(getBitDrawable(R.drawable.btn_arrow_right));
        }
        vGroupShakeImg = (ImageView) findViewById(R.id.group_shake_img);
        if (vGroupShakeImg != null) {
            vGroupShakeImg.setImageDrawable(getBitDrawable(R.drawable.group_shake));
        }
        vGroupShakeRightImg = (ImageView) findViewById(R.id.group_shake_right_img);
        if (vGroupShakeRightImg != null) {
            vGroupShakeRightImg.setImageDrawable(getBitDrawable(R.drawable.btn_arrow_right));
        }
        vGroupQrcodeImg = (ImageView) findViewById(R.id.group_qrcode_img);
        if (vGroupQrcodeImg != null) {
            vGroupQrcodeImg.setImageDrawable(getBitDrawable(R.drawable.group_qrcode));
        }
        vGroupQrcodeRightImg = (ImageView) findViewById(R.id.group_qrcode_right_img);
        if (vGroupQrcodeRightImg != null) {
            vGroupQrcodeRightImg.setImageDrawable(getBitDrawable(R.drawable.btn_arrow_right));
        }
        vGroupNearyImg = (ImageView) findViewById(R.id.group_neary_img);
        if (vGroupNearyImg != null) {
            vGroupNearyImg.setImageDrawable(getBitDrawable(R.drawable.group_neary));
        }
        vGroupNearyRightImg = (ImageView) findViewById(R.id.group_neary_right_img);
        if (vGroupNearyRightImg != null) {
            vGroupNearyRightImg.setImageDrawable(getBitDrawable(R.drawable.btn_arrow_right));
        }
        vGroupDarenImg = (ImageView) findViewById(R.id.group_daren_img);
        if (vGroupDarenImg != null) {
            vGroupDarenImg.setImageDrawable(getBitDrawable(R.drawable.group_daren));
        }
        vGroupDarenRightImg = (ImageView) findViewById(R.id.group_daren_right_img);
        if (vGroupDarenRightImg != null) {
            vGroupDarenRightImg.setImageDrawable(getBitDrawable(R.drawable.btn_arrow_right));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in the contact tab, every resume asks the host activity to sync contacts, though this
        // tab shows none.
        activity.onSyncContact();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isVisiable is set when the tab becomes visible and is not reset here when it is
            // hidden.
            isVisiable = true;
        }
    }

    @Override
    public void DealData(Response response) {

    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void cacheTask(Response response) {

    }

    @Override
    public void onClick(View v) {
        // Each case starts a new activity; any other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.fragment_im_quan_quan: {
                Intent intent = new Intent(getActivity(), OpenWebActivity.class);
                // Pages are named by a relative path under "ec_url"; the daren row below uses the
                // same extra with its own page.
                intent.putExtra("ec_url", "html/chat/find.html");
                startActivity(intent);
                break;
            }
            case R.id.fragment_im_quan_daren: {
                Intent intent = new Intent(getActivity(), OpenWebActivity.class);
                intent.putExtra("ec_url", "html/find/find_darenlist.html");
                startActivity(intent);
                break;
            }
            case R.id.fragment_im_quan_shake: {
                // Shake and QR code scanning open native screens that are given no extras.
                Intent yao = new Intent(getActivity(), ShakeActivity.class);
                startActivity(yao);
                break;
            }
            case R.id.fragment_im_quan_qrcode: {
                Intent sao = new Intent(getActivity(), CalcQRCodeActivity.class);
                startActivity(sao);
                break;
            }
            case R.id.fragment_im_quan_neary: {
                // Nearby friends use OpenGPSWebActivity instead of OpenWebActivity, still passing
                // the page through "ec_url".
                Intent intent = new Intent(getActivity(), OpenGPSWebActivity.class);
                intent.putExtra("ec_url", "html/me/nearfriend.html");
                startActivity(intent);
                break;
            }
            default:
                break;
        }

    }
}

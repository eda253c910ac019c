/*
 * Shows the activity_ppsystemdetail layout under a fixed title. initView does nothing and DealData
 * ignores every response, so the screen shows only what the layout holds.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.os.Bundle;

import com.briribex.common.conn.Response;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;

public class PPSystemDetailActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_ppsystemdetail;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {

    }

    @Override
    public String setTitle() {
        return "详情";
    }


    @Override
    public void DealData(Response response) {

    }

}

/*
 * Lets the user report another member by choosing one of five reasons and sending it as an HTTP
 * GET. onCreate reads the reported member's id from the "recentperson_url" extra, builds the
 * reason list and binds it to the adapter. onItemClick keeps at most one reason selected and
 * records its type in selectType. The title's send button runs the request on a new thread and, on
 * a non-null reply, posts to mhand, which shows a success toast and closes the screen.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.localdata.KxAppConfig;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.pay.weChatPay.weChatActivity.Util;
import com.galnerio.adapter.ComplaintAdapter;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.data.bean.ComplaintBean;
import com.galnerio.data.conn.Command;

import java.util.ArrayList;
import java.util.List;

public class ComplaintActivity extends BaseActivity implements IAdapterListener {


	private List<ComplaintBean> data;
	private ComplaintAdapter compadapter;
	private EcSlideTListView listview;
	/**
	 * Type of the selected reason, or an empty string when none is selected.
	 */
	private String selectType="";
	private String userid;

	@Override
	public int getLayoutId() {

		return R.layout.activity_complaint;
	}

	@Override
	public void onCreate(final Context context, final Bundle savedInstanceState) {
        Intent intent=getIntent();
        userid=intent.getStringExtra("recentperson_url");
		initData();
		initView();
	}

	private void initData() {
		// Reasons carry the types "1" to "5" in list order; status 0 means unselected and 1 means
		// selected.
		data= new ArrayList<ComplaintBean>();
		ComplaintBean complaint0=new ComplaintBean();
		complaint0.setName("广告");
		complaint0.setStatus(0);
		complaint0.setType("1");
		data.add(complaint0);
		ComplaintBean complaint1=new ComplaintBean();
		complaint1.setName("色情");
		complaint1.setStatus(0);
		complaint1.setType("2");
		data.add(complaint1);
		ComplaintBean complaint2=new ComplaintBean();
		complaint2.setName("骚扰");
		complaint2.setStatus(0);
		complaint2.setType("3");
		data.add(complaint2);
		ComplaintBean complaint3=new ComplaintBean();
		complaint3.setName("泄露隐私");
		complaint3.setStatus(0);
		complaint3.setType("4");
		data.add(complaint3);
		ComplaintBean complaint4=new ComplaintBean();
		complaint4.setName("其他");
		complaint4.setStatus(0);
		complaint4.setType("5");
		data.add(complaint4);
	}

	private void initView() {
		listview=(EcSlideTListView) findViewById(R.id.listview);
		compadapter=new ComplaintAdapter(this, data, this);
		listview.setAdapter(compadapter);
	}


	    @Override
	    protected void initTitle() {
	    	super.initTitle();
			btnTitleRight.setText("发送");
			btnTitleRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
				       // With no member id the tap does nothing, and with no reason selected only
				       // a prompt is shown.
				       if (userid!=null) {
						if ( StringUtil.isEmpty(selectType)) {
							ToastUtil.showToast(ComplaintActivity.this, "请选择一个类型");
						}else {
							// The query names the reported member as mmbid and the signed-in user
							// as mmbid2.
							String param="?tipoffs_target=mmb&tipoffs_reason="+selectType
									+"&mmbid="+userid+"&mmbid2="+KxAppConfig.getUserIdByUser();
							String url=Command.URI_COMPLAINT+param;
						String json=Util.httpGet(url);
						// A null reply leaves the screen open with no message.
						if (json!=null) {
							mhand.sendEmptyMessage(0);
							
						}
						}
					}
						}
					}).start();
				}
			});
		}
		@Override
		public String setTitle() {
			return "投诉";
		}
		@Override
		public void DealData(Response response) {
			
		}
		@Override
		public void onItemClick(int position) {
			ComplaintBean complaint=data.get(position);
			if (complaint!=null) {
				// Single selection: the clicked item's state is read, then every item is cleared
				// before the clicked one is updated, so tapping the selected item deselects it.
				int status=complaint.getStatus();
				for (int i = 0; i < data.size(); i++) {
					ComplaintBean item=data.get(i);
					item.setStatus(0);
				}
				if (status==0) {
					complaint.setStatus(1);
					selectType=complaint.getType();
				}else {
					complaint.setStatus(0);
					selectType="";
				}
		    	compadapter.notifyDataSetChanged();
			}
			
		}
		@Override
		public void onItemDeleteClick(int position) {
			
			
		}
		@Override
		public void OnItemReSendMsgClick(int position) {
		}
		/**
		 * Created while the activity is constructed on the main thread, so its messages run there.
		 * The worker thread hands the success result here instead of finishing the activity
		 * itself.
		 */
		private Handler mhand=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ToastUtil.showToast(ComplaintActivity.this, "举报成功");
			    finish();	
			};
		};
}

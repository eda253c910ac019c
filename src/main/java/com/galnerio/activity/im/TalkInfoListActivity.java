/*
 * Shows a group's member list, parsed from JSON in the intent, and lets the user open a member,
 * delete one or go add members. Deletion takes two steps: onItemDeleteClick stores the row in
 * currentIndex and sends the request after confirmation, then DealData removes that row when
 * command 2015 arrives. The add button passes the adapter's id list and the team id to
 * AddQunChatActivity, and any non-null result from it closes this screen with RESULT_OK. Responses
 * 2017 and 2019 whose team id matches teamid also close the screen.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.briribex.common.conn.JsonTools;
import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxMember;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.socket.bean.KaiXinCode;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMMemberInfoAdapter;
import com.galnerio.ui.widget.AlertDialogBase;

import java.util.ArrayList;
import java.util.List;

public class TalkInfoListActivity extends BaseActivity implements IAdapterListener {

    private EcSlideTListView listview;
	private IMMemberInfoAdapter memberAdapter;
    private Button rightbtn;
    private String teamid;

    /**
     * The adapter's backing list. It is only changed in place (clear, addAll, remove), so the
     * adapter sees the changes after notifyDataSetChanged.
     */
    private List<KxMember> data = new ArrayList<KxMember>();
	private List<Integer> idList = new ArrayList<Integer>();

    /**
     * -1 means no delete is pending. Any other value is the row waiting for a 2015 response.
     */
    private int currentIndex = -1;
	private boolean isAdmin = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_talkinfolist;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        initView();
    }

    private void initView(){
        rightbtn = (Button) findViewById(R.id.rightBtn);
        rightbtn.setVisibility(View.VISIBLE);
        listview = (EcSlideTListView) findViewById(R.id.listview);
        rightbtn.setBackgroundResource(R.drawable.add_right);
        rightbtn.setOnClickListener(onClick);

        String group = getIntent().getStringExtra("recentgroup_url");
        teamid = getIntent().getStringExtra("talkinfo_teamid_url");
		isAdmin = getIntent().getBooleanExtra("recentperson_isadmin", false);

        // Copied into the existing list, so data stays the single list instance handed to the
        // adapter below.
        List<KxMember> list = JsonTools.getBeanList(group, KxMember.class);
        data.clear();
        data.addAll(list);

		idList.clear();
        memberAdapter = new IMMemberInfoAdapter(TalkInfoListActivity.this, data, TalkInfoListActivity.this);
		// The admin flag comes only from the intent extra and defaults to false when it is absent.
		memberAdapter.setIsGroupAdmin(isAdmin);
        listview.setAdapter(memberAdapter);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rightBtn: {

					idList.clear();
					// Takes a fresh copy of the adapter's ids on each click. It is sent as
					// List.toString() text, such as [3, 7, 12], not as an int array.
					idList.addAll(memberAdapter.getIdList());

					Intent add = new Intent(TalkInfoListActivity.this,
							AddQunChatActivity.class);
					add.putExtra("talkinfo_idlist_url",
							idList.toString());
					add.putExtra("talkinfo_url", 2);
					add.putExtra("talkinfo_teamid_url", teamid);
					// The result comes back through onActivityResult under the same request code.
					startActivityForResult(add, KaiXinCode.CMD_REQUEST_ADDQUNCHAT);
                    break;
                }
            }
        }
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result for CMD_REQUEST_ADDQUNCHAT ends this screen with RESULT_OK, whatever
		// resultCode was.
		if (data != null) {
			switch (requestCode) {
			case KaiXinCode.CMD_REQUEST_ADDQUNCHAT: {

				Intent res = new Intent();
				setResult(RESULT_OK, res);
				finish();

				break;
			}
			}
		}
	}

    @Override
    public String setTitle() {
        return "群成员";
    }

    @Override
    public void DealData(Response rps) {
        switch (rps.getCommandID()) {
            case 2015: {//删除群成员
                // The guard stops a 2015 response with no pending delete from removing a row.
                // Resetting to -1 keeps a repeated response from removing the member that shifted
                // into the same index.
                if (currentIndex != -1) {
                    data.remove(currentIndex);
                    currentIndex = -1;
                }
                // Called even when no row was removed, so the list redraws on every 2015 response.
                memberAdapter.notifyDataSetChanged();
                break;
            }
            case 2017: {
                // When teamid is empty the message is never read and the screen stays open.
                // Otherwise only a matching team id closes it.
                if (!StringUtil.isEmpty(teamid)) {
                    KxMessage msg = rps.getObjectWhitKey("data", KxMessage.class);
                    if (msg != null && teamid.equals(msg.getTeamid())) {
                        finish();
                    }
                }
                break;
            }
            case 2019: {
                if (!StringUtil.isEmpty(teamid)) {
                    KxMessage msg = rps.getObjectWhitKey("data", KxMessage.class);
                    if (msg != null && teamid.equals(msg.getTeamid())) {
                        finish();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
		// position indexes data directly, so it must follow the adapter's row order.
		KxMember bean = data.get(position);
		if (bean != null) {
			Intent detail = new Intent(TalkInfoListActivity.this,
					ContactMemberInfoActivity.class);
			detail.putExtra("recentperson_url",
					JSON.toJSONString(bean));
			startActivity(detail);
		}
    }

    @Override
    public void onItemDeleteClick(int position) {
        final KxMember bean = data.get(position);
        if (bean != null) {
            // Stored before the dialog opens and not cleared on cancel. The row is removed only
            // when DealData handles command 2015.
            currentIndex = position;
            final AlertDialogBase alertDialogBase = new AlertDialogBase(TalkInfoListActivity.this);
            alertDialogBase.setMessage("是否删除该成员?");
            alertDialogBase.setTitle(R.string.dialog_text_title);
            alertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogBase.dismiss();
                    showProgress(null);
					// Sends the member id as a string together with the current user's id and this
					// group's teamid.
					KxRequestDataBase.sendDataByDeleteGroupMember(
							KxAppConfig.getUserIdByUser(),
							String.valueOf(bean.getMemberid()), teamid);
                }
            });
            alertDialogBase.addNegativeButton(getString(R.string.dialog_text_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogBase.dismiss();
                }
            });
            // Not cancelable, so the dialog closes only through its two buttons.
            alertDialogBase.setCancelable(false);
            alertDialogBase.show();
        }
    }

	@Override
	public void OnItemReSendMsgClick(int position) {

	}

    @Override
    protected void initTitle() {
        super.initTitle();
        btnTitleRight.setVisibility(View.INVISIBLE);
    }
}

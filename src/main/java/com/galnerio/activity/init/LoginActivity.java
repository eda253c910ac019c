/*
 * Takes a user name and password, checks that neither is empty, and sends a login request carrying
 * the name as typed and an MD5 hash of the password with a fixed suffix appended. The server reply
 * arrives in DealData. A login reply with a "member" object saves its member id and user history,
 * tells ApplicationBase the user is logged in, and moves on to the main screen.
 */
package com.galnerio.activity.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.util.MD5Util;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.ToastUtil;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.data.bean.LoginBean;
import com.galnerio.data.conn.Command;
import com.galnerio.data.conn.RequestData;
import com.galnerio.data.localdata.AppConfig;

/**
 * 类名称：登录页面
 * 类描述: 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    //申明布局控件
    //登录页面布局模块
    private EditText vUserNameEdit;   //用户名
    private EditText vUserPwdEdit;    //密码
    private Button vUserBtnLogin;  //提交

    /**
     * 页面初始化
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        //布局实例化

        vUserNameEdit = (EditText) findViewById(R.id.login_username_edit);
        vUserPwdEdit = (EditText) findViewById(R.id.login_userpwd_edit);
        vUserBtnLogin = (Button) findViewById(R.id.submit);
        // The activity handles its own clicks, and onClick validates the fields before sending.
        vUserBtnLogin.setOnClickListener(this);
    }

    /**
     * 获取布局文件ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String setTitle() {
        return "登录";
    }

    /**
     * 校验用户输入
     */
    private boolean onCheckConfirm() {
        // Starts as rejected and becomes false only when both fields are non-empty, so true means
        // the input failed. The name is checked first, so with both fields empty only the name
        // prompt appears.
        boolean isWrong = true;
        // The soft keyboard is hidden on every submit, whether validation passes or not.
        hideSoftInput(vUserNameEdit);
        hideSoftInput(vUserPwdEdit);
        String strUserName = vUserNameEdit.getText().toString();
        if (StringUtil.isEmpty(strUserName)) {
            ToastUtil.showToast(this, getString(R.string.dlg_tipinfo_loginnametip));
        } else {
            String strUserPwd = vUserPwdEdit.getText().toString();
            if (StringUtil.isEmpty(strUserPwd)) {
                ToastUtil.showToast(this, getString(R.string.dlg_tipinfo_loginpwdtip));
            } else {
                isWrong = false;
            }
        }
        return isWrong;
    }

    /**
     * 发送用户登录请求
     */
    private void onSendLogin() {
        String strName = vUserNameEdit.getText().toString();
        String strPwd = vUserPwdEdit.getText().toString();
        // The password is never put into the request as typed: the fixed suffix is appended and
        // the result is MD5-hashed.
        Request request = RequestData.getRequestByLogin(strName, MD5Util.MD5(strPwd + "LOGIN_PWD_SALT_PLACEHOLDER"));
        sendData(request);
    }

    /**
     * 解析服务器端返回的数据
     *
     * @param response
     */
    @Override
    public void DealData(Response response) {
        switch (response.getCommandID()) {
            case Command.COMMANDID_LOGIN:
                //申明实体类 LoginBean
                LoginBean loginBean = response.getObjectWhitKey("member",LoginBean.class);
                // A reply without a usable "member" object leaves this screen as it is and shows
                // no message.
                if (loginBean!=null ) {
                    AppConfig.put("lst_mmbid", loginBean.getMmbid());
                    AppConfig.addUsersHis(loginBean);
                    ApplicationBase.getInstance().login( loginBean.getMmbid());
                    goMain();
                }
                break;
        }
    }

    /**
     * 按钮触发事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:          //用户登录
                // onCheckConfirm returns true for bad input, hence the negation.
                if (!onCheckConfirm()) {
                    onSendLogin();
                }
                break;
            default:
                break;
        }
    }
    private void goMain(){
        Intent login = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(login);
        // MainActivity is started before this screen is closed through onFinish.
        onFinish();
    }
}

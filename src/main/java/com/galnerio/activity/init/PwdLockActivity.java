/*
 * Runs a four-digit PIN lock whose mode comes from the "type" extra. With "1" it sets a PIN, asked
 * for twice, or checks one already stored; with "0" it checks the stored PIN and removes it; with
 * no type it guards app entry. Digit presses go from onTouch to EditString, which keeps up to four
 * digits in sInputStr, lights one dot each and, on the fourth, branches on type, the PIN read at
 * creation and the confirmation fields. The lock flag, the PIN and a used flag persist in
 * EcWebConfig. When a type is set, finishing reports success (0) and a back press reports failure
 * (-1) to the web view in ParamPublic, which is then cleared.
 */
package com.galnerio.activity.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.org.widget.webview.price.EcPriceMode;
import com.briribex.org.widget.webview.utils.EcResourceUtil;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.home.MainActivity;
import com.galnerio.activity.pay.ParamPublic;
import com.galnerio.activity.web.EcWebDealData;
import com.galnerio.data.bean.LoginBean;
import com.galnerio.ui.widget.AlertDialogBase;

/**
 *
 *@类名称 ：PwdLockActivity
 *@类描述 ：密码锁界面
 */
public class PwdLockActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    public ImageButton imageButton_1, imageButton_2, imageButton_3, imageButton_4, imageButton_5, imageButton_6, imageButton_7, imageButton_8, imageButton_9, imageButton_0;
    public Button imageButton_Delete;
    public TextView tRemindView;//密码锁提示框
    public TextView tForgetPassword;//密码锁忘记密码
    public ImageView imageview_1, imageview_2, imageview_3, imageview_4;  //密码锁背景图
    public StringBuffer sModifyPwd = new StringBuffer("    ");
    /**
     * Only "0" opens MainActivity after a correct PIN on the entry path. Any other value,
     * including null, just closes the lock.
     */
    public String sInitGoto;//标志：0，登录后跳转首页；1：其他
    /**
     * Snapshot of the stored PIN taken in onCreate. Saves made on this screen do not update it, so
     * the branch that EditString chooses stays fixed for the life of the screen.
     */
    public String sSharePwd = "";  //密码锁共享密码字符串
    /**
     * Holds at most four characters: EditString cuts it to four, and DelString removes the last
     * one.
     */
    public String sInputStr = "";     //密码锁输入的字符串
    /**
     * Setting a PIN takes two entries, held here and in sSecondPwd. On a mismatch only the second
     * is reset, so later entries keep being compared with the first.
     */
    public String sFristPwd = "";   //两次密码判断（第一次）
    public String sSecondPwd = "";  //两次密码判断（第二次）
    /**
     * Also selects the callback text sent on finish and on back. Null, meaning the extra is
     * absent, selects the entry-lock branches.
     */
    private String type;  //0:关闭密码锁   1：开启密码锁

    /**
     * IS_NEED holds "0" after a PIN is set and "1" after removal. USELOCK is set to "1" on close.
     * KEY_STRING holds the PIN, or an empty string once it is removed.
     */
    public final static String PASS_LOSE_KEY_STRING = "PASS_LOSE_KEY_STRING";  //保存读取锁密码
    public final static String PASS_LOSE_IS_NEED = "PASS_LOSE_IS_NEED";   //保存读取是否需要锁
    public final static String PASS_LOSE_USELOCK = "PASS_LOSE_USELOCK";    //保存读取锁是否打开过
    public final static String PASS_LOSE_KEY_INFO = "PASS_LOSE_KEY_INFO";  //保存读取锁提示信息

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        sInitGoto=getIntent().getStringExtra("initGoto");
        sSharePwd = getLockPwd();
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pwd_lock;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void DealData(Response response) {
    }

    public void initView() {
        imageButton_1 = (ImageButton) findViewById(R.id.pwd_lock_img1);
        imageButton_2 = (ImageButton) findViewById(R.id.pwd_lock_img2);
        imageButton_3 = (ImageButton) findViewById(R.id.pwd_lock_img3);
        imageButton_4 = (ImageButton) findViewById(R.id.pwd_lock_img4);
        imageButton_5 = (ImageButton) findViewById(R.id.pwd_lock_img5);
        imageButton_6 = (ImageButton) findViewById(R.id.pwd_lock_img6);
        imageButton_7 = (ImageButton) findViewById(R.id.pwd_lock_img7);
        imageButton_8 = (ImageButton) findViewById(R.id.pwd_lock_img8);
        imageButton_9 = (ImageButton) findViewById(R.id.pwd_lock_img9);
        imageButton_0 = (ImageButton) findViewById(R.id.pwd_lock_img0);
        imageButton_Delete = (Button) findViewById(R.id.pwd_lock_img_del);  //删除密码
        imageview_1 = (ImageView) findViewById(R.id.pwd_img_view1);
        imageview_2 = (ImageView) findViewById(R.id.pwd_img_view2);
        imageview_3 = (ImageView) findViewById(R.id.pwd_img_view3);
        imageview_4 = (ImageView) findViewById(R.id.pwd_img_view4);
        tRemindView = (TextView) findViewById(R.id.pwd_lock_remind_text);
        tForgetPassword = (TextView) findViewById(R.id.pwd_lock_forget_text);
        tForgetPassword.setOnClickListener(this);
        // The forgot-password link shows only when a PIN is stored. Its dialog logs the user out
        // and removes the lock.
        if (sSharePwd != null && !"".equals(sSharePwd)) {
            tForgetPassword.setVisibility(View.VISIBLE);
        } else {
            tForgetPassword.setVisibility(View.GONE);
        }
        imageButton_1.setOnTouchListener(this);
        imageButton_2.setOnTouchListener(this);
        imageButton_3.setOnTouchListener(this);
        imageButton_4.setOnTouchListener(this);
        imageButton_5.setOnTouchListener(this);
        imageButton_6.setOnTouchListener(this);
        imageButton_7.setOnTouchListener(this);
        imageButton_8.setOnTouchListener(this);
        imageButton_9.setOnTouchListener(this);
        imageButton_0.setOnTouchListener(this);
        imageButton_1.setOnClickListener(this);
        imageButton_2.setOnClickListener(this);
        imageButton_3.setOnClickListener(this);
        imageButton_4.setOnClickListener(this);
        imageButton_5.setOnClickListener(this);
        imageButton_6.setOnClickListener(this);
        imageButton_7.setOnClickListener(this);
        imageButton_8.setOnClickListener(this);
        imageButton_9.setOnClickListener(this);
        imageButton_0.setOnClickListener(this);
        imageButton_Delete.setOnClickListener(this);
        sRuteText();
    }

    //判断密码锁提示框显示状态
    public void sRuteText() {
        // Sets the hint line. Type "1" leaves it blank, and type "0" with a stored PIN asks for
        // the PIN to confirm removal.
        if ("1".equals(type) && (sSharePwd == null || "".equals(sSharePwd))) {
            tRemindView.setText("");
        }
        if ("1".equals(type) && (sSharePwd != null || !"".equals(sSharePwd))) {

            tRemindView.setText("");
        } else if ("0".equals(type) && (sSharePwd != null && !"".equals(sSharePwd))) {
            tRemindView.setText("请输入隐私密码,确认取消");
        } else if ("0".equals(type) && (sSharePwd == null && "".equals(sSharePwd))) {
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pwd_lock_forget_text: //忘记密码
                showLogoutDialog();
                break;
            case R.id.pwd_lock_img_del: //删除密码
                DelString();
                break;
        }

    }

    /**
     * 密码锁输入一位数字
     *
     * @param s
     * @return
     */
    public String EditString(String s) {
        sInputStr = sInputStr + s;
        int len = sInputStr.length();
        // len is measured before truncation, so a fifth digit is cut off and, because len is then
        // 5, the check below is skipped. For example, "1234" plus "5" stays "1234" and nothing is
        // re-evaluated, so after a wrong PIN the user must delete digits before retyping.
        if (len > 4) {
            try {
                sInputStr = sInputStr.substring(0, 4);
            } catch (Exception e) {
            }
        }
        // Lights the dot that matches the new length. Once input is full, only dot four is set
        // again.
        switch (sInputStr.length()) {
            case 1:
                imageview_1.setImageResource(R.drawable.pwd_lock_bg);
                break;
            case 2:
                imageview_2.setImageResource(R.drawable.pwd_lock_bg);
                break;
            case 3:
                imageview_3.setImageResource(R.drawable.pwd_lock_bg);
                break;
            case 4:
                imageview_4.setImageResource(R.drawable.pwd_lock_bg);
                break;
        }
        // The fourth digit runs at most one branch, chosen by type, by whether a PIN was stored at
        // creation, and by the confirmation state.
        if (len == 4) {
            // Keeps the first entry, then clears the input and the dots so the same four slots
            // take the confirmation.
            if ("1".equals(type) && (sSharePwd == null || "".equals(sSharePwd)) && "".equals(sFristPwd)) { //第一次输入密码
                sFristPwd = sInputStr;
                tRemindView.setText("请再次输入密码");
                sInputStr = "";
                clearImage(); //清空界面
            } else if ("1".equals(type) && (sSharePwd == null || "".equals(sSharePwd)) && !"".equals(sFristPwd) && "".equals(sSecondPwd)) { //第二次输入密码
                // A matching second entry writes IS_NEED "0" and the PIN, then closes. For
                // example, "1234" followed by "1234" stores "1234".
                sSecondPwd = sInputStr;
                if (sFristPwd.equals(sSecondPwd)) {    //两次输入的密码一致，保存锁信息
                    SaveInfo("0");
                    SaveLosePwd(sSecondPwd);
                    onFinish();//确认密码后，跳出密码锁页面
                } else {
                    // Only the second entry and the input are reset. sFristPwd stays, so "1234",
                    // then "1243" (rejected), then "1234" is accepted.
                    sSecondPwd = "";
                    sInputStr = "";
                    tRemindView.setText("两次输入的密码不匹配");
                    clearImage(); //清空界面
                }
            } else if ("1".equals(type) && (sSharePwd != null && !"".equals(sSharePwd))) {  //已经设置密码锁情况下，直接开启锁
                // Enabling when a PIN already exists only verifies it. Nothing is written here,
                // though onFinish still records use and reports success.
                if (sInputStr.equals(sSharePwd)) {
                    onFinish();
                } else {
                    // On a wrong PIN the dots and the input are left as they are.
                    tRemindView.setText("密码错误");
                }
            } else if ("0".equals(type) && (sSharePwd != null && !"".equals(sSharePwd))) {  //已经设置密码锁情况下，验证密码后关闭锁
                if (sInputStr.equals(sSharePwd)) {
                    // A correct PIN removes the lock by setting the flag to "1" and storing an
                    // empty PIN.
                    SaveInfo("1");
                    SaveLosePwd("");
                    onFinish();
                } else {
                    tRemindView.setText("密码错误");
                }
            } else if ("0".equals(type) && (sSharePwd == null || "".equals(sSharePwd))) {  //未设置密码锁情况下，直接关闭锁
                // With no stored PIN there is nothing to verify, so any four digits clear the flag
                // and close.
                SaveInfo("1");
                SaveLosePwd("");
                onFinish();
            } else if (type==null && ((sSharePwd == null || "".equals(sSharePwd)))) {  //进入APP时的密码锁
                // The entry lock with no stored PIN closes on any four digits.
                onFinish();
            }else if (type==null && (sSharePwd != null && !"".equals(sSharePwd))) {  //进入APP时的密码锁
                if (sInputStr.equals(sSharePwd)) {
                    // Only initGoto "0" opens MainActivity, through goMain, before closing.
                    if("0".equals(sInitGoto)){
                        goMain();
                    }
                    onFinish();
                }else{
                    tRemindView.setText("密码错误");
                }

            }
        }
        return sInputStr;
    }

    public void clearImage() {
        imageview_1.setImageResource(R.drawable.pwd_lock_line);
        imageview_2.setImageResource(R.drawable.pwd_lock_line);
        imageview_3.setImageResource(R.drawable.pwd_lock_line);
        imageview_4.setImageResource(R.drawable.pwd_lock_line);
    }

    public String DelString() {
        int len = sInputStr.length();
        // Resets the dot for the current last digit before shortening the input. For example,
        // "123" resets dot three and leaves "12". Empty input changes nothing.
        switch (len) {
            case 1:
                imageview_1.setImageResource(R.drawable.pwd_lock_line);
                break;
            case 2:
                imageview_2.setImageResource(R.drawable.pwd_lock_line);
                break;
            case 3:
                imageview_3.setImageResource(R.drawable.pwd_lock_line);
                break;
            case 4:
                imageview_4.setImageResource(R.drawable.pwd_lock_line);
                break;
        }
        if (len > 0) {
            try {
                sInputStr = sInputStr.substring(0, len - 1);
            } catch (Exception e) {
                sInputStr = "";
            }
        }
        return sInputStr;
    }

    /**
     * 锁信息保存
     *
     * @param tempStr
     */
    public void SaveInfo(String tempStr) {
        EcWebConfig.put(this, PASS_LOSE_IS_NEED, tempStr);
    }

    /**
     * 获取设备是否启用锁
     *
     * @return
     */
    public static boolean getPwdLoseInfo() {
        // Defaults to true. Only a stored "0", which setting a PIN writes, makes this false; a
        // missing value or "1" gives true.
        boolean bResult = true;
        String tempStr = EcWebConfig.get(ApplicationBase.getInstance().getApplicationContext(), PASS_LOSE_IS_NEED);
        if ("0".equals(tempStr)) {
            bResult = false;
        }
        return bResult;
    }

    /**
     * 锁使用信息保存
     *
     * @param tempStr
     */
    public static void SaveLockUse(String tempStr) {
        // Static and uses the application context, so callers need no instance of this screen.
        EcWebConfig.put(ApplicationBase.getInstance().getApplicationContext(), PASS_LOSE_USELOCK, tempStr);
    }

    /**
     * 获取密码锁是否使用过
     *
     * @return
     */
    public static boolean getLockUse() {
        // True only for a stored "0". Within this class the key is only ever set to "1".
        boolean bResult = false;
        String tempStr = EcWebConfig.get(ApplicationBase.getInstance().getApplicationContext(), PASS_LOSE_USELOCK);
        if ("0".equals(tempStr)) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * 保存锁密码
     *
     * @param tempStr
     */
    public void SaveLosePwd(String tempStr) {
        // An empty string removes the PIN, and the emptiness checks in this class treat that as no
        // PIN.
        EcWebConfig.put(this, PASS_LOSE_KEY_STRING, tempStr);
    }

    /**
     * 获取锁密码
     *
     * @return
     */
    public String getLockPwd() {
        return EcWebConfig.get(this, PASS_LOSE_KEY_STRING);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = false;
        // Only a back press with a type set is handled and passed to super. Any other key, or back
        // on the entry lock, returns false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !StringUtil.isEmpty(type)) {
            if (type.equals("0")) {  //关闭密码锁--失败
                if (ParamPublic.ecWebView != null) {
                    ParamPublic.ecWebView.loadPriceExcCallBack(EcPriceMode.Price_CallAppPwdLock, -1, "关闭失败", "");
                }
            } else if (type.equals("1")) {  //打开密码锁--失败
                if (ParamPublic.ecWebView != null) {
                    ParamPublic.ecWebView.loadPriceExcCallBack(EcPriceMode.Price_CallAppPwdLock, -1, "打开失败", "");
                }
            }
            // The shared web view is cleared before super, so any later onFinish skips its success
            // callback.
            SaveLockUse("1");
            ParamPublic.ecWebView = null;
            bResult = super.onKeyDown(keyCode, event);
        }
        return bResult;
    }

    @Override
    protected void onFinish() {
        // Runs on every close path, including the success branches of EditString, goMain and the
        // logout dialog.
        SaveLockUse("1");
        // The callback is sent first and the ParamPublic fields are cleared afterwards, so a
        // second onFinish sends nothing.
        if (!StringUtil.isEmpty(type)) {
            if (type.equals("0")) {  //关闭密码锁--成功
                if (ParamPublic.ecWebView != null) {
                    ParamPublic.ecWebView.loadPriceExcCallBack(ParamPublic.ecPriceMode, 0, "关闭成功", "");
                }
            } else if (type.equals("1")) {  //打开密码锁--成功
                if (ParamPublic.ecWebView != null) {
                    ParamPublic.ecWebView.loadPriceExcCallBack(ParamPublic.ecPriceMode, 0, "打开成功", "");
                }
            }
            ParamPublic.ecWebView = null;
            ParamPublic.ecPriceMode = null;
        }
        super.onFinish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Digits are entered on touch-down, not on click; onClick has no case for the digit ids.
        switch (view.getId()) {
            case R.id.pwd_lock_img1:   //1
                setImageBgAndContent(view, motionEvent, "1");
                break;
            case R.id.pwd_lock_img2:  //2
                setImageBgAndContent(view, motionEvent, "2");
                break;
            case R.id.pwd_lock_img3:  //3
                setImageBgAndContent(view, motionEvent, "3");
                break;
            case R.id.pwd_lock_img4: //4
                setImageBgAndContent(view, motionEvent, "4");
                break;
            case R.id.pwd_lock_img5: //5
                setImageBgAndContent(view, motionEvent, "5");
                break;
            case R.id.pwd_lock_img6: //6
                setImageBgAndContent(view, motionEvent, "6");
                break;
            case R.id.pwd_lock_img7: //7
                setImageBgAndContent(view, motionEvent, "7");
                break;
            case R.id.pwd_lock_img8:  //8
                setImageBgAndContent(view, motionEvent, "8");
                break;
            case R.id.pwd_lock_img9: //9
                setImageBgAndContent(view, motionEvent, "9");
                break;
            case R.id.pwd_lock_img0: //0
                setImageBgAndContent(view, motionEvent, "0");
                break;
        }

        // Returning false lets the button's own touch handling and its click listener still run.
        return false;
    }

    /**
     * 设置数字按键的按下/抬起图片，按下时输入该数字
     *
     * @param view
     * @param motionEvent
     * @param sDrawableId
     */
    public void setImageBgAndContent(View view, MotionEvent motionEvent, String sDrawableId) {
        // Drawable names are built from the digit. For example, "7" gives "pwd_lock_bg_7" on press
        // and "pwd_lock_7" on release, and the digit is entered only on press.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { //按下
            ((ImageButton) view).setImageResource(EcResourceUtil.getDrawableId(getApplicationContext(), "pwd_lock_bg_" + sDrawableId));
            EditString(sDrawableId);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {  //抬起
            ((ImageButton) view).setImageResource(EcResourceUtil.getDrawableId(getApplicationContext(), "pwd_lock_" + sDrawableId));
        }


    }
    private void goMain(){
        // Sends the messaging login before starting MainActivity and closing.
        sendIMLogin();
        Intent login = new Intent(PwdLockActivity.this, MainActivity.class);
        startActivity(login);
        onFinish();
    }
    private void sendIMLogin(){
        String userid = EcWebConfig.get(PwdLockActivity.this, "lst_mmbid");

        // Skipped when no member id is stored, or when it is "0", which the logout dialog writes.
        if(!StringUtil.isEmpty(userid)&&!userid.equals("0")){
            String loginData =EcWebConfig.get(PwdLockActivity.this, "lst_member");
            if(!StringUtil.isEmpty(loginData)){
                // The saved member JSON is parsed with fastjson, and only its mobile field is
                // sent, together with a fixed second argument.
                LoginBean loginBean=JSON.parseObject(loginData, LoginBean.class);
                if(loginBean!=null){
                    KxRequestDataBase.sendDataByLogin(loginBean.getMobile(),"111111");
                }
            }
        }
    }

    /**
     * 退出登录提示框
     */
    private void showLogoutDialog() {
        final AlertDialogBase alertDialogBase = new AlertDialogBase(this);
        alertDialogBase.setMessage("点击确定将退出当前登录，并去除密码锁，是否继续？");
        alertDialogBase.setTitle(R.string.dialog_text_title);
        alertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order: dismiss, log out, clear the lock flag and PIN, store "0" as the
                        // member id, then close through onFinish, which also reports to any web
                        // view.
                        alertDialogBase.dismiss();
                        //退出帐户
                        EcWebDealData.TriggerLogout();
                        //去除锁密码
                        SaveInfo("1");//1代表没锁
                        SaveLosePwd("");
                        //保存本地
                        EcWebConfig.put(getApplicationContext(), "lst_mmbid", "0");
                        onFinish();//跳出密码锁页面
                    }

                });
        alertDialogBase.addNegativeButton(getString(R.string.dialog_text_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogBase.dismiss();
                    }
                });
        // Not cancelable, so only the two buttons close it.
        alertDialogBase.setCancelable(false);
        alertDialogBase.show();
    }
}

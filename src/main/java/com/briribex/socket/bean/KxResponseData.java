/*
 * Reads the result code and command id from decoded server messages held as DynamicBean, and
 * handles pushed notifications. isSuccess accepts only returncode 200 and shows the server's
 * returnmsg as a toast for any other code. dealNotifyMsg does nothing until a user id is stored,
 * and it acts only on the peer-to-peer send acknowledgement.
 */
package com.briribex.socket.bean;

import com.briribex.activity.EcBaseActivity;
import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.conn.Response;
import com.briribex.common.util.MessageManager;
import com.briribex.common.util.ToastUtil;
import com.briribex.data.bean.KxMessageBack;
import com.briribex.data.localdata.KxAppConfig;

import org.lorrevio.blue.model.DynamicBean;

public class KxResponseData {

    /**
     * A null bean returns false with no toast; any other code, such as 0, returns false and toasts
     * returnmsg.
     */
    public static boolean isSuccess(DynamicBean entityObject) {
        boolean isSuccess = false;
        if (entityObject != null) {
            int returnCode = entityObject.getInteger("returncode");
            String returnMessage = entityObject.getString("returnmsg");
            switch (returnCode) {
                case 200:
                    isSuccess = true;
                    break;
                default:
                    ToastUtil.showToast(ApplicationBase.getInstance().getApplicationContext(), returnMessage);
                    break;
            }
        }
        return isSuccess;
    }

    public static int getCommandId(DynamicBean entityObject) {
        int cmdId = 0;
        if (entityObject != null) {
            // A missing cmdid gives the default 0, the same value a null bean gives.
            cmdId = entityObject.getInteger("cmdid", 0);
        }
        return cmdId;
    }

    public static void dealNotifyMsg(EcBaseActivity mEcBaseActivity, Response response) {
        if (KxAppConfig.getUserIdByUser() == null)
            return;

        switch (response.getCommandID()) {
            case KaiXinCode.CMD_CODE_MESSAGE_SEND_P2P_OK:
                KxMessageBack kxMessageBack = response.getObjectWhitKey(
                        "data", KxMessageBack.class);
                // The acknowledgement's msgkey goes to MessageManager.updataMessage; a missing
                // data object is ignored.
                if (kxMessageBack != null) {
                    String msgkey = kxMessageBack.getMsgkey();
                    MessageManager.getInstance().updataMessage(msgkey);
                }
                break;

            default:
                break;
        }
    }

}

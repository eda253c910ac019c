package com.briribex.common.jpushmsg;

import android.content.Intent;

public interface EcJPushMsgInterface {
	/**
	 * @param extras a HashMap of the broadcast's extras (for example "cn.jpush.android.MSG_ID")
	 */
	void onEcJPushMsgNotify(Intent intent, EcJPushMsgEntity ecJPushMsgEntity, Object extras);
}

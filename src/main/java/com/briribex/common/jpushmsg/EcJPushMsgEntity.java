package com.briribex.common.jpushmsg;

/**
 * What a push broadcast reports.
 */
public enum EcJPushMsgEntity {
	Type_Registration,
	Type_MessageReceived,
	Type_NotificationReceived,
	Type_NotificationOpened
}

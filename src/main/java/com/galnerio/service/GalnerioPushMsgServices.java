package com.galnerio.service;

import com.briribex.common.jpushmsg.EcJPushMsgReceiver;

/**
 * 推送消息使用的service
 */
public class GalnerioPushMsgServices extends EcJPushMsgReceiver {

}

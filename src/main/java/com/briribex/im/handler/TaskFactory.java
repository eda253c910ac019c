/*
 * Maps a decoded socket packet to the task that handles it. Callers obtain the single factory
 * through getIns and pass the packet to newTask. newTask reads the "cmdid" integer and builds the
 * matching AbsTask subclass with that id and the same packet. Running the returned task is left to
 * the caller.
 */
package com.briribex.im.handler;

import com.briribex.socket.bean.KaiXinCode;

import org.lorrevio.blue.model.DynamicBean;

public class TaskFactory {

	private static TaskFactory ins;
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static TaskFactory getIns(){
		if(ins == null){
			ins = new TaskFactory();
		}return ins;
	}
	
	private TaskFactory(){
		
	}
	
	public AbsTask newTask(DynamicBean dbean){
		// A null packet yields null instead of a task, so callers must check before running it.
		if(dbean == null) return null;
		AbsTask task = null;
		int icmdid = dbean.getInteger("cmdid");
		switch(icmdid){
		/* 接收私聊消息 */
		case KaiXinCode.CMD_CODE_MESSAGE_RECEIVE_P2P:
			task = new MessageReceiveTask(icmdid, dbean);
			break;
			
		/* 已读回执 */
		case KaiXinCode.CMD_CODE_MESSAGE_SEND_P2P_OK:
			task = new MessageReceiveBackTask(icmdid, dbean);
			break;
			
		/* 同步通信 */
		case KaiXinCode.CMD_CODE_GET_CONTACTS:
			task = new MessageReceiveContactTask(icmdid, dbean);
			break;
			
		/* 加好友 */
		case KaiXinCode.CMD_CODE_RECEIVE_FRIEND_REQ:
			task = new MessageReceiveAddFriendTask(icmdid, dbean);
			break;
			
		/* 同意加好友 */
		case KaiXinCode.CMD_CODE_AGREE_FRIEND:
			task = new MessageReceiveAgreeFriendTask(icmdid, dbean);
			break;
			
		/* 接收群聊消息 */
		case KaiXinCode.CMD_CODE_MESSAGE_RECEIVE_P2T_SEND:
			task = new MessageReceiveGroupTask(icmdid, dbean);
			break;
		
		/* 群通知 */
		case KaiXinCode.CMD_CODE_GROUP_PUSH:
			task = new MessageReceiveAddGroupTask(icmdid, dbean);
			break;
		
		/* 接收 XXT 类型消息 */
		case KaiXinCode.CMD_CODE_XXT_RECEIVE_P2P:
			task = new MessageReceiveXXTTask(icmdid, dbean);
			break;
		
		/* 接收解散群消息*/
		case KaiXinCode.CMD_CODE_DISSOLUTION_GROUP:
			task = new MessageReceiveDissolutionGroupTask(icmdid, dbean);
			break;
		
		/* 接收踢出群消息*/
		case KaiXinCode.CMD_CODE_NOTICE_GROUPOUT:
			task = new MessageReceiveOutOfGroupTask(icmdid, dbean);
			break;
			
		/* 创建微服务聊天界面 */
		case 1201:
			task =new MessageReceiveCreateServiceChat(icmdid, dbean);
			break;
			
		/* 系统拉取信息 */
		case KaiXinCode.CMD_CODE_SYSTEMINFORMATION:
			task = new MessageReceiveSystemPullInformation(icmdid, dbean);
			break;
			/* 系统信息(自定义) */
		case KaiXinCode.CMD_CODE_MESSAGE_CUSTOMIZE:
			task = new MessageReceiveCustomizeTask(icmdid, dbean);
			break;
		// Unmatched command ids fall back to DefaultTask, so newTask returns null only for a null
		// packet.
		default:
			task = new DefaultTask(icmdid, dbean);
			break;
		}
		return task;
	}
}

package com.briribex.im.handler;

import org.lorrevio.blue.model.DynamicBean;

/**
 * Maps an incoming packet's cmdid to the task that handles it.
 */
public class TaskFactory {

	private static TaskFactory ins;
	
	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static TaskFactory getIns(){
		if(ins == null){
			ins = new TaskFactory();
		}return ins;
	}
	
	private TaskFactory(){
		
	}
	
	/**
	 * Returns null only for a null bean; any unmatched cmdid gets a DefaultTask, so a non-null
	 * bean always yields a task.
	 */
	public AbsTask newTask(DynamicBean dbean){
		if(dbean == null) return null;
		AbsTask task = null;
		// The same cmdid is passed on to each task's constructor.
		int icmdid = dbean.getInteger("cmdid");
		switch(icmdid){
		/* 接收私聊消息 */
		case 2001:
			task = new MessageReceiveTask(icmdid, dbean);
			break;
			
		/* 已读回执 */
		case 2002:
			task = new MessageReceiveBackTask(icmdid, dbean);
			break;
			
		/* 同步通信 */
		case 1003:
			task = new MessageReceiveContactTask(icmdid, dbean);
			break;
			
		/* 加好友 */
		case 1012:
			task = new MessageReceiveAddFriendTask(icmdid, dbean);
			break;
			
		/* 同意加好友 */
		case 1015:
			task = new MessageReceiveAgreeFriendTask(icmdid, dbean);
			break;
			
		/* 接收群聊消息 */
		case 2003:
			task = new MessageReceiveGroupTask(icmdid, dbean);
			break;
		
		/* 群通知 */
		case 2010:
			task = new MessageReceiveAddGroupTask(icmdid, dbean);
			break;
		
		/* 接收 XXT 类型消息 */
		case 4001:
			task = new MessageReceiveXXTTask(icmdid, dbean);
			break;
		
		/* 接收解散群消息*/
		case 2019:
			task = new MessageReceiveDissolutionGroupTask(icmdid, dbean);
			break;
		
		/* 接收踢出群消息*/
		case 2017:
			task = new MessageReceiveOutOfGroupTask(icmdid, dbean);
			break;
			
		/* 创建微服务聊天界面 */
		case 1201:
			task =new MessageReceiveCreateServiceChat(icmdid, dbean);
			break;
			
		/* 系统拉取信息 */
		case 2026:
			task = new MessageReceiveSystemPullInformation(icmdid, dbean);
			break;
			/* 系统信息(自定义) */
		case 2014:
			task = new MessageReceiveCustomizeTask(icmdid, dbean);
			break;
		default:
			task = new DefaultTask(icmdid, dbean);
			break;
		}
		return task;
	}
}

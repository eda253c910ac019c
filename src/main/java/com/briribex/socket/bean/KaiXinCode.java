/*
 * Holds the numeric codes used by the socket and HTTP layers. Status codes sit in the 100s and
 * 200s. Action codes are grouped by thousands: the 1000s for account and contact commands, the
 * 2000s for messages and groups, the 3000s for the circle feed and friend labels, and the 4000s
 * for the public-account channel. KxRequestDataBase puts these values into the action of each
 * outgoing Remote, and it also uses them in the connection-failure and logout objects it returns.
 * Every field here is implicitly public static final because it sits in an interface, including
 * the ones written without modifiers.
 */
package com.briribex.socket.bean;

/**
 * Declares only constants and no methods. Most codes are short, and they widen to int without a
 * cast wherever an int action code is expected, as in KxRequestDataBase.returnSendData.
 */
public interface KaiXinCode {
	/**
	 * 网络问题
	 */
	public static final short NET_WORK = 100;
	/**
	 * 网络不可用
	 */
	public static final short NET_WORK_CONN_ERROR = 101;
	/**
	 * 网络连接错误
	 */
	public static final short NET_WORK_ERROR = 102;
	/**
	 * 返回正常
	 */
	public static final short RETURN_SUCCESS = 200;
	/**
	 * 返回报错
	 */
	public static final short RETURN_ERROR = 201;
	/**
	 * 账号存在
	 */
	public static final short RETURN_ERROR_ACCOUNT_REPEAT = 202;
	/**
	 * 账号密码未找到或有差
	 */
	public static final short RETURN_ERROR_NOT_FOUND = 203;
	/**
	 * 账号密码暂时不匹配
	 */
	public static final short RETURN_ERROR_MISMATCH = 204;
	/**
	 * 暂不支持
	 */
	public static final short RETURN_ERROR_INABILITY = 205;
	/**
	 * 服务返回1000
	 */
	public static final short CMD_CODE = 1000;
	/**
	 * 注册1001
	 */
	public static final short CMD_CODE_REGISATION = 1001;
	/**
	 * 登录1002
	 */
	public static final short CMD_CODE_LOGIN = 1002;
	/**
	 * 获取系统联系人，黑名单，交互独立，一个跟一个进1003
	 */
	public static final short CMD_CODE_GET_CONTACTS = 1003;
	/**
	 * 获取用户信息 ，待定在发送
	 */
	public static final short CMD_CODE_GET_USERINFO = 1004;
	/**
	 * 根据对方id获取对方用户信息
	 */
	public static final short CMD_CODE_SEARCH_FRIEND = 1005;
	/**
	 * 添加好友时更新请求 1006
	 */
	public static final short CMD_CODE_ADD_FRIEND = 1006;
	/**
	 * 修改nickname
	 */
	public static final short CMD_CODE_UPDATE_NICKNAME = 1007;
	/**
	 * 修改心情
	 */
	public static final short CMD_CODE_UPDATE_MOOD = 1008;
	/**
	 * 修改头像
	 */
	public static final short CMD_CODE_UPDATE_HEAD = 1009;
	/**
	 * 退出登录
	 */
	public static final short CMD_CODE_LOGIN_OUT = 1010;
	/**
	 * 退出平台
	 */
	public static final short CMD_CODE_GET_OUT = 1011;
	/**
	 * 接收好友请求
	 */
	public static final short CMD_CODE_RECEIVE_FRIEND_REQ = 1012;
	/**
	 * 处理好友添加请求
	 */
	public static final short CMD_CODE_DEAL_FRIEND_REQ = 1013;
	/**
	 * 获取好友分页
	 */
	public static final short CMD_CODE_GET_FRIEND_LIST = 1014;
	/**
	 * 同意好友请求
	 */
	public static final short CMD_CODE_AGREE_FRIEND = 1015;
	/**
	 * 获取客人资料
	 */
	public static final short CMD_CODE_GET_CUSTOMER_LIST = 1016;
	/**
	 * 删除联系人
	 */
	public static final short CMD_CODE_DELETE_CONTACT = 1017;
	/**
	 * 将好友设置进黑名单
	 */
	public static final short CMD_CODE_BLACK_LIST = 1018;
	/**
	 * 修改备注
	 */
	public static final short CMD_CODE_USERINFO_ALIAS = 1020;

	/**
	 * Declared int, unlike the short socket codes around it. It and the next constant sit just
	 * above HTTP_CODE (10000), at 10001 and 10002.
	 */
	public static final int HTTP_CODE_GET_QYT_LIST = 10001;

	public static final int HTTP_CODE_GET_ORGNUM_MENU = 10002;
	/**
	 * 重登录返回数据
	 */
	public static final short CMD_CODE_RELOGIN = 1024;
	/**
	 * 获取存储消息数据
	 */
	public static final short CMD_CODE_LOADMSG = 1025;


	/**
	 * Head of the message and group range, matching CMD_CODE (1000), CMD_CODE_QUAN (3000) and
	 * CMD_CODE_XXT (4000); the requests themselves use 2001 onward. CMD_CODE_MESSAGE_SEND_P2P and
	 * CMD_CODE_MESSAGE_RECEIVE_P2P below both equal 2001, so one switch statement cannot use both
	 * as separate case labels. The send helpers in KxRequestDataBase use the SEND name.
	 */
	public static final short CMD_CODE_MESSAGE = 2000;

	/**
	 * 消息发送点对点+接收点对点 发送
	 */
	public static final short CMD_CODE_MESSAGE_SEND_P2P = 2001;

	/**
	 * 消息发送点对点+接收点对点 接收
	 */
	public static final short CMD_CODE_MESSAGE_RECEIVE_P2P = 2001;


	/**
	 * 消息发送点对点+接收点对点返回 发送
	 */
	public static final short CMD_CODE_MESSAGE_SEND_P2P_OK = 2002;

	/**
	 * 消息接收点对群 发送
	 */
	public static final short CMD_CODE_MESSAGE_RECEIVE_P2T_SEND = 2003;
	/**
	 * 消息接收点对群 返回服务端
	 */
	public static final short CMD_CODE_MESSAGE_RECEIVE_P2T_SEND_OK = 2004;
	/**
	 * 消息发送后返回客户端
	 */
	public static final short CMD_CODE_MESSAGE_SEND_P2P_RPT = 2005;
	/**
	 * 创建群
	 */
	public static final short CMD_CODE_CREATE_GROUP = 2006;
	/**
	 * 根据关键字获取群信息
	 */
	public static final short CMD_CODE_GET_GROUP = 2007;
	/**
	 * 修改群名称
	 */
	public static final short CMD_CODE_GROUP_NAMEMODIFY = 2008;
	/**
	 * 获得群成员列表
	 */
	public static final short CMD_CODE_GROUP_MEMBERLIST = 2009;
	/**
	 * 群全部通知
	 */
	public static final short CMD_CODE_GROUP_PUSH = 2010;
	/**
	 * 群添加人员
	 */
	public static final short CMD_CODE_GROUP_INVITOR = 2011;
	/**
	 * 修改群信息
	 */
	public static final short CMD_CODE_GROUP_MODIFYINFO = 2012;
	/**
	 * 退出群组
	 */
	public static final short CMD_CODE_GROUP_LOGOUT = 2013;
	/**
	 * 定制消息接收
	 */
	public static final short CMD_CODE_MESSAGE_CUSTOMIZE = 2014;
	/**
	 * 移除群成员
	 */
	public static final short CMD_CODE_DELETE_MEMBER = 2015;
	/**
	 * 群通知
	 */
	public static final short CMD_CODE_NOTICE_GROUP = 2016;
	/**
	 * 群内剔除
	 */
	public static final short CMD_CODE_NOTICE_GROUPOUT = 2017;
	/**
	 * 解散群
	 */
	public static final short CMD_CODE_DISSOLUTION = 2018;
	/**
	 * 退出群
	 */
	public static final short CMD_CODE_DISSOLUTION_GROUP = 2019;
	/**
	 * 加入群(发)
	 */
	public static final short CMD_CODE_JOINTEAM = 2021;
	/**
	 * 消息接收回执
	 */
	public static final short CMD_CODE_SENDBACK = 2022;
	/**
	 * 消息发送回执通知
	 */
	public static final short CMD_CODE_SENDBACKNOTIFITION = 2023;
	/**
	 * 群静默
	 */
	public static final short CMD_CODE_SENDSILENDECE = 2024;
	/**
	 * 消息群发通知
	 */
	public static final short CMD_CODE_SENDNOTIFICATION = 2025;

	/**
	 * 系统信息分页
	 */
	public static final short CMD_CODE_SYSTEMINFORMATION = 2026;
	/**
	 * 好友标签
	 */
	public static final short CMD_CODE_FRIEND_LABEL = 3002;
	/**
	 * 删除好友标签
	 */
	public static final short CMD_CODE_FRIEND_LABEL_REMOVE = 3003;
	/**
	 * 微圈
	 */
	public static final short CMD_CODE_QUAN = 3000;
	/**
	 * 微圈封面
	 */
	public static final short CMD_CODE_QUAN_COVER = 3001;
	/**
	 * 微圈发表动态
	 */
	public static final short CMD_CODE_QUAN_MOMENT = 3100;
	/**
	 * 微圈删除动态
	 */
	public static final short CMD_CODE_QUAN_MOMENT_REMOVE = 3101;
	/**
	 * 微圈增加评论
	 */
	public static final short CMD_CODE_QUAN_MOMENT_COMMENT = 3102;
	/**
	 * 删除微圈评论
	 */
	public static final short CMD_CODE_QUAN_MOMENT_COMMENT_REMOVE = 3103;
	/**
	 * 增加赞
	 */
	public static final short CMD_CODE_QUAN_MOMENT_ZAN = 3104;
	/**
	 * 删除赞
	 */
	public static final short CMD_CODE_QUAN_MOMENT_ZAN_REMOVE = 3105;
	/**
	 * 微圈刷新
	 */
	public static final short CMD_CODE_QUAN_READ = 3200;
	/**
	 * 微圈加载更多
	 */
	public static final short CMD_CODE_QUAN_READHIS = 3201;
	/**
	 * 微圈查询个人动态
	 */
	public static final short CMD_CODE_QUAN_READ1P = 3202;
	/**
	 * 微圈查询个人动态历史
	 */
	public static final short CMD_CODE_QUAN_READ1PHIS = 3203;
	/**
	 * 公众号
	 */
	public static final short CMD_CODE_XXT = 4000;
	/**
	 * 公众号接收消息
	 */
	public static final short CMD_CODE_XXT_RECEIVE_P2P = 4001;
	/**
	 * 公众号列表
	 */
	public static final short CMD_CODE_XXT_SEND = 4002;
	/**
	 * 公众号发送消息
	 */
	public static final short CMD_CODE_XXT_SEND_P2P = 4003;

	/**
	 * Declared int without modifiers, yet still public static final. Its value 1002 equals
	 * CMD_CODE_LOGIN, so the two can be told apart only by where they are used, not by value.
	 */
	int CMD_REQUEST_SHOWQUNLIST = 1002;
	/**
	 * Value 1001 equals CMD_CODE_REGISATION, the same overlap as the constant above.
	 */
	int CMD_REQUEST_ADDQUNCHAT = 1001;

	/**
	 * Value 1003 equals CMD_CODE_GET_CONTACTS, so all three CMD_REQUEST_ codes reuse values from
	 * the account command range.
	 */
	int CMD_REQUEST_MODIFYNAME = 1003;

	/**
	 * http请求code常量
	 */
	public static final int HTTP_CODE = 10000;

}

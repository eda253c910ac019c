/*
 * Holds the integer codes used for requests, results and login states: result codes 10000–10006,
 * login status codes 11000–11009, and action codes grouped by feature into blocks that start at a
 * round base, such as 100 for user, 200 for contacts, 300 for messages, 500 for teams or 7000 for
 * the wallet. No action code falls in 10000–11009, so the range alone separates a result or status
 * from an action. In the code shown, an action code is stored on a Remote, and RequestDispatcher
 * writes it into the packet header as the command number.
 */
package com.briribex.im.service;

/**
 * 请求码由:
 * 
 * <pre>
 * 大类(Instruction) + 小类 (Action) + 状态(Status)
 * </pre>
 * 
 * 构成。
 * 
 */
public interface ITranCode {

	/**
	 * Results run from 10000 to 10006 with no gaps, so a new result code would take 10007 to stay
	 * inside the block.
	 */
	public static final int RESULT_OK = 10000;

	public static final int RESULT_FAILED = 10001;

	/**
	 * This code is distinct from the plain failure 10001, so a handler that compares only against
	 * RESULT_FAILED will not match it.
	 */
	public static final int RESULT_FAILED_WITH_DATA_NOT_READY = 10002;

	public static final int RESULT_DATA_READY_OK = 10003;

	public static final int RESULT_DATA_CHANGE = 10004;

	public static final int RESULT_DATA_CHANGEED_OK = 10005;

	public static final int RESULT_UPDATE_OK = 10006;

	// 用户登录状态
	public static final int STATUS_LOGINED = 11000; // 已登录

	/**
	 * Statuses run from 11000 to 11009 with no gaps, exactly 1000 above the first result code.
	 */
	public static final int STATUS_LOGGING = 11001; // 正在登录

	public static final int STATUS_CONNECT_FAILED = 11002; // 登录失败

	public static final int STATUS_NO_NETWORK = 11003; // 当前无网络

	public static final int STATUS_KICKOUT = 11004; // 被踢出

	public static final int STATUS_FORBIDDEN = 11005; // 被禁用

	public static final int STATUS_UNLOGIN = 11006; // 未登录的状态,首次下载

	public static final int STATUS_SYNC = 11007;// 登录状态正在数据同步操作

	public static final int STATUS_VERSION_ERR = 11008;// 版本不一致,强制升级

	public static final int STATUS_PWD_ERR = 11009;// 用户输入密码错误

	// 后台向前台的ingrction，uid 为时间戳
	public static final int ACT_SUICIDE = -1;

	// ACT CODES
	public static final int ACT_SYS_FIRE = 1;// 关闭键

	public static final int ACT_REQUEST_ACCEPT = 2;// 开始

	public static final int ACT_REQUEST_START = 3;// 准备

	public static final int ACT_REQUEST_COMPLETE = 4;// 完成

	/**
	 * System actions fill every value from 1 to 22, with 10 taken by ACT_REFRUSH further down, so
	 * a new system code needs 23 or above.
	 */
	public static final int ACT_SYS_STATUS_CHANGE = 5;

	public static final int ACT_SYS_RELOAD = 6;

	public static final int ACT_SYS_UPDATE_FROM_SERVER = 7;

	public static final int ACT_SYS_CLEAR_DATA = 8;

	public static final int ACT_CORE_QUIT = 9;

	public static final int ACT_SYS_SAVEAPPSET = 11;

	public static final int ACT_SYS_FOREGROUND = 12;

	public static final int ACT_SYS_OPEN_DATABASE = 13;

	public static final int ACT_SYS_MAIN_PRESENT = 14;

	public static final int ACT_SYS_LBS_REQUEST = 15;

	public static final int ACT_SYS_LBS_UPDATE = 16;

	public static final int ACT_SYS_LBS_RESET = 17;

	public static final int ACT_INIT_SESSION_CAHCES = 18;

	public static final int ACT_SYS_LOC = 19;

	public static final int ACT_SYS_REMINDER = 20;

	public static final int ACT_SYS_CONFIG = 21;

	public static final int ACT_SYS_NET_TEST = 22;// 网络测速包

	public static final int ACT_CONTACTS_REFRESH = 200;// 系统电话本刷新

	/**
	 * This has the same value, 200, as ACT_CONTACTS_REFRESH, so the two names are one code and
	 * cannot both be case labels in a single switch; 200 also opens the contacts block, which
	 * reaches 297.
	 */
	public static final int ACT_CONTACTS = 200;

	/**
	 * Contacts sub-codes go up in groups of ten: 210–213, 220–222, 230–233, 270–272, 280–284 and
	 * 290–297, with 292–294 unused; the values between groups are unassigned.
	 */
	public static final int ACT_CONTACTS_MY_INFO_UPDATED = 210;

	public static final int ACT_CONTACTS_UPDATE_MY_INFO = 211;

	public static final int ACT_CONTACTS_AREA_CODE = 212;

	public static final int ACT_CONTACTS_GET_PRIVILEGE = 213;

	public static final int ACT_CONTACTS_GETPORTRAIT = 220;

	public static final int ACT_CONTACTS_GETINFO = 221;

	public static final int ACT_CONTACTS_FIND = 222;

	public static final int ACT_CONTACTS_ADD_BUDDY = 230;

	public static final int ACT_CONTACTS_UPDATE_BUDDY = 231;

	public static final int ACT_CONTACTS_MARK_CANDIDATES_READ = 232;

	public static final int ACT_CONTACTS_DELETE_CANDIDATES = 233;

	/* 查询我的可用流量包 */
	public static final int ACT_CONTACTS_GET_DIMEN = 270;
	public static final int ACT_CONTACTS_GET_TEAM_DIMEN = 271;
	public static final int ACT_CONTACTS_QUERY_DIMEN = 272;
	public static final int ACT_CONTACTS_DATA_NOTIFICATION = 290;

	// 与电话本相关的1传消息
	/* 短信互通准备完毕 */
	public static final int ACT_CONTACTS_SMS_READY = 291;
	/* 通讯录列表和搜索传输 */
	public static final int ACT_CONTACTS_LIST = 295;
	/* 通讯录数据传输， 每条对应一个MSG */
	public static final int ACT_CONTACTS_UPDATE = 296;
	/* 删除对端本地通讯录数据 */
	public static final int ACT_CONTACTS_REMOVE = 297;

	/* 电话本相关 -- 被动接收到通知，然后请求服务器之后发出广播 */
	public static final int ACT_CONTACTS_LOCAL_SYNC = 280;
	public static final int ACT_CONTACTS_LOCAL_EXPORT = 281;
	public static final int ACT_CONTACTS_LOCAL_UPDATE_NUMBER = 282;
	public static final int ACT_CONTACTS_LOCAL_INIT = 283;
	/* 电话本相关 -- 用户手动请求 */
	public static final int ACT_CONTACTS_LOCAL_SHOW = 284;

	/**
	 * This equals ACT_USER_REQ_CODE (100), so the base of the user block is itself a usable
	 * action; user codes run from 100 to 116 with 106 unassigned.
	 */
	public static final int ACT_USER = 100;
	/**
	 * 获取验证码
	 */
	public static final int ACT_USER_REQ_CODE = 100;

	/**
	 * 验证验证码
	 */
	public static final int ACT_USER_VERIFY_CODE = 101;

	/**
	 * 登录
	 */
	public static final int ACT_USER_LOGIN = 102;

	/*
	 * 退出
	 */
	public static final int ACT_USER_LOGOUT = 103;

	/**
	 * 同步完成,退出
	 */
	public static final int ACT_USER_SYNC_DONE = 104;

	/**
	 * 接收服务器的验证码
	 */
	public static final int ACT_USER_RECV_VERIFYCODE = 105;

	public static final int ACT_USER_REGISTER = 107;

	/**
	 * 未登录达成， 1.申请修改手机号
	 */
	public static final int ACT_USER_REQUEST_CHANGE_MOBILE = 108;
	/**
	 * 未登录达成， 2.提交修改手机号
	 */
	public static final int ACT_USER_COMMIT_CHANGE_MOBILE = 109;

	/**
	 * 重置密码
	 */
	public static final int ACT_USER_RESET_PASSWORD = 110;

	/**
	 * 修改密码
	 */
	public static final int ACT_USER_MODIFY_PASSWORD = 111;

	/**
	 * 设置
	 */
	public static final int ACT_USER_CONFIG = 112;
	/**
	 * 切换用户，需要重新获取最新的session key
	 */
	public static final int ACT_USER_UPDATE_SESSION_KEY = 113;
	/**
	 * 主动踢出
	 */
	public static final int ACT_USER_MANUAL_KICK = 114;
	/**
	 * 一令通绑定确认
	 */
	public static final int ACT_USER_BIND_LOGIN_CONFIRM = 115;
	/**
	 * 一令通绑定取消
	 */
	public static final int ACT_USER_BIND_LOGIN_CANCEL = 116;
	/**
	 * This code sits alone at 1000, away from the user block it is declared in and just below the
	 * SIP block at 1100.
	 */
	public static final int ACT_PASSWORD_ACCESS = 1000;
	/*
	 * 观察者强制刷新
	 */
	public static final int ACT_REFRUSH = 10;

	/* 消息 */
	public static final int ACT_MESSAGE = 300;

	/**
	 * Message codes occupy 300–354 with gaps; 335–337 are declared later under the invitation
	 * heading, while ACT_MESSAGE_VIDEO_CALL_ADD_RECORD and the last-message codes at 20000–20004
	 * lie outside this range.
	 */
	public static final int ACT_MESSAGE_UPDATE = 301;

	public static final int ACT_MESSAGE_GET = 302;

	public static final int ACT_MESSAGE_ADD = 303;

	public static final int ACT_MESSAGE_DELETE = 304;

	public static final int ACT_MESSAGE_SEND = 305;

	public static final int ACT_MESSAGE_RECV = 306;

	public static final int ACT_MESSAGE_STATUS = 307;

	public static final int ACT_MESSAGE_RECV_YIPUSH = 310;
	/**
	 * 直接由发送消息界面发送到server, 特殊处理, 不入消息队列
	 */
	public static final int ACT_MESSAGE_SEND_MASS = 311;

	/** 系统没装yixin， 需要系统给自己发送短信互通消息 */
	public static final int ACT_MESSAGE_RECV_SMS = 313;

	/**
	 * Above 310 the message codes skip 312, 314, 317, 321, 323 and 326, so those numbers are still
	 * free in the 310–332 run.
	 */
	public static final int ACT_MESSAGE_NOTIFY_RESEND = 315;
	/**
	 * 更新NOTIFY的状态，刷新
	 */
	public static final int ACT_MESSAGE_NOTIFY_UPDATE_STATUS = 316;
	/** NOTIFY消息播放声音 **/
	public static final int ACT_MESSAGE_NOTIFY_PLAY_AUDIO = 318;
	/** 显示自定义INFO **/
	public static final int ACT_MESSAGE_NOTIFY_SHOW_CUSTOM_INFO = 319;
	/** 显示 （AlertDialog）SELF INFO**/
	public static final int ACT_MESSAGE_NOTIFY_SHOW_SELF_INFO = 320;
	/** 清理Notification、消息数、cache */
	public static final int ACT_MESSAGE_CLEAR_NOTIFICATION = 322;
	/** 创建created **/
	public static final int ACT_MESSAGE_CREATE_NEWROSTER = 324;
	/** 清理消息列表的部分消息 */
	public static final int ACT_MESSAGE_CLEAR_MESSAGE = 325;
	/**
	 * 通知前台刷新来自系统的广播消息
	 */
	public static final int ACT_MESSAGE_NOTIFY_REFRESH_BROADCAST = 327;
	/**
	 * notify的长按逻辑
	 */
	public static final int ACT_MESSAGE_NOTIFY_LONG_CLICK = 328;
	/** 手工查询缩略图 **/
	public static final int ACT_MESSAGE_GET_PICTURE = 329;
	/** 从消息列表删除消息项(非多选删除) **/
	public static final int ACT_MESSAGE_NOTIFY_DELETE = 330;
	/**
	 * 下载失败 重新下载
	 * **/
	public static final int ACT_MESSAGE_NOTIFY_REDOWNLOAD = 331;
	/**
	 * 清除 自己的消息
	 */
	public static final int ACT_MESSAGE_CLEAR_SELF_MESSAGE = 332;

	/**
	 * The 340s are declared out of numeric order: 341 and 342 here, then 340 below.
	 */
	public static final int ACT_MESSAGE_RECEIPT = 341;
	
	public static final int ACT_MESSAGE_CLEAR_ALL_MESSAGE = 342;
	/**
	 * 呼叫中心标记
	 */
	public static final int ACT_MESSAGE_SESSION_COMMAND = 340;

	/* comapi */
	/** 呼叫中心拆分了sip 通话记录的广播 */
	/** 通话记录--增加通话记录*/
	public static final int ACT_MESSAGE_SIP_CALL_ADD = 345;
	/** 通话记录--删除一条通话记录 */
	public static final int ACT_MESSAGE_SIP_CALL_DELETE = 346;
	/** 通话记录--清空所有通话记录 */
	public static final int ACT_MESSAGE_SIP_CALL_CLEAR = 347;
	/**
	 * comapi menu command
	 */
	public static final int ACT_MESSAGE_PA_MENU_COMMAND = 350;
	/**
	 * comapi msg content button command
	 */
	public static final int ACT_MESSAGE_PA_MSG_BUTTON_COMMAND = 351;
	/**
	 * comapi reask
	 */
	public static final int ACT_MESSAGE_PA_REASK = 352;
	/**
	 * 如果在聊天界面发送101消息，需要先往上给界面发送一个消息
	 */
	public static final int ACT_MESSAGE_NOTIFY_SEND = 353;
	/**
	 * comapi scan
	 */
	public static final int ACT_MESSAGE_PA_SCAN = 354;
	
	/**
	 * This code is numbered inside the video call block, between
	 * ACT_VIDEO_CALL_ACTION_SWITCH_MODE_NOTIFY (5007) and ACT_VIDEO_CALL_SEND_SMS (5009), not with
	 * the message codes in the 300s.
	 */
	public static final int ACT_MESSAGE_VIDEO_CALL_ADD_RECORD = 5008;

	/* 语音消息 */
	public static final int ACT_VOICE_MSG = 700;

	/**
	 * Voice codes run contiguously from 700 to 706, so the next free one is 707.
	 */
	public static final int ACT_VOICE_MSG_PRE_SEND = 701;

	public static final int ACT_VOICE_MSG_SEND = 702;

	public static final int ACT_VOICE_MSG_RECV = 703;

	public static final int ACT_VOICE_MSG_GETSTATUS = 704;

	public static final int ACT_VOICE_MSG_ANSWER = 705;

	public static final int ACT_VOICE_MSG_FEEDBACK = 706;

	/** 邮箱插件 */

	public static final int ACT_MAIL_BIND = 403;// 绑定易信

	/**
	 * Mail codes 403–409 share the plugin block opened by ACT_PLUGIN (400); they come after
	 * 401–402 and before the music code at 410.
	 */
	public static final int ACT_MAIL_UNBIND = 404;// 取消绑定

	public static final int ACT_MAIL_SWITCH = 405;// 切换账号

	public static final int ACT_MAIL_RECV = 406;// 邮件接收

	public static final int ACT_MAIL_AUTO = 407;// 自动重试连接

	public static final int ACT_MAIL_COOKIE = 408;// 更新cookie

	public static final int ACT_MAIL_DELETE = 409;// 删除maillist
	/** 音乐插件 **/
	public static final int ACT_MUSIC_AUDITION = 410;// 试听
	/* 插件 */

	public static final int ACT_PLUGIN = 400;
	/** 绑定易联 **/
	public static final int ACT_YILIAO_BIND = 401;// 绑定易信
	public static final int ACT_YILIAO_UNBIND = 402;// 取消绑定

	/* 帐号聚合 */
	public static final int ACT_OAUTH = 1300;
	/** 获取验证码 **/
	public static final int ACT_OAUTH_CODE = 1301;

	/** 获取子APP授权信息 **/
	public static final int ACT_OAUTH_APPINFO = 1302;

	/*
	 * 收到消息后（在新消息集合放入最后一条时—>前台刷新）
	 */
	public static final int ACT_MESSAGE_RECV_LSTMSG = 20000;
	/*
	 * 查看最后消息记录
	 */
	public static final int ACT_MESSAGE_VIEW_LSTMSG = 20001;

	/*
	 * 删除单条消息记录
	 */
	public static final int ACT_MESSAGE_DEL_LSTMSG = 20002;
	/*
	 * 未读
	 */
	public static final int ACT_MESSAGE_LSTMESG_UNREAD = 20003;
	/*
	 * 置顶
	 */
	public static final int ACT_MESSAGE_STICKY_LSTMESG = 20004;

	/**
	 * Video call codes fill 5000–5009, where 5008 is the message-named constant declared earlier;
	 * the local call-state codes start a separate block at 5100.
	 */
	public static final int ACT_VIDEO_CALL = 5000;

	public static final int ACT_VIDEO_CALL_ACTION_START = 5001;

	public static final int ACT_VIDEO_CALL_ACTION_REJECT = 5002;

	public static final int ACT_VIDEO_CALL_ACTION_REJECT_NOTIFY = 5003;

	public static final int ACT_VIDEO_CALL_ACTION_HANGUP = 5004;

	public static final int ACT_VIDEO_CALL_ACTION_HANGUP_NOTIFY = 5005;

	public static final int ACT_VIDEO_CALL_ACTION_SWITCH_MODE = 5006;

	public static final int ACT_VIDEO_CALL_ACTION_SWITCH_MODE_NOTIFY = 5007;

	public static final int ACT_VIDEO_CALL_SEND_SMS = 5009;

	/* 关于摄像头 通话状态切换 */
	public static final int ACT_LOCAL_CALL_STATE_CHANGE = 5100;
	public static final int ACT_LOCAL_CALL_STATE_OUTGOING = 5101;
	public static final int ACT_LOCAL_CALL_STATE_INCOMING = 5102;
	public static final int ACT_LOCAL_CALL_STATE_PICKUP_INCOMING = 5103;
	

	/* 社交状态 */

	public static final int ACT_SNS = 2000;

	/**
	 * Social codes 2000–2001 and map codes 2100–2106 each take their own hundred within the 2000s.
	 */
	public static final int ACT_SNS_NEW_MSG_NOTIFY = 2001;

	/* 地图信息 */
	public static final int ACT_MAP = 2100;

	/* 用于在Map界面消息列表显示红点 */
	public static final int ACT_MAP_NEW_MSG_NOTIFY = 2101;
	/** 用于设置页屏蔽更新 */
	public static final int ACT_MAP_SETTING_BLACK_NOTIFY = 2102;
	/** 用于设置页屏蔽更新 */
	public static final int ACT_MAP_SETTING_BLOCK_NOTIFY = 2103;
	/** 用于地图最后邮包定位的清除 */
	public static final int ACT_MAP_LOCATION_CLEAR = 2104;

	/** 用于提示邮包定位的清除 */
	public static final int ACT_MAP_TIP_LOCATION_CLEAR = 2105;

	/** 用于地图地图界面地址更新时间变化感知更新 */
	public static final int ACT_MAP_LOCATIONS_TIME_CHANGE = 2106;

	/** 统计清除 */
	public static final int ACT_STAT = 4000;

	/**
	 * Statistics codes 4000–4002 take the block between public accounts at 3000 and video calls at
	 * 5000.
	 */
	public static final int ACT_STAT_COLLECT_FLOW = 4001;

	public static final int ACT_STAT_SUBMIT_LOG = 4002;

	/** 贴图 */
	public static final int ACT_STICKER = 1200;

	public static final int ACT_STICKER_CHANGE = 1201;

	/**
	 * Public account codes run without gaps from 3000 to 3013.
	 */
	public static final int ACT_PUBLIC_ACCOUNT = 3000;

	public static final int ACT_PUBLIC_ACCOUNT_MENU_GETCONFIG = 3001;

	public static final int ACT_PUBLIC_ACCOUNT_GET_INFO = 3002;

	public static final int ACT_PUBLIC_ACCOUNT_FOLLOW = 3003;

	public static final int ACT_PUBLIC_ACCOUNT_UDP_FOLLOW = 3004;

	public static final int ACT_PUBLIC_ACCOUNT_UPDATE = 3005;

	public static final int ACT_PUBLIC_ACCOUNT_UN_FOLLOWED = 3006;

	public static final int ACT_PUBLIC_ACCOUNT_SYNC = 3007;

	/** 将行为上报给comapi */
	public static final int ACT_PUBLIC_ACCOUNT_REPORT = 3008;

	public static final int ACT_PUBLIC_ACCOUNT_LOCATION = 3009;

	public static final int ACT_PUBLIC_ACCOUNT_BLACK = 3010;
	
	public static final int ACT_PUBLIC_ACCOUNT_CLOSE = 3011;
	
	public static final int ACT_PUBLIC_ACCOUNT_DELETE = 3012;
	
	public static final int ACT_PUBLIC_ACCOUNT_TEAM_LIST = 3013;

	/* yixin sip通话密钥协商 */
	public static final int ACT_SIP = 1100;
	/**
	 * SIP codes run from 1100 to 1102 and sticker codes from 1200 to 1201, so each feature between
	 * 1000 and 1300 takes its own hundred.
	 */
	public static final int ACT_SIP_GET_STATUS = 1101;
	public static final int ACT_SIP_GET_KEY = 1102;

	/* 群组 */
	public static final int ACT_TEAM = 500;
	/**
	 * Team codes run without gaps from 500 to 514.
	 */
	public static final int ACT_TEAM_CREATE = 501;
	public static final int ACT_TEAM_UPDATE = 502;
	public static final int ACT_TEAM_GETINFO = 503;
	public static final int ACT_TEAM_GETLIST = 504;
	public static final int ACT_TEAM_SYNCUSERS = 505;
	public static final int ACT_TEAM_LEAVE = 506;
	public static final int ACT_TEAM_KICK = 507;
	public static final int ACT_TEAM_INVITE = 508;
	public static final int ACT_TEAM_GET_OFFLINE_MSG = 509;
	public static final int ACT_TEAM_DELETE = 510;
	public static final int ACT_TEAM_UPDATE_TCONFIG = 511;
	public static final int ACT_TEAM_JOIN = 512;
	public static final int ACT_TEAM_UPDATE_TUSER = 513;
	public static final int ACT_TEAM_JOIN_PA_TEAM = 514;

	/* 邀请 */
	public static final int ACT_MESSAGE_INVITE_YIXIN = 335;
	/**
	 * These invitation codes sit in the message range at 335–337, inside the gap between 332 and
	 * 340 of the message block.
	 */
	public static final int ACT_MESSAGE_INVITED_YIXIN = 336;
	public static final int ACT_MESSAGE_GET_INVITE_CONTENT = 337;

	/* 设置 */
	public static final int ACT_SETTING = 6000;
	/**
	 * Settings take 6000–6001, between the call-state block at 5100 and the wallet at 7000.
	 */
	public static final int ACT_SETTING_NOTIFY_VIEW_CLEAR_NEW_FEATURE_NOTIFY = 6001;

	/* 挂载的 手机、sdcard、外置sd卡 */
	public static final int ACT_MOUNT = 900; // 挂载动作...
	/**
	 * Mount codes 900–902 and report codes 800–801 fill the hundreds between the voice block at
	 * 700 and ACT_PASSWORD_ACCESS at 1000.
	 */
	public static final int ACT_MOUNT_MOUNTED = 901;// 已挂载
	public static final int ACT_MOUNT_UNMOUNTED = 902;// 未挂载

	/* 上报 */
	public static final int ACT_REPORT = 800; // 上报
	public static final int ACT_REPORT_SOCIAL_BUDDYS = 801;// 上报在线好友列表...

	/* 新版本钱包管理 */
	public static final int ACT_WALLET = 7000;
	/**
	 * Wallet codes run from 7000 to 7024 with 7019 unassigned, and 7022 is declared after 7023.
	 */
	public static final int ACT_WALLET_DETECTION_ACCOUNT_EXIST = 7001;// 该账户支付密码是否存在
	public static final int ACT_WALLET_PAY_PASSWORD = 7002;// 设置支付密码
	public static final int ACT_WALLET_UPDATE_PAY_PASSWORD = 7003;// 修改支付密码
	public static final int ACT_WALLET_RESET_PAY_PASSWORD = 7004;// 重置支付密码
	public static final int ACT_WALLET_GET_ALL_BANKS = 7005;// 获取易信支持的所有银行
	public static final int ACT_WALLET_GET_BANK_BY_CARD_NO = 7006;// 通过银行卡号查询银行
	public static final int ACT_WALLET_BANK_CARD_REQUIRED_PARAMETER = 7007;// 获取银行卡所需字段
	public static final int ACT_WALLET_SET_DEFAULT_BANK_CARD = 7008;// 设置默认银行卡
	public static final int ACT_WALLET_GET_BIND_CARD_VERIFY_CODE = 7009;// 获取绑卡需要的验证码
	public static final int ACT_WALLET_BIND_CARD = 7010;// 绑定银行卡
	public static final int ACT_WALLET_UNBIND_CARD = 7011;// 解绑银行卡
	public static final int ACT_WALLET_QUERY_BIND_CARDS = 7012;// 查询所有绑定银行卡

	/**
	 * Order and payment codes continue at 7013, right after the card codes that end at 7012.
	 */
	public static final int ACT_WALLET_SUBMIT_ORDER = 7013;// 提交订单（支付）
	public static final int ACT_WALLET_QUERY_ORDER = 7014;// 查询订单
	public static final int ACT_WALLET_GET_PAY_VERIFY_CODE = 7015;// 获取支付验证码
	public static final int ACT_WALLET_PAY_TRADE = 7016;// 支付交易
	public static final int ACT_WALLET_VERIFY_CODE = 7017;// 获取指定手机所需要的验证码(充值和
															// 提现)
	public static final int ACT_WALLET_QUICK_BIND_CARD = 7018;// 验证验证码和验证码key(充值和
																// 提现)
	public static final int ACT_WALLET_QUICK_GET_BIND_CARD_VERIFY_CODE = 7020;// 没有绑过的卡，绑定银行卡

	public static final int ACT_WALLET_VERIFY_BIND_CARD = 7021;// 验证验证码和验证码key
	public static final int ACT_WALLET_RESEND_VERIFY_BIND_CARD = 7023;// 重发验证码接口(绑卡
																		// 成功)
	public static final int ACT_WALLET_RESEND_BIND_CARD_VERIFY_CODE = 7022;// 重发验证码接口(有绑过的卡)
	/**
	 * 7024 is the highest wallet code, so a new one would take 7025 or the unused 7019.
	 */
	public static final int ACT_WALLET_RESEND_GET_PAY_VERIFY_CODE = 7024;// 重新获取验证码(交易)

}

/*
 * Owns one Netty TCP client connection to a host and port, plus the login state around it.
 * onConnect builds a new event loop group and bootstrap. Their handler sends each received message
 * first through handler, which updates the login flags, and then to onReceiveData. Failed connects
 * retry after three seconds. writeData connects lazily and stores the login request so it can be
 * replayed after each successful connect. A connectivity receiver registered in the constructor
 * reconnects when the network returns and reports an error when it is lost.
 */
package com.briribex.socket.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.log.LogUtil;
import com.briribex.common.util.NetworkUtil;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.socket.bean.KaiXinCode;
import com.briribex.socket.bean.KxRequestDataBase;
import com.briribex.socket.bean.KxResponseData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.lorrevio.blue.model.DynamicBean;

public abstract class EcSocket {
	private Channel channel;
	private EventLoopGroup group;
	private String host;
	private int port;
	Bootstrap bootstrap;
	/**
	 * Retry counter: reset to 0 on a successful connect, raised once per scheduled retry, and
	 * compared with 5 both to stop retrying and to report the final failure.
	 */
	private int connCount = 0;
	/**
	 * mInLogin means a login or relogin was written and its reply has not arrived; misLogin means
	 * the last login reply succeeded; mInConn means a connect attempt is under way.
	 */
	public AtomicBoolean mInLogin = new AtomicBoolean();
	public AtomicBoolean misLogin = new AtomicBoolean();
	public AtomicBoolean mInConn = new AtomicBoolean();
	private boolean netSuccess = false;
	private boolean isconn = false;
	private boolean mAvailable;
	private String mTypeName;
	/**
	 * True while the last connectivity broadcast found no network, so the relogin request is
	 * rebuilt only on the first available broadcast after an outage.
	 */
	private boolean isConnect = true;

	Object loginData = null;
	Context context;
	
	public void setLoginData(Object loginData) {
		this.loginData = loginData;
	}

	public EcSocket(String host,int port) {
		setHostPort(host, port);
		this.context = ApplicationBase.getInstance();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		ConnectivityReceive mConnectivityReceiver = new ConnectivityReceive();
		context.registerReceiver(mConnectivityReceiver, mFilter);
		netSuccess = NetworkUtil.isNetAvailable(context);
	}
	/**
	 * Frame layout shared with the heartbeat: four bytes of command id from toByteArray, then the
	 * bytes 0 and 4. The payload goes under data and the id under cmdid.
	 */
	private static DynamicBean createSendData(int cmdid, Object sendData) {
		DynamicBean msg = new DynamicBean();
		byte[] hdr = new byte[6];
		System.arraycopy(KxPackageUtil.toByteArray(cmdid, 4), 0, hdr, 0, 4);
		hdr[4] = 0;
		hdr[5] = 4;
		msg.put("hdr", hdr);
		msg.put("data", sendData);
		msg.put("cmdid", cmdid);
		return msg;
	}

	public void setHostPort(String host, int port) {
		setHost(host);
		setPort(port);
	}
	/**
	 * Error 1 is a failed connect and is reported only when connCount is 5. Error 2 is a lost
	 * network and is always reported. Any other value only disconnects. Every path keeps
	 * loginData, because disConnect() passes false.
	 */
	private void netError(int error) {
		if (error==1 && connCount == 5) {
			onReceiveData(KxRequestDataBase.sendDataByConnFailed());
		}else if(error==2){
			onReceiveData(KxRequestDataBase.sendDataByConnError());
		}
		disConnect();
	}

	/**
	 * Runs on every received message before onReceiveData. A login or relogin reply with
	 * returncode 0 or 200 sets misLogin; any other code leaves misLogin as it was. Both cases
	 * clear mInLogin. CMD_CODE_GET_OUT disconnects and forgets the stored login.
	 */
	public void handler(Object object) {
		int cmd = KxResponseData.getCommandId((DynamicBean)object);
		if(KaiXinCode.CMD_CODE_GET_OUT == cmd){
			disConnect(true);
			misLogin.compareAndSet(true, false);
			LogUtil.i("chatService","被踢出");
		}else if(KaiXinCode.CMD_CODE_LOGIN == cmd || KaiXinCode.CMD_CODE_RELOGIN == cmd){
			int returncode = ((DynamicBean) object).getInteger("returncode");
			if (returncode == 0 || returncode == 200) {
				misLogin.compareAndSet(false, true);
				mInLogin.compareAndSet(true, false);
			}else {
				misLogin.compareAndSet(false, false);
				mInLogin.compareAndSet(true, false);
			}
		}
	}
	/**
	 * The synchronized modifier and the mInConn check make a call during an attempt already under
	 * way do nothing.
	 */
	public synchronized void onConnect() {
		if (!mInConn.get()) {
			mInConn.compareAndSet(false, true);
			LogUtil.i("chatService","准备连接");
			group = new NioEventLoopGroup();
			try {
				bootstrap = new Bootstrap();
				bootstrap.group(group).channel(NioSocketChannel.class).handler(
						new ChatClientInitializer(new ChatClientHandler() {
							@Override
							public void onReceive(Object object) {
								handler(object);
								onReceiveData(object);
							}
							@Override
							public void connError() {
								disConnect();
							}
						}){
							@Override
							void doConnect() {
								// Clears the in-progress flag first so the onConnect call below is
								// not skipped. Unlike the listener's retry, this reconnects at
								// once, with no delay and no limit.
								mInConn.compareAndSet(true, false);
								netError(1);
								LogUtil.i("chatService","服务器连接失败");
								onConnect();
							}
				});
                final ChannelFuture f = bootstrap.connect(host,port);
				f.addListener(new ChannelFutureListener() {
					@Override
					public void operationComplete(ChannelFuture future) throws Exception {
						if (future.isSuccess()) {
							mInConn.compareAndSet(true, false);
							channel = f.channel();
							// A success restores the full retry budget, and the stored login goes
							// through writeData, so its duplicate-login check applies here too.
							connCount = 0;
							isconn=true;
							LogUtil.i("chatService","服务器连接成功");
							if (loginData!=null) {
								writeData(loginData);
							}
						}else{
							// Trace: the first connect fails with connCount 0, so netError stays
							// silent and retry 1 starts. Retries 1 to 4 fail the same way and
							// raise the count to 5. When retry 5 fails, sendDataByConnFailed is
							// reported and retrying stops.
							future.channel().eventLoop().schedule(new Runnable() {
								@Override
								public void run() {
									mInConn.compareAndSet(true, false);
							    	netError(1);
									LogUtil.i("chatService","服务器连接失败");
									if (connCount != 5) {
										onConnect();
										LogUtil.i("chatService","第"+(++connCount)+"次重连");
									}else{
										LogUtil.i("chatService","连接多次连接失败");
									}
								}
							}, 3, TimeUnit.SECONDS);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				DynamicBean dynamicBean = new DynamicBean();
				dynamicBean.put("returncode", "-1");
				dynamicBean.put("returnmsg", "连接异常");
				onReceiveData(dynamicBean);
				disConnect();
			} 
		} 
	}

	/**
	 * Returns true when the object was written or a repeated login was absorbed, and false when
	 * there is no channel. onConnect only starts an asynchronous connect, and channel is set in
	 * its listener, so a write on a disconnected socket is normally not sent. A login is still
	 * stored and replayed on connect.
	 */
	public boolean writeData(Object object) {
		DynamicBean data = (DynamicBean) object;
		LogUtil.i("chatService","连接状态:" + (channel == null ? "未连接" : "已连接"));
		if (channel == null){
			onConnect();
		}
		if (data.getInteger("cmdid") == KaiXinCode.CMD_CODE_LOGIN){
			loginData = data;
			// A login sent while already logged in or awaiting a reply is not resent, but it still
			// replaces loginData.
			if (misLogin.get() || mInLogin.get()) {
				return true;
			}
		}
		if (data.getInteger("cmdid") == KaiXinCode.CMD_CODE_GET_OUT) {
			LogUtil.i("chatService","被踢出");
			misLogin.compareAndSet(true, false);
			// disConnect sets channel to null, so the CMD_CODE_GET_OUT frame itself is never
			// written.
			disConnect(true);
		}
		if (channel != null) {
			if (data.getInteger("cmdid") == KaiXinCode.CMD_CODE_LOGIN || data.getInteger("cmdid") == KaiXinCode.CMD_CODE_RELOGIN) {
				mInLogin.compareAndSet(false, true);
			}
			LogUtil.i("chatService","消息发送");
			channel.writeAndFlush(object);
			if (data.getInteger("cmdid") == KaiXinCode.CMD_CODE_LOGIN_OUT) {
				LogUtil.i("chatService","退出登录");
				misLogin.compareAndSet(true, false);
				// After the logout frame is flushed, the connection closes and the stored login is
				// forgotten, and then the listener gets the logout message.
				disConnect(true);
				onReceiveData(KxRequestDataBase.sendDataByLogout());
			}
			return true;
		}
		return false;
	}



	public boolean disConnect() {
		return disConnect(false);
	}

	/**
	 * true also forgets the stored login and the pending-login flag. false keeps loginData, so the next
	 * connect logs in again. Always returns false.
	 */
	public boolean disConnect(boolean isnologin) {
		mInConn.compareAndSet(true, false);
		misLogin.compareAndSet(true, false);
		if (channel != null) {
			channel.close();
			channel = null;
		}
		if (group != null) {
			group.shutdownGracefully();
			group = null;
		}
		isconn = false;
		if (isnologin) {
			loginData = null;
			mInLogin.compareAndSet(true, false);
		}
		LogUtil.i("chatService","主动断开连接---连接状态:" + (channel == null ? "未连接" : "已连接"));
		return false;  
	}  

	public abstract void onReceiveData(Object data);

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public class ConnectivityReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean available = false;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);	
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo info = cm.getActiveNetworkInfo();

				String type = null;
				if (info != null && info.isAvailable()) {
					available = true;
					type = info.getTypeName();
				}
				if (mAvailable!=available) {
					mAvailable = available;
					mTypeName = type;
					netSuccess = available;
					String client_type = KxAppConfig.get("client_type");
					// Only for client_type "1", and only on the first available broadcast after an
					// outage: replaces loginData with a relogin request carrying the stored user
					// id and login_token.
					if ("1".equals(client_type)&&netSuccess &&isConnect) {
						isConnect = false;
						Map<String, Object> params = new HashMap<>();
						params.put("userid", KxAppConfig.getUserIdByUser());
						params.put("cookie", KxAppConfig.get("login_token"));
						setLoginData(createSendData(KaiXinCode.CMD_CODE_RELOGIN, params));
					}
				}
			}
			if (!netSuccess) {
				isConnect = true;
			}else{
				isConnect = false;
			}
			LogUtil.i("chatService","网络状态 ： "+(netSuccess?"有网络":"无网络")+" --- 网络类型: "+ mTypeName);
			LogUtil.i("chatService","连接状态 ： "+(isconn?"已连接":"未连接")+" --- 重连次数: "+ connCount);
			if (netSuccess) {
				if (!isconn) {
					// A used-up budget such as 5 resets to 0, which gives five more scheduled
					// retries; counts 1 to 3 are kept.
					if (connCount > 3) {
						connCount = 0;
					}
					onConnect();
				}

			} else {
				netError(2);
			}
		}
	}
}

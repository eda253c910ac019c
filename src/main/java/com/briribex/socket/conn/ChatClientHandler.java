/*
 * Netty inbound handler for decoded DynamicBean frames that keeps the connection alive and passes
 * real messages to subclasses. Each reader-idle event sends a command-44 heartbeat and raises
 * idleCount. Once the count reaches 4, the next idle event calls connError. Incoming cmdid 44
 * frames are treated as heartbeat replies and go no further; all other frames go to onReceive.
 * After an exception, the failing channel's id hash is kept so that later frames from that channel
 * are dropped.
 */
package com.briribex.socket.conn;

import com.briribex.common.log.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.SocketException;

import org.lorrevio.blue.model.DynamicBean;

/**
 * idleCount counts idle events that got no heartbeat reply. A received cmdid 44 resets it to
 * zero.
 */
public abstract class ChatClientHandler extends SimpleChannelInboundHandler<DynamicBean> {
	private int idleCount = 0;
	/**
	 * Set in exceptionCaught; messageReceived ignores every frame from a channel whose id hash
	 * equals this value.
	 */
	int failedChannelHash;
	@Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {  
         cause.printStackTrace();  
         failedChannelHash = ctx.channel().id().hashCode();
         ctx.channel().close();
         connError();
         Throwable mThrowable = cause.getCause();
         if (mThrowable != null) {
        	 mThrowable.printStackTrace();
         }
         if (mThrowable instanceof SocketException) {
        	 connError();
		}
         LogUtil.i("chatService", "网络异常时处理网络连接 ");
     }  
	@Override  
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		super.userEventTriggered(ctx, evt);
	    if (evt instanceof IdleStateEvent){
	    	// Example: four reader-idle or all-idle events raise the count from 0 to 4; the fifth
	    	// idle event of any kind calls connError and resets the count. Writer-idle events are
	    	// never counted.
	    	if (idleCount >= 4) {
    			System.err.println("connect status is disconnect.");    
    			connError();
    			idleCount = 0;
    			LogUtil.i("chatService","我要断开连接啦");
			}else{
		    	IdleStateEvent e = (IdleStateEvent) evt;  
				if (e.state() == IdleState.READER_IDLE){
					LogUtil.i("chatService","读取超时");
			    	idleCount++;
					DynamicBean mPong = new DynamicBean();
					mPong.put("returncode", "0");
					mPong.put("returnmsg", "server");
					// Same header layout as EcSocket.createSendData: the command id in the first
					// four bytes, then the bytes 0 and 4.
					byte[] hdr = new byte[6];
					System.arraycopy(KxPackageUtil.toByteArray(44, 4), 0, hdr, 0, 4);
					hdr[4] = 0;
					hdr[5] = 4;
					mPong.put("hdr", hdr);
		           	ctx.writeAndFlush(mPong);
				}else if (e.state() == IdleState.WRITER_IDLE){
				}else if (e.state() == IdleState.ALL_IDLE){    
					LogUtil.i("chatService","都已经超时");
			    	idleCount++;
				}    
			}
	    }     
	} 

	@Override
	protected void messageReceived(ChannelHandlerContext ctx, DynamicBean msg) throws Exception {
		if (failedChannelHash != ctx.channel().id().hashCode()) {
			if (msg.getInteger("cmdid") == 44){
				idleCount = 0;
			}else{
				onReceive(msg);
			}
		}else{
			LogUtil.i("chatService",  "网络异常时判断当前连接是否是上一个未关闭的连接连接信息: 当前连接" + ctx.channel().id().hashCode() + "---上一次连接:" +failedChannelHash);
		}
	}

	public abstract void onReceive(Object obj);

	public abstract void connError();


}

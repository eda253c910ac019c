package com.briribex.socket.conn;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPromise;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * Pipeline of the IM link. Each frame is a 4-byte big-endian length, then the 6-byte header
 * [cmd][0][4] and the UTF-8 JSON body. doConnect() is called when the link is lost, not when this
 * client closes it.
 */
public abstract class ChatClientInitializer extends ChannelInitializer<SocketChannel> {

	/** Seconds without a read before ChatClientHandler sends its 44 ping. */
	private static final int READER_IDLE = 30;
	private static final int MAX_FRAME = 1 << 20;

	private final ChatClientHandler handler;

	public ChatClientInitializer(ChatClientHandler handler) {
		this.handler = handler;
	}

	abstract void doConnect();

	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		ch.pipeline().addLast(new IdleStateHandler(READER_IDLE, 0, 0));
		ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(MAX_FRAME, 0, 4, 0, 4));
		ch.pipeline().addLast(new LengthFieldPrepender(4));
		ch.pipeline().addLast(new KxPackageDecoder());
		ch.pipeline().addLast(new KxPackageEncoder());
		ch.pipeline().addLast(new ChannelHandlerAdapter() {
			// A link this client closes itself (logout, kick-out, disConnect) is not lost, unless an
			// error came first. Reconnecting then would race the client's own next connect.
			private boolean closedHere;
			private boolean failed;

			@Override
			public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
				failed = true;
				ctx.fireExceptionCaught(cause);
			}

			@Override
			public void close(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
				closedHere = true;
				ctx.close(promise);
			}

			@Override
			public void channelInactive(ChannelHandlerContext ctx) throws Exception {
				if (failed || !closedHere) {
					doConnect();
				}
				ctx.fireChannelInactive();
			}
		});
		ch.pipeline().addLast(handler);
	}
}

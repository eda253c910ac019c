package com.briribex.socket.conn;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * Pipeline of the IM link. Each frame is a 4-byte big-endian length, then the 6-byte header
 * [cmd][0][4] and the UTF-8 JSON body. doConnect() is called when the link is lost.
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
			@Override
			public void channelInactive(ChannelHandlerContext ctx) throws Exception {
				doConnect();
				ctx.fireChannelInactive();
			}
		});
		ch.pipeline().addLast(handler);
	}
}

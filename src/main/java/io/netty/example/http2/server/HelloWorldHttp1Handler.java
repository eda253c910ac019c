/*
 * Receives each fully aggregated HTTP/1.x request and writes back a plain-text response holding a
 * fixed greeting. The connection is closed afterwards unless the request asked for keep-alive.
 */
package io.netty.example.http2.server;

import static io.netty.handler.codec.http.HttpResponseStatus.OK;
import static io.netty.handler.codec.http.HttpVersion.HTTP_1_1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderUtil;
import io.netty.util.CharsetUtil;

/**
 * HTTP/1.x handler behind the aggregator: answers every request with a greeting.
 */
public class HelloWorldHttp1Handler extends SimpleChannelInboundHandler<FullHttpRequest> {

    private final String greeting;

    public HelloWorldHttp1Handler() {
        this("Hello World - via HTTP/1.1");
    }

    /**
     * Lets subclasses supply their own greeting while reusing the response logic.
     */
    protected HelloWorldHttp1Handler(String greeting) {
        this.greeting = greeting;
    }

    @Override
    protected void messageReceived(ChannelHandlerContext ctx, FullHttpRequest req) throws Exception {
        // Read before replying, so the decision follows the request's version and Connection
        // header.
        boolean keepAlive = HttpHeaderUtil.isKeepAlive(req);
        ByteBuf content = Unpooled.copiedBuffer(greeting, CharsetUtil.UTF_8);
        FullHttpResponse response = new DefaultFullHttpResponse(HTTP_1_1, OK, content);
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8");
        // Without a Content-Length, the client could not find the end of the body on a kept-alive
        // connection.
        HttpHeaderUtil.setContentLength(response, content.readableBytes());
        if (keepAlive) {
            ctx.writeAndFlush(response);
        } else {
            // Closes the channel only once the write completes, so the response is not cut off.
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        ctx.close();
    }
}

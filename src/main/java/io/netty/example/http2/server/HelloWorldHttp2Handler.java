/*
 * Runs the server side of an HTTP/2 connection. Its frame listener replies on each stream once the
 * client has ended it: first a 200 HEADERS frame, then a DATA frame carrying a greeting that ends
 * the stream.
 */
package io.netty.example.http2.server;

import static io.netty.handler.codec.http.HttpResponseStatus.OK;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http2.DefaultHttp2Headers;
import io.netty.handler.codec.http2.Http2ConnectionEncoder;
import io.netty.handler.codec.http2.Http2ConnectionHandler;
import io.netty.handler.codec.http2.Http2FrameAdapter;
import io.netty.handler.codec.http2.Http2Headers;
import io.netty.util.CharsetUtil;

/**
 * HTTP/2 server handler: answers each request (a stream ended by its HEADERS or DATA frame)
 * with a greeting.
 */
public class HelloWorldHttp2Handler extends Http2ConnectionHandler {

    public HelloWorldHttp2Handler() {
        this(new GreetingFrameListener());
    }

    private HelloWorldHttp2Handler(GreetingFrameListener listener) {
        super(true, listener);
        // The listener has to be passed to super() before the handler's encoder exists, so the
        // encoder is handed to it afterwards.
        listener.encoder = encoder();
    }

    private static class GreetingFrameListener extends Http2FrameAdapter {
        private Http2ConnectionEncoder encoder;

        @Override
        public int onDataRead(ChannelHandlerContext ctx, int streamId, ByteBuf data, int padding,
                boolean endOfStream) {
            // Reporting body bytes plus padding as processed returns them to the flow-control
            // window.
            int processed = data.readableBytes() + padding;
            if (endOfStream) {
                sendResponse(ctx, streamId);
            }
            return processed;
        }

        @Override
        public void onHeadersRead(ChannelHandlerContext ctx, int streamId, Http2Headers headers,
                int padding, boolean endOfStream) {
            // A HEADERS frame that ends the stream is a request with no body, so the reply goes
            // out at once.
            if (endOfStream) {
                sendResponse(ctx, streamId);
            }
        }

        @Override
        public void onHeadersRead(ChannelHandlerContext ctx, int streamId, Http2Headers headers,
                int streamDependency, short weight, boolean exclusive, int padding, boolean endOfStream) {
            // The priority variant ignores its priority fields and answers the same way.
            onHeadersRead(ctx, streamId, headers, padding, endOfStream);
        }

        private void sendResponse(ChannelHandlerContext ctx, int streamId) {
            ByteBuf content = Unpooled.copiedBuffer("Hello World - via HTTP/2", CharsetUtil.UTF_8);
            // endStream false on the headers keeps the stream open for the data frame, whose true
            // flag closes it. The flush is needed because encoder writes don't flush.
            encoder.writeHeaders(ctx, streamId, new DefaultHttp2Headers().status(OK.codeAsText()), 0, false,
                    ctx.newPromise());
            encoder.writeData(ctx, streamId, content, 0, true, ctx.newPromise());
            ctx.flush();
        }
    }
}

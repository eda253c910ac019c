/*
 * Picks SPDY or HTTP handling through the SpdyOrHttpChooser base class, with both limits
 * defaulting to 102400. SpdyServerHandler serves plain HTTP requests.
 */
package io.netty.example.spdy.server;

import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.spdy.SpdyOrHttpChooser;

public class SpdyOrHttpHandler extends SpdyOrHttpChooser {
    private static final int MAX_CONTENT_LENGTH = 1024 * 100;

    public SpdyOrHttpHandler() {
        this(MAX_CONTENT_LENGTH, MAX_CONTENT_LENGTH);
    }
    public SpdyOrHttpHandler(int maxSpdyContentLength, int maxHttpContentLength) {
        super(maxSpdyContentLength, maxHttpContentLength);
    }

    @Override
    protected ChannelHandler createHttpRequestHandlerForHttp() {
        return new SpdyServerHandler();
    }
}

/*
 * Chooses between HTTP/2 and HTTP/1 handling on a TLS connection by reading the protocol name
 * carried in the SSL session. It then supplies the matching hello-world handler. Content size
 * limits are passed through to the Http2OrHttpChooser base class.
 */
package io.netty.example.http2.server;

import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.http2.Http2ConnectionHandler;
import io.netty.handler.codec.http2.Http2OrHttpChooser;

import javax.net.ssl.SSLEngine;

public class Http2OrHttpHandler extends Http2OrHttpChooser {
    /**
     * The default limit is 102400, passed to the superclass by the no-argument constructor.
     */
    private static final int MAX_CONTENT_LENGTH = 1024 * 100;

    public Http2OrHttpHandler() {
        this(MAX_CONTENT_LENGTH);
    }
    public Http2OrHttpHandler(int maxHttpContentLength) {
        super(maxHttpContentLength);
    }

    @Override
    protected SelectedProtocol getProtocol(SSLEngine engine) {
        SelectedProtocol selectedProtocol;
        // Everything after the first colon names the protocol, so a session value of "a:b" gives
        // protocol("b"). A value with no colon gives UNKNOWN.
        String[] protos = engine.getSession().getProtocol().split(":");
        if (protos != null && protos.length > 1) {
            selectedProtocol = SelectedProtocol.protocol(protos[1]);
            System.err.println("Selected Protocol is " + selectedProtocol);
        } else {
            selectedProtocol = SelectedProtocol.UNKNOWN;
        }
        return selectedProtocol;
    }

    @Override
    protected ChannelHandler createHttp1RequestHandler() {
        return new HelloWorldHttp1Handler();
    }

    @Override
    protected Http2ConnectionHandler createHttp2RequestHandler() {
        return new HelloWorldHttp2Handler();
    }
}

package io.netty.example.spdy.server;

import io.netty.example.http2.server.HelloWorldHttp1Handler;

/**
 * Answers every request with a greeting, on the SPDY path (SpdyHttpDecoder delivers the
 * request, SpdyHttpResponseStreamIdHandler copies its stream id) as on the HTTP/1.x one.
 */
public class SpdyServerHandler extends HelloWorldHttp1Handler {

    public SpdyServerHandler() {
        super("Hello World");
    }
}

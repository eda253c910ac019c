/*
 * Checks that Http2OrHttpHandler answers over HTTP/1.1 or HTTP/2 according to the application
 * protocol in the session string, and does nothing for any other protocol. The HTTP/1.1 tests
 * write raw request bytes and read the reply text. The HTTP/2 test runs a client
 * Http2ConnectionHandler in its own EmbeddedChannel and shuttles frames between the two channels
 * until both are quiet, while a frame listener records the stream id, status and body.
 */
package io.netty.example.http2.server;

import static io.netty.example.ChooserChannels.server;
import static io.netty.example.ChooserChannels.transfer;
import static io.netty.example.ChooserChannels.written;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.AsciiString;
import io.netty.handler.codec.http2.DefaultHttp2Headers;
import io.netty.handler.codec.http2.Http2ConnectionHandler;
import io.netty.handler.codec.http2.Http2FrameAdapter;
import io.netty.handler.codec.http2.Http2Headers;
import io.netty.util.CharsetUtil;

import org.junit.Test;

public class Http2OrHttpHandlerTest {

    /**
     * A minimal HTTP/1.1 request; Host is the one header HTTP/1.1 requires.
     */
    private static final String GET = "GET / HTTP/1.1\r\nHost: localhost\r\n\r\n";

    @Test
    public void answersHttp1() {
        EmbeddedChannel server = server("TLSv1.2:http/1.1", new Http2OrHttpHandler());
        server.writeInbound(Unpooled.copiedBuffer(GET, CharsetUtil.US_ASCII));
        String reply = written(server);
        // The reply is the assertion message, so a failure shows what was written.
        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK\r\n"));
        assertTrue(reply, reply.endsWith("\r\n\r\nHello World - via HTTP/1.1"));
        // The first request has no Connection: close, so the channel stays open.
        assertTrue(server.isOpen());

        // The same request with Connection: close added; after answering, the server closes the
        // channel.
        server.writeInbound(Unpooled.copiedBuffer(GET.replace("\r\n\r\n", "\r\nConnection: close\r\n\r\n"),
                CharsetUtil.US_ASCII));
        assertTrue(written(server).endsWith("Hello World - via HTTP/1.1"));
        assertFalse(server.isOpen());
    }

    @Test
    public void answersHttp2() throws Exception {
        EmbeddedChannel server = server("TLSv1.2:h2-16", new Http2OrHttpHandler());
        final StringBuilder reply = new StringBuilder();
        // false makes this handler the client end of the connection.
        Http2ConnectionHandler client = new Http2ConnectionHandler(false, new Http2FrameAdapter() {
            @Override
            public void onHeadersRead(ChannelHandlerContext ctx, int streamId, Http2Headers headers, int padding,
                    boolean endOfStream) {
                // Appends "<stream id> <status> ", e.g. "3 200 ".
                reply.append(streamId).append(' ').append(headers.status()).append(' ');
            }

            @Override
            public void onHeadersRead(ChannelHandlerContext ctx, int streamId, Http2Headers headers,
                    int streamDependency, short weight, boolean exclusive, int padding, boolean endOfStream) {
                // The priority form of the callback delegates, so headers are recorded whichever
                // form arrives.
                onHeadersRead(ctx, streamId, headers, padding, endOfStream);
            }

            @Override
            public int onDataRead(ChannelHandlerContext ctx, int streamId, ByteBuf data, int padding,
                    boolean endOfStream) {
                // A "." marks the end of the stream, which yields the trailing period in the
                // expected text.
                reply.append(data.toString(CharsetUtil.UTF_8)).append(endOfStream ? "." : "");
                // Reports all bytes, padding included, as consumed, so the flow-control window is
                // given back.
                return data.readableBytes() + padding;
            }
        });
        EmbeddedChannel clientChannel = new EmbeddedChannel(client);
        Http2Headers request = new DefaultHttp2Headers().method(new AsciiString("GET"))
                .scheme(new AsciiString("https")).authority(new AsciiString("localhost")).path(new AsciiString("/"));
        // Stream 3 is odd, as client-started streams must be; endOfStream true sends a GET with no
        // body.
        client.encoder().writeHeaders(clientChannel.pipeline().context(client), 3, request, 0, true,
                clientChannel.newPromise());
        clientChannel.flush();
        // The non-short-circuit | runs both directions every round; the loop ends on the first
        // round in which neither side moved anything.
        while (transfer(clientChannel, server) | transfer(server, clientChannel)) {
            // until both sides are quiet
        }
        assertEquals("3 200 Hello World - via HTTP/2.", reply.toString());
        // The chooser installed HelloWorldHttp2Handler for the h2 protocol.
        assertNotNull(server.pipeline().get(HelloWorldHttp2Handler.class));
    }

    @Test
    public void waitsOnUnknownProtocol() {
        EmbeddedChannel server = server("TLSv1.2:spdy/3.1", new Http2OrHttpHandler());
        server.writeInbound(Unpooled.copiedBuffer(GET, CharsetUtil.US_ASCII));
        // Nothing is written and the chooser remains in the pipeline, so neither branch was taken
        // for this protocol.
        assertEquals("", written(server));
        assertNotNull(server.pipeline().get(Http2OrHttpHandler.class));
    }
}

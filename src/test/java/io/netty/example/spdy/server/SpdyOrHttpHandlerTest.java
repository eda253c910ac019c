/*
 * Checks that SpdyOrHttpHandler answers over HTTP/1.1 or SPDY/3.1 according to the protocol the
 * pass-through SSL handler reports. The SPDY test builds its client from netty's SPDY codecs,
 * which turn a FullHttpRequest into frames and the server's frames back into a FullHttpResponse.
 * It then shuttles messages between client and server until neither has anything left to send.
 */
package io.netty.example.spdy.server;

import static io.netty.example.ChooserChannels.server;
import static io.netty.example.ChooserChannels.transfer;
import static io.netty.example.ChooserChannels.written;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.spdy.SpdyFrameCodec;
import io.netty.handler.codec.spdy.SpdyHttpDecoder;
import io.netty.handler.codec.spdy.SpdyHttpEncoder;
import io.netty.handler.codec.spdy.SpdyHttpHeaders;
import io.netty.handler.codec.spdy.SpdyVersion;
import io.netty.util.CharsetUtil;

import org.junit.Test;

/** Runs without android-all on the class path (see the pom): netty would take the JVM for Android. */
public class SpdyOrHttpHandlerTest {

    @Test
    public void answersHttp1() {
        EmbeddedChannel server = server("TLSv1.2:http/1.1", new SpdyOrHttpHandler());
        server.writeInbound(Unpooled.copiedBuffer("GET / HTTP/1.1\r\nHost: localhost\r\n\r\n", CharsetUtil.US_ASCII));
        String reply = written(server);
        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK\r\n"));
        // The body follows the blank line that ends the headers.
        assertTrue(reply, reply.endsWith("\r\n\r\nHello World"));
    }

    @Test
    public void answersSpdy31() {
        EmbeddedChannel server = server("TLSv1.2:spdy/3.1", new SpdyOrHttpHandler());
        // The frame codec sits at the head; the HTTP encoder turns the request into SPDY frames,
        // and the decoder rebuilds the response with at most 1024 bytes of content.
        EmbeddedChannel client = new EmbeddedChannel(new SpdyFrameCodec(SpdyVersion.SPDY_3_1),
                new SpdyHttpEncoder(SpdyVersion.SPDY_3_1), new SpdyHttpDecoder(SpdyVersion.SPDY_3_1, 1024));
        FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/");
        request.headers().set(HttpHeaderNames.HOST, "localhost");
        // SpdyHttpEncoder takes the stream id from this header; 1 is odd, as client-started
        // streams must be.
        request.headers().setInt(SpdyHttpHeaders.Names.STREAM_ID, 1);
        client.writeOutbound(request);
        // Both directions run every round, as in the HTTP/2 test, until a round moves nothing.
        while (transfer(client, server) | transfer(server, client)) {
            // until both sides are quiet
        }
        // The reassembled reply from the server's SPDY frames.
        FullHttpResponse response = client.readInbound();
        assertEquals(200, response.status().code());
        // The reply must come back on the stream the request used.
        assertEquals(1, response.headers().getInt(SpdyHttpHeaders.Names.STREAM_ID).intValue());
        assertEquals("Hello World", response.content().toString(CharsetUtil.UTF_8));
        // readInbound hands over the message, so the test releases it.
        response.release();
    }
}

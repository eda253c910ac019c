/*
 * Builds EmbeddedChannel pipelines in which a PassThroughSslHandler sits ahead of a protocol
 * chooser, so the chooser reads a negotiated protocol from the handler's session while bytes pass
 * unencrypted. transfer moves queued outbound messages from one channel into the other, and
 * written drains a channel's outbound bytes as text. Tests call transfer in both directions until
 * neither side moves anything, then read the reply with written or readInbound.
 */
package io.netty.example;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.ssl.SslHandler;
import io.netty.util.CharsetUtil;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLSession;

/**
 * Test pipelines for the protocol choosers, which read the negotiated protocol from the SslHandler's session.
 */
public final class ChooserChannels {

    /** A server channel: a finished TLS handshake that chose protocol ("TLSv1.2:h2-16"), then the chooser. */
    public static EmbeddedChannel server(String protocol, ChannelHandler chooser) {
        // The SSL handler comes first so the chooser finds it, and the session it exposes, ahead
        // of itself in the pipeline.
        EmbeddedChannel server = new EmbeddedChannel(new PassThroughSslHandler(protocol), chooser);
        // the capture handler would sit before the handlers the chooser appends
        server.pipeline().remove("EmbeddedChannel$LastInboundHandler#0");
        return server;
    }

    /** Moves the bytes one channel wrote to the other; false when there were none. */
    public static boolean transfer(EmbeddedChannel from, EmbeddedChannel to) {
        // moved turns true after each message handed over, so it stays false only when the first
        // readOutbound already returns null.
        boolean moved = false;
        for (Object msg; (msg = from.readOutbound()) != null; moved = true) {
            to.writeInbound(msg);
        }
        return moved;
    }

    /** The text of the bytes a channel wrote. */
    public static String written(EmbeddedChannel channel) {
        StringBuilder text = new StringBuilder();
        // Each buffer is released once decoded, so callers get only the text and hold no buffers.
        for (ByteBuf buf; (buf = channel.readOutbound()) != null; buf.release()) {
            text.append(buf.toString(CharsetUtil.UTF_8));
        }
        return text.toString();
    }

    /**
     * Stand-in for a finished TLS handshake: passes bytes through unencrypted; its engine's session reports
     * "<tls protocol>:<application protocol>" as netty's ALPN engines do.
     */
    private static class PassThroughSslHandler extends SslHandler {

        /**
         * The engine carries the protocol string that its session reports.
         */
        PassThroughSslHandler(String protocol) {
            super(new NegotiatedEngine(protocol));
        }

        /**
         * Overridden to do nothing, so SslHandler's own setup when added to a pipeline does not
         * run.
         */
        @Override
        public void handlerAdded(ChannelHandlerContext ctx) {
        }

        /**
         * Nothing was set up, so removal has nothing to undo.
         */
        @Override
        public void handlerRemoved0(ChannelHandlerContext ctx) {
        }

        /**
         * These overrides forward each event or operation unchanged, so reads and writes bypass
         * SslHandler's encryption and decryption entirely.
         */
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            ctx.fireChannelActive();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            ctx.fireChannelInactive();
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            ctx.fireChannelRead(msg);
        }

        @Override
        public void channelReadComplete(ChannelHandlerContext ctx) {
            ctx.fireChannelReadComplete();
        }

        /**
         * Writes go on as they are; the engine's wrap is never reached.
         */
        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
            ctx.write(msg, promise);
        }

        @Override
        public void flush(ChannelHandlerContext ctx) {
            ctx.flush();
        }

        @Override
        public void close(ChannelHandlerContext ctx, ChannelPromise promise) {
            ctx.close(promise);
        }

        /**
         * Only getSession and getHandshakeStatus carry meaning; wrap and unwrap throw because the
         * forwarding overrides never call them.
         */
        private static class NegotiatedEngine extends SSLEngine {
            private final SSLSession session;

            NegotiatedEngine(final String protocol) {
                // A dynamic proxy: getProtocol returns the given string, any method returning int
                // gets 16 * 1024 = 16384 so size queries see a positive value, and every other
                // method returns null.
                session = (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(),
                        new Class<?>[] { SSLSession.class }, (proxy, method, args) ->
                                method.getName().equals("getProtocol") ? protocol
                                        : method.getReturnType() == int.class ? 16 * 1024 : null);
            }

            @Override public SSLSession getSession() { return session; }
            @Override public SSLEngineResult wrap(ByteBuffer[] src, int off, int len, ByteBuffer dst) { throw no(); }
            @Override public SSLEngineResult unwrap(ByteBuffer src, ByteBuffer[] dst, int off, int len) { throw no(); }
            @Override public Runnable getDelegatedTask() { return null; }
            @Override public void closeInbound() { }
            @Override public boolean isInboundDone() { return false; }
            @Override public void closeOutbound() { }
            @Override public boolean isOutboundDone() { return false; }
            @Override public String[] getSupportedCipherSuites() { return new String[0]; }
            @Override public String[] getEnabledCipherSuites() { return new String[0]; }
            @Override public void setEnabledCipherSuites(String[] suites) { }
            @Override public String[] getSupportedProtocols() { return new String[0]; }
            @Override public String[] getEnabledProtocols() { return new String[0]; }
            @Override public void setEnabledProtocols(String[] protocols) { }
            @Override public void beginHandshake() { }
            /**
             * Reports no handshake in progress, as after a finished handshake.
             */
            @Override public SSLEngineResult.HandshakeStatus getHandshakeStatus() {
                return SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING;
            }
            @Override public void setUseClientMode(boolean mode) { }
            @Override public boolean getUseClientMode() { return false; }
            @Override public void setNeedClientAuth(boolean need) { }
            @Override public boolean getNeedClientAuth() { return false; }
            @Override public void setWantClientAuth(boolean want) { }
            @Override public boolean getWantClientAuth() { return false; }
            @Override public void setEnableSessionCreation(boolean flag) { }
            @Override public boolean getEnableSessionCreation() { return false; }

            /**
             * The exception thrown by wrap and unwrap.
             */
            private static UnsupportedOperationException no() {
                return new UnsupportedOperationException("pass-through engine");
            }
        }
    }
}

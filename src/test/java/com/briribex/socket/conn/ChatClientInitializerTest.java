/*
 * Runs the client pipeline from ChatClientInitializer over a real loopback socket and checks three
 * things: the wire format of an outgoing login, that two frames written in one burst come back as
 * two separate packets, and that doConnect runs for a dropped link but not for a close this client
 * makes itself. connect wires a Bootstrap whose handler pushes each received object onto a queue
 * and whose initializer subclass counts a latch down in doConnect, so the test thread can observe
 * both. The test uses a single ServerSocket: one connection is closed locally, then a second one
 * carries the login, the two replies and finally the peer-side close.
 */
package com.briribex.socket.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorrevio.blue.model.DynamicBean;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatClientInitializerTest {

    /**
     * Builds a frame as the server side sends it: a 4-byte big-endian length covering the 6 header
     * bytes plus the body but not itself, then the 4-byte command, then bytes 0 and 4 (the same
     * pair the login check expects at frame[4] and frame[5]), then the UTF-8 body. For example, a
     * 10-byte body gives a length of 16 and 20 bytes on the wire.
     */
    private static void writeFrame(DataOutputStream out, int cmd, String json) throws Exception {
        byte[] body = json.getBytes("UTF-8");
        out.writeInt(6 + body.length);
        out.writeInt(cmd);
        out.write(0);
        out.write(4);
        out.write(body);
    }

    /**
     * sync() blocks until the TCP connect completes, so the caller can accept() right after;
     * onReceive casts, so anything but a DynamicBean reaching it would throw on the event loop.
     */
    private static Channel connect(NioEventLoopGroup group, ServerSocket server,
            final BlockingQueue<DynamicBean> received, final CountDownLatch lost) throws Exception {
        return new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChatClientInitializer(new ChatClientHandler() {
                    @Override
                    public void onReceive(Object obj) {
                        received.add((DynamicBean) obj);
                    }

                    @Override
                    public void connError() {
                    }
                }) {
                    // Overriding doConnect replaces the reconnect with a latch count-down, so the
                    // test sees whether a reconnect was asked for without one being made.
                    @Override
                    void doConnect() {
                        lost.countDown();
                    }
                }).connect("127.0.0.1", server.getLocalPort()).sync().channel();
    }

    @Test
    public void framesCarryLengthAndHeaderAndOnlyALostLinkCallsDoConnect() throws Exception {
        // Port 0 lets the OS pick a free port and backlog 1 is enough, since the two connections
        // are accepted one after the other.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final BlockingQueue<DynamicBean> received = new LinkedBlockingQueue<DynamicBean>();
        final CountDownLatch lost = new CountDownLatch(1);
        // One event-loop thread runs both channels, which is what makes the empty task below a
        // barrier for earlier callbacks.
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        try {
            // Closed by this client (logout, kick-out): no reconnect.
            Channel closed = connect(group, server, received, lost);
            // The server end is accepted before the local close so the first connection really is
            // established when it is closed.
            Socket accepted = server.accept();
            closed.close().sync();
            // Waiting on an empty task queued after the close lets any close callback already
            // queued on the single loop run before the latch is read, so a wrongly triggered
            // doConnect would show up here.
            closed.eventLoop().submit(() -> { }).sync();
            assertEquals(1, lost.getCount());
            accepted.close();

            Channel channel = connect(group, server, received, lost);
            Socket peer = server.accept();

            DynamicBean login = new DynamicBean();
            byte[] hdr = new byte[6];
            // The first four header bytes come from KxPackageUtil.toByteArray(1002, 4) and the
            // test expects them to read back as the big-endian int 1002; hdr[4] stays 0 and hdr[5]
            // is set to 4, matching the bytes asserted below.
            System.arraycopy(KxPackageUtil.toByteArray(1002, 4), 0, hdr, 0, 4);
            hdr[5] = 4;
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("kxcode", "13800000001");
            login.put("hdr", hdr);
            login.put("data", data);
            login.put("cmdid", 1002);
            // sync() waits until the encoded frame is flushed, so the blocking read on the peer
            // socket below has data to read.
            channel.writeAndFlush(login).sync();

            DataInputStream in = new DataInputStream(peer.getInputStream());
            // The length prefix is read first, and the array then holds just header plus body, so
            // offsets below start at the command.
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            assertEquals(1002, ByteBuffer.wrap(frame).getInt());
            assertEquals(0, frame[4]);
            assertEquals(4, frame[5]);
            // The body starts right after the 6-byte header; converting it back shows the nested
            // data map becoming a DynamicBean holding the kxcode.
            DynamicBean sent = KxPackageUtil.convert(new String(frame, 6, frame.length - 6, "UTF-8"));
            assertEquals("13800000001", ((DynamicBean) sent.get("data")).get("kxcode"));

            // Two frames in one write arrive as two packets.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeFrame(out, 2001, "{\"returncode\":200,\"data\":{\"msgid\":\"9\",\"atlist\":[{\"userid\":\"3\"}]}}");
            writeFrame(out, 2003, "{\"returncode\":200,\"data\":{\"toid\":\"5\"}}");
            // Both frames go out in a single write, so the client's decoder must split them by the
            // length prefix rather than by read boundaries.
            peer.getOutputStream().write(bytes.toByteArray());
            peer.getOutputStream().flush();

            // poll returns null after 10 s, so a missing packet fails as a NullPointerException on
            // the next line.
            DynamicBean first = received.poll(10, TimeUnit.SECONDS);
            assertEquals(2001, first.getInteger("cmdid"));
            // A nested JSON array comes back as a List whose elements are DynamicBeans.
            List<?> atlist = (List<?>) ((DynamicBean) first.get("data")).get("atlist");
            assertEquals("3", ((DynamicBean) atlist.get(0)).get("userid"));
            assertEquals(2003, received.poll(10, TimeUnit.SECONDS).getInteger("cmdid"));

            // Closing the server end is a lost link from the client's side, so this time doConnect
            // must run and release the latch.
            peer.close();
            assertTrue(lost.await(10, TimeUnit.SECONDS));
        } finally {
            // Runs even when an assertion fails, so the loop thread and the listening port do not
            // outlive the test.
            group.shutdownGracefully();
            server.close();
        }
    }
}

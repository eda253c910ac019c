/*
 * Reverses KxPackageDecoder: writes a DynamicBean as its stored hdr bytes followed by the UTF-8
 * JSON from KxPackageUtil.convert, in one wrapped buffer. A message without hdr fails when the
 * header length is read.
 */
package com.briribex.socket.conn;

import com.briribex.common.log.LogUtil;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

import org.lorrevio.blue.model.DynamicBean;


public class KxPackageEncoder extends MessageToMessageEncoder<DynamicBean> {

    @Override
    protected void encode(ChannelHandlerContext ctx, DynamicBean msg,
    		List<Object> out) throws Exception {
    	if (msg!=null) {
    		LogUtil.i("chatService","out:" + msg.toString());
    		byte[] sh = (byte[]) msg.get("hdr");
            String data = KxPackageUtil.convert(msg);
            byte[] sd = data.getBytes("UTF-8");
            byte[] sum = new byte[sh.length + sd.length];
            System.arraycopy(sh, 0, sum, 0, sh.length);
            // The body is copied at offset 6 but the array is sized from sh.length, so hdr must be
            // exactly six bytes, as createSendData builds it.
            System.arraycopy(sd, 0, sum, 6,sd.length);
            out.add(Unpooled.wrappedBuffer(sum));
        }
    }
    
    /**
     * Builds a header for command 0x3E9 the same way the senders do, then discards every result;
     * it prints nothing.
     */
    public static void main(String[] args) {
    	byte[] hdr = new byte[6];
		int cmd = 0x3E9; 
		KxPackageUtil.toByteArray(cmd, 4);
		System.arraycopy(KxPackageUtil.toByteArray(cmd, 4), 0, hdr, 0, 4);
		hdr[4] = (byte)0;
		hdr[5] = (byte)4;
		new String(hdr);
	}
}

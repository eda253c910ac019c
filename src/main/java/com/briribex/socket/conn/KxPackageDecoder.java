/*
 * Turns each inbound buffer into a DynamicBean. The first six bytes are the header, and the rest
 * is UTF-8 JSON parsed by KxPackageUtil.convert. The bean also gets the int command id from the
 * first four bytes under cmdid, and a copy of the header under hdr.
 */
package com.briribex.socket.conn;

import com.briribex.common.log.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import org.lorrevio.blue.model.DynamicBean;

public class KxPackageDecoder extends MessageToMessageDecoder<ByteBuf> {


    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        // Each buffer is treated as exactly one frame and must hold at least six bytes; otherwise
        // the body length is negative and the allocation throws.
        byte[] in = new byte[msg.readableBytes()];
        msg.readBytes(in);

        // 6-byte header: 4-byte command id followed by 2 bytes
        byte[] body = new byte[in.length - 6];
        System.arraycopy(in, 6, body, 0, body.length);

        String json = new String(body, "UTF-8");

        byte[] hdr = new byte[6];
        System.arraycopy(in, 0, hdr, 0, 6);
        byte[] cmdid = new byte[4];
        System.arraycopy(in, 0, cmdid, 0, 4);
        int icmdid = KxPackageUtil.toInt(cmdid);
        DynamicBean dyObj = KxPackageUtil.convert(json);
        // Put after parsing, so they overwrite any cmdid or hdr keys in the JSON body.
        dyObj.put("cmdid",icmdid);
        dyObj.put("hdr", hdr);
        LogUtil.i("chatService","in:" + dyObj.toString());
        out.add(dyObj);
    }

}

/*
 * Turns a Remote into a packet and hands it to the shared Core: dispatch does this as a task on
 * this executor, and execute does it in line on the calling thread. The packet header carries the
 * Remote's action code as its command number, followed by fixed version and type bytes.
 */
package com.briribex.im.service;

import android.drm.DrmStore;

import com.briribex.im.TaskExecutor;
import com.briribex.socket.conn.KxPackageUtil;

import org.lorrevio.blue.model.DynamicBean;

public class RequestDispatcher extends TaskExecutor {

    protected final Core core;
    private final static String NAME = "Request";
    private final static int CORE = 3;
    private final static int MAX = 5;
    private final static int KEEP_ALIVE = 30000;

    public RequestDispatcher() {
        super(NAME, new Config(CORE, MAX, KEEP_ALIVE, false), false);
        this.core = Core.sharedInstance();
    }

    public void dispatch(final Remote remote) {
        if (remote != null) {
            dispatchAction(null, remote);
        }
    }

    public void execute(final Remote remote) {
        if (remote!=null) {
            executeAction(null,remote);
        }
    }

    private void dispatchAction(final DrmStore.Action action, final Remote remote) {
        // Unlike execute(Remote), this wraps the send in a Runnable and passes it to the inherited
        // execute(Runnable) instead of running it in line.
        execute(new Runnable() {
            @Override
            public void run() {
                executeAction(action, remote);
            }
        });
    }

    // 包头: 4字节命令号 + 1字节版本 + 1字节类型
    private static DynamicBean createSendData(int cmdid, Object data) {
        byte[] hdr = new byte[6];
        System.arraycopy(KxPackageUtil.toByteArray(cmdid, 4), 0, hdr,
                0, 4);
        hdr[4] = 0;
        hdr[5] = 4;

        DynamicBean msg = new DynamicBean();
        msg.put("hdr", hdr);
        msg.put("data", data);
        msg.put("cmdid", Integer.valueOf(cmdid));
        return msg;
    }

    private void executeAction(DrmStore.Action action, final Remote remote) {
        // The body must be non-null; it is decoded with the platform default charset before
        // KxPackageUtil.convert builds the data that is sent.
        Core.sharedInstance().sendPacket(createSendData(remote.getAction(),  KxPackageUtil.convert(new String(remote.getBody()))));
    }


}

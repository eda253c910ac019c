/*
 * Keeps an AIDL connection to the core service and carries Remote messages both ways. The
 * constructor starts and binds the service at once. On connect it registers the incoming callback
 * stub, stores the outgoing proxy, marks AppState as bound, replays queued messages and only then
 * calls onBind(true). send goes through the proxy; whenever there is no proxy or the call fails,
 * the message is queued and a rebind is started, so messages sent before connection go out later.
 * Inbound messages reach the subclass through onReceive on the binder thread that delivers the
 * call.
 */
package com.briribex.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.briribex.activity.application.AppState;
import com.briribex.common.log.LogUtil;
import com.briribex.im.service.IRemoteConn;
import com.briribex.im.service.IRemoteConnCall;
import com.briribex.im.service.KxCoreService;
import com.briribex.im.service.Remote;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteChannel {

    private Context context;

    public RemoteChannel(Context context) {
        this.context = context;
        // serviceConn and incoming are field initialisers, so they already exist when binding
        // starts here; the connect callback arrives later.
        bindService();
    }

    public abstract void onBind(boolean bound);

    public abstract void onReceive(Remote remote);

    private ServiceConnection serviceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder localBinder) {
            Log.i("AIDL","----------------启动CorService独立进程服务  连接成功");
            onConnected(IRemoteConn.Stub.asInterface(localBinder));
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i("AIDL","----------------启动CorService独立进程服务  连接失败");
            // Clearing the proxy makes later sends queue their messages and rebind.
            onDisconnected(false);
        }
    };

    private IRemoteConn outgoing;

    /**
     * outgoing is copied into a local so that a concurrent disconnect cannot null it between the
     * check and the call. DeadObjectException also marks the channel as disconnected. Every
     * failure leaves result false, so the message is queued, and true is returned only when the
     * proxy accepted the message.
     */
    public boolean send(Remote remote) {
        boolean result = false;
        IRemoteConn out = outgoing;
        if (out != null) {
            try {
                Log.i("AIDL", "通道外进行 业务请求处理。");
                out.send(remote);
                result = true;
            } catch (DeadObjectException doe) {
                doe.printStackTrace();
                onDisconnected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!result) {
            pending(remote);
        }
        return result;
    }

    /**
     * The callback is registered before the proxy is published: if register throws, outgoing stays
     * null and nothing is replayed. Replaying before onBind(true) lets queued messages go out
     * before listeners hear that the service is bound.
     */
    private void onConnected(IRemoteConn conn) {
        if (conn != null)
            try {
                conn.register(incoming);
                this.outgoing = conn;
                AppState.serviceBound(true);
                onPending();
                onBind(true);
            } catch (Exception e) {
                // can't register? - its dead
                e.printStackTrace();
            }
    }

    private void onDisconnected(boolean bring) {
        outgoing = null;

        AppState.serviceBound(false);
        onBind(false);
    }

    /**
     * Each failed send triggers another start-and-bind attempt, not just the first one.
     */
    private void pending(Remote remote) {
        synchronized (this) {
            if (pendings == null) {
                pendings = new ArrayList<Remote>();
            }
            pendings.add(remote);
        }
        LogUtil.i("chatService", "bind again");
        bindService();
    }

    /**
     * The whole list is taken and reset under the lock, and the sends happen outside it. A
     * replayed send that fails again goes into a fresh queue and rebinds.
     */
    private void onPending() {
        List<Remote> list;

        synchronized (this) {
            list = pendings;
            pendings = null;
        }
        if (list != null) {
            for (Remote task : list) {
                send(task);
            }
        }
    }

    private List<Remote> pendings;

    private IRemoteConnCall incoming = new IRemoteConnCall.Stub() {
        @Override
        public void receive(Remote remote) throws RemoteException {
            RemoteChannel.this.onReceive(remote);
        }

        @Override
        public void receiveBlocked(Remote remote) throws RemoteException {
            RemoteChannel.this.onReceive(remote);
        }

    };

    /**
     * If binding reports false, the service is stopped and one more start-and-bind is tried.
     */
    private boolean bindService() {


        boolean result = bindServiceInner();
        if (!result) {
            KxCoreService.stopService(context);
            result = bindServiceInner();
        }

        return result;
    }

    private boolean bindServiceInner() {
        // The service is started before binding.
        KxCoreService.startService(context, KxCoreService.FROM_PACKAGE);
        return KxCoreService.bindService(context, serviceConn);
    }
}

/*
 * Process-wide hub between screens and the core-service channel. Outbound Remotes go through send
 * or execute on the calling thread, or through executeBackground on a small thread pool. Inbound
 * Remotes are copied into one Message per bound Handler, and changes in bind state are passed on
 * to the registered listeners. The singleton is built when the class loads, and its channel field
 * starts and binds the service during that construction, so ApplicationBase must already hold its
 * context. It also starts and stops the heartbeat.
 */
package com.briribex.im;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.im.bean.BeanAncestor;
import com.briribex.im.service.Remote;
import com.briribex.socket.bean.KxHeartPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TViewWatcher {
    private static TViewWatcher watcher = new TViewWatcher();
    /**
     * A copy-on-write list lets a listener register or unregister while onBind is iterating over
     * it.
     */
    private List<IServiceBindListener> listeners = new CopyOnWriteArrayList<IServiceBindListener>();
    private static final int CORE = 3;
    private static final int MAX = 5;
    private static final int KEEP_ALIVE = 30000;
    TaskExecutor executor = new TaskExecutor("ViewWatcher",
            new TaskExecutor.Config(CORE, MAX, KEEP_ALIVE, false));

    public static TViewWatcher newInstance() {
        return watcher;
    }

    private KxHeartPackage kxHeartPackage;

    private TViewWatcher() {
        kxHeartPackage = new KxHeartPackage();
    }

    /**
     * A heartbeat object is created only if none exists; stopKxHeart keeps the object, so a later
     * start reuses it.
     */
    public void startKxHeart() {
        if (kxHeartPackage == null) kxHeartPackage = new KxHeartPackage();
        kxHeartPackage.startup();
    }

    public void stopKxHeart()
    {
        if (kxHeartPackage != null) kxHeartPackage.shutdown();
    }

    public void register(IServiceBindListener listener) {
        listeners.add(listener);
    }

    public void unregister(IServiceBindListener listener) {
        listeners.remove(listener);
    }

    /**
     * Bridges the channel's callbacks to this hub: inbound messages go to receive, and bind
     * changes go to every listener.
     */
    private final RemoteChannel channel = new RemoteChannel(ApplicationBase
            .getInstance().getApplicationContext()) {

        @Override
        public void onReceive(Remote remote) {
            TViewWatcher.this.receive(remote);
        }

        @Override
        public void onBind(boolean bound) {
            // Listeners run on whichever thread the channel reported from.
            for (IServiceBindListener listener : listeners) {
                listener.onBind(bound);
            }
        }
    };

    public boolean send(Remote remote) {
        return channel.send(remote);
    }

    public void receive(Remote remote) {
        Log.i("yixin", "业务处理返回后，界面进行处理");
        notifyAll(remote);
    }

    public boolean send(BeanAncestor bean) {
        return send(bean.toRemote());
    }

    public void execute(int command, int type, byte[] data) {
        Remote msg = new Remote();
        msg.setWhat(command);
        msg.setAction(type);
        msg.setBody(data);
        execute(msg);
    }

    /**
     * The send result is dropped; a failed send is already queued and retried by the channel.
     */
    public void execute(Remote remote) {
        send(remote);
    }

    public void executeBackground(int command, int type, byte[] data) {
        Remote msg = new Remote();
        msg.setWhat(command);
        msg.setAction(type);
        msg.setBody(data);
        executeBackground(msg);
    }

    public void executeBackground(final Remote remote) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Calls this object's execute, so the send happens on a pool thread.
                execute(remote);
            }
        });
    }

    /**
     * Each handler gets its own Message because a Message cannot be queued twice. Iterating over a
     * snapshot lets views bind or unbind meanwhile.
     */
    public void notifyAll(Remote remote) {
        for (Handler handler : getBoundViews()) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = remote.getWhat();
                msg.obj = remote;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * command goes into what and type into arg1; unless data is a Remote, TActivity passes these
     * messages to onReceive unchanged.
     */
    public void notifyAll(int command, int type, Object data) {
        for (Handler handler : getBoundViews()) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = command;
                msg.arg1 = type;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Guarded by its own monitor in the methods below.
     */
    private List<Handler> handlers = new ArrayList<Handler>();

    public void bindView(Handler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public void unbindView(Handler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    private List<Handler> getBoundViews() {
        synchronized (handlers) {
            // Returns a copy, so callers iterate without holding the lock.
            return new ArrayList<Handler>(handlers);
        }
    }
}

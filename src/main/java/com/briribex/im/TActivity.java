/*
 * Base activity that connects screens to TViewWatcher. onCreate adds this activity's handler to
 * the watcher's broadcast list, and onDestroy removes both the handler and the bind listener.
 * Remote messages have their body parsed into a DynamicBean and are re-delivered to onReceive with
 * the same what, while other messages reach onReceive unchanged. Subclasses call requestBind to
 * hear through handleBound when the service connection comes up.
 */
package com.briribex.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.briribex.common.conn.Response;
import com.briribex.im.bean.BeanAncestor;
import com.briribex.im.service.Remote;
import com.briribex.socket.conn.KxPackageUtil;

import java.lang.ref.WeakReference;

import org.lorrevio.blue.model.DynamicBean;

public abstract class TActivity extends FragmentActivity {

    /**
     * Built with no Looper argument, so it runs handleMessage on the looper of the thread that
     * constructs the activity.
     */
    protected RemoteHandler handler = new RemoteHandler(this);
    /**
     * Only bound == true is acted on; a lost connection is ignored here.
     */
    IServiceBindListener mServiceBindListener = new IServiceBindListener() {
        public void onBind(boolean bound) {
            if (bound) {
                handleBound();
            }
        }
    };

    /**
     * The activity is held weakly so that queued messages do not keep a destroyed activity alive;
     * messages arriving after it is collected are dropped.
     */
    static class RemoteHandler extends Handler {
        WeakReference<TActivity> theActivity;

        public RemoteHandler(TActivity activity) {
            theActivity = new WeakReference<TActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null obj or any other type goes straight to onReceive, as with the watcher's
            // notifyAll(command, type, data).
            if (msg.obj != null && msg.obj instanceof Remote) {
                Remote remote = (Remote) msg.obj;
                TActivity activity = theActivity.get();
                if (activity != null) {
                    activity.handerMessage(activity, remote);
                }
            } else {
                TActivity activity = theActivity.get();
                if (activity != null) {
                    activity.onReceive(msg);
                }
            }
        }

    }

    private void handerMessage(TActivity activity, Remote remote) {
        DynamicBean bean = null;
        // The body bytes are decoded with the platform default charset; a null body leaves obj
        // null.
        if (remote.getBody() != null) {
            bean = KxPackageUtil.convert(new String(remote.getBody()));
        }
        // Only what is carried over: arg1 stays 0 and the Remote's action is not passed on.
        Message msg = new Message();
        msg.what = remote.getWhat();
        msg.obj = bean;
        onReceive(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TViewWatcher.newInstance().bindView(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TViewWatcher.newInstance().unbindView(handler);
        TViewWatcher.newInstance().unregister(mServiceBindListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public abstract void DealData(Response data);

    /**
     * These helpers return the Remote they sent so the caller can keep it; the background variants
     * run the send on the watcher's pool.
     */
    private Remote execute(Remote remote) {
        TViewWatcher.newInstance().execute(remote);
        return remote;
    }

    private Remote execute(BeanAncestor bean) {
        Remote remote = bean.toRemote();
        TViewWatcher.newInstance().execute(bean.toRemote());
        return remote;
    }

    private Remote executeBackground(Remote remote) {
        TViewWatcher.newInstance().executeBackground(remote);
        return remote;
    }

    private Remote execute(int command, int type, byte[] data) {
        Remote msg = new Remote();
        msg.setWhat(command);
        msg.setAction(type);
        msg.setBody(data);
        TViewWatcher.newInstance().execute(msg);
        return msg;
    }

    private Remote executeBackground(int command, int type, byte[] data) {
        Remote msg = new Remote();
        msg.setWhat(command);
        msg.setAction(type);
        msg.setBody(data);
        TViewWatcher.newInstance().executeBackground(msg);
        return msg;
    }

    public void onReceive(Message msg) {
    }

    /**
     * Registering does not fire the listener, so if the service is already bound, handleBound
     * waits for the next bind.
     */
    protected void requestBind() {
        TViewWatcher.newInstance().register(mServiceBindListener);
    }

    protected void handleBound() {
    }
}

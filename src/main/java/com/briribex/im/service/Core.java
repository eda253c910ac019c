/*
 * Runs the messaging connection as one process-wide instance: it opens an EcSocket from the
 * configured server, passes incoming data to a ResponseDispatcher, and takes outgoing Remote
 * objects from Binder clients into a RequestDispatcher. Clients bind through RemoteConn to
 * register IRemoteConnCall callbacks, and respond() pushes results back to every registered
 * callback. A status value moves STOP, STARTING, RUNNING, STOPING and back to STOP only by
 * compare-and-set, so startup and shutdown each run at most once per cycle. Login progress, a
 * sticky reason code and a 30-second delay timer together decide whether login may start and
 * whether status changes are reported.
 */
package com.briribex.im.service;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.data.cfg.ConfigUtil;
import com.briribex.data.cfg.Server;
import com.briribex.socket.conn.EcSocket;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Core {

    private Context context;

    /**
     * Delay in milliseconds before the one-shot timer in startDelayTimer fires: 1000 * 30 = 30000.
     */
    private static final int DELAY = 1000 * 30; // 30 seconds

    private static final int STATUS_STOP = 1;

    private static final int STATUS_STARTING = 2;

    private static final int STATUS_RUNNING = 3;

    private static final int STATUS_STOPING = 4;

    private Timer mDelayTimer;

    /**
     * Starts at 2 because getSerialId skips the values 0 and 1.
     */
    private AtomicInteger mSerialId = new AtomicInteger(2);

    private AtomicBoolean mInLogin = new AtomicBoolean();

    private AtomicBoolean mLogined = new AtomicBoolean();

    /**
     * Holds the last reason code; a code listed in sRetainReasons stays until updateReason is
     * given another listed code or resetReason runs.
     */
    private AtomicInteger mReason = new AtomicInteger(STATUS_REASON_NONE);

    private AtomicInteger mStatus = new AtomicInteger(STATUS_STOP);

    /**
     * Shared by every bound client; respond locks it because RemoteCallbackList allows only one
     * beginBroadcast/finishBroadcast pair at a time.
     */
    public final RemoteCallbackList<IRemoteConnCall> callbacks = new RemoteCallbackList<IRemoteConnCall>();

    private RequestDispatcher mRequestDispatcher = new RequestDispatcher();

    ResponseDispatcher mResponseDispatcher = new ResponseDispatcher();

    public void request(Remote remote) {
        if (mRequestDispatcher != null) {
            mRequestDispatcher.dispatch(remote);
        }
    }

    public void requestNow(Remote remote) {
        if (mRequestDispatcher != null) {
            mRequestDispatcher.execute(remote);
        }
    }

    /**
     * Created eagerly when the class loads, so the constructor reads the configuration through
     * ApplicationBase, which must already be set up before Core is first touched.
     */
    private static Core instance = new Core();

    public static Core sharedInstance() {
        return Core.instance;
    }

    private EcSocket ecSocket;

    private Core() {
        //连接信息 实体类
        Server ct = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getServerByType("kxsocket");
        // The anonymous subclass sends every packet the socket receives to the response
        // dispatcher.
        ecSocket = new EcSocket(ct.getHost(), ct.getPort()) {
            @Override
            public void onReceiveData(Object obj) {
                mResponseDispatcher.dispatchPacket(obj);
            }
        };
    }

    public void startup() {

        // Only a caller that finds STOP gets past this check; calls made while starting or running
        // return at once, and login(false) runs while the status is still STARTING.
        if (this.mStatus.compareAndSet(STATUS_STOP, STATUS_STARTING)) {
            this.mRequestDispatcher.startup();
            this.mResponseDispatcher.startup();

            this.login(false);
            this.mStatus.compareAndSet(STATUS_STARTING, STATUS_RUNNING);
        }
    }

    public void shutdown() {

        // Only a running core can be shut down; the timer is stopped first so onDelay cannot fire
        // during teardown.
        if (!this.mStatus.compareAndSet(STATUS_RUNNING, STATUS_STOPING)) {

            return;
        }

        stopDelayTimer();

        this.disconnect();

        // A retained reason survives this: after logout(11004) the reason stays 11004, because
        // updateReason will not replace a retained code with 11006, so canLogin stays false after
        // shutdown.
        this.updateReason(STATUS_REASON_NONE, false);

        this.reset();

        this.mStatus.compareAndSet(STATUS_STOPING, STATUS_STOP);
    }

    public IBinder bind() {
        return new RemoteConn();
    }

    /**
     * For each callback, tries delivery up to chances times, sleeping interval ms between tries; a
     * retry happens only when the RemoteException is a transaction-too-large one. With chances 3
     * and interval 100 a callback gets at most 3 calls and 200 ms of sleep, all while holding the
     * callbacks lock; with chances 0 nothing is delivered.
     */
    public void respond(Remote remote, int chances, int interval) {

        if (remote == null) {

            return;
        }

        synchronized (callbacks) {
            final int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IRemoteConnCall callback = callbacks.getBroadcastItem(i);
                for (int j = 0; j < chances; j++) {
                    if (j > 0) {
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        // receiveBlocked is a two-way Binder call that waits for the client to
                        // return, while receive is sent one-way and returns at once.
                        if (remote.isBlocked()) {
                            callback.receiveBlocked(remote);
                        } else {
                            callback.receive(remote);
                        }
                        break;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        if (!RemoteExceptionHelper.isTransactionTooLargeException(e)) {
                            break;

                        }
                    }
                }
            }
            callbacks.finishBroadcast();
        }
    }

    public void respond(Remote remote) {
        respond(remote, 1, 0);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A new stub is made on each bind, but all of them share the same callback list and request
     * path.
     */
    private final class RemoteConn extends IRemoteConn.Stub {
        public void register(IRemoteConnCall callback) throws RemoteException {
            callbacks.register(callback);
        }

        public void unregister(IRemoteConnCall callback) throws RemoteException {
            callbacks.unregister(callback);
        }

        public void send(Remote remote) throws RemoteException {
            request(remote);
        }
    }

    private static final int STATUS_REASON_NONE = 11006;

    private static final int STATUS_REASON_CRITICAL_KICKOUT = 11008;

    private static final int STATUS_REASON_CRITICAL_LOGIN_ERROR = 11009;

    private static final int STATUS_REASON_KICKOUT = 11004;

    private static final int STATUS_REASON_LOGIN_ERROR = 11005;

    /**
     * Reasons in this set are sticky: while one is set, canLogin is false and updateReason rejects
     * any code not in the set.
     */
    public static final int[] sRetainReasons = new int[]{STATUS_REASON_LOGIN_ERROR, STATUS_REASON_KICKOUT, STATUS_REASON_CRITICAL_KICKOUT, STATUS_REASON_CRITICAL_LOGIN_ERROR};

    public boolean addSendRequestTask(int retry, int periodInS) {
        return false;
    }

    /**
     * canSend is false, so this returns false and only tries login when no retained reason blocks
     * it.
     */
    private boolean sendRequest() {

        boolean canSend = false;
        boolean accept = canSend;

        if (!canSend) {
            if (canLogin()) {
                login(false);
            }
        }
        return accept;
    }

    public void retrieveRequest() {
    }

    public void onRequestUnsent() {
    }

    // receive
    private void receiveResponse() {
    }

    public void connect() {
    }

    public void disconnect() {
        this.setLogined(false);
        this.updateReason(STATUS_REASON_NONE, false);
    }

    /**
     * The reason is set and reported before quit because updateReason only notifies while the
     * status is RUNNING, which shutdown leaves.
     */
    public void logout(int reason) {
        this.updateReason(reason, true);
        this.quit();
    }

    public void quit() {
        this.shutdown();
    }

    public void onKickout(int packetId) {
        this.logout(STATUS_REASON_KICKOUT);
    }

    public void onLoginError(int lastErrorCode) {
        // nop
    }

    public void onNetworkEvent() {
    }

    private void onConnectionEstablished() {
        if (hasUserInfoCache()) {
            requestLogin();
        }
    }

    public void setUid(String uid) {
    }

    public boolean hasUserInfoCache() {
        return false;
    }

    private void onConnectionBroken() {
        if (canLogin()) {
            if (hasUserInfoCache()) {
                ;
            }
        }
        // The timer is started from the old login flag, so it must be read before
        // setLogined(false) clears it.
        if (mLogined.get()) {
            startDelayTimer();
        }
        this.setLogined(false);
        if (mDelayTimer != null || mReason.equals(STATUS_REASON_NONE)) {

            return;
        }
    }

    private void onKeepAliveTimeout() {
        this.disconnect();
        this.updateReason(ITranCode.STATUS_CONNECT_FAILED, true);

        if (this.canLogin()) {
            if (hasUserInfoCache()) {
                ;
            }
        }
    }

    /**
     * When logged in, the 30-second timer starts, and the no-network reason is then stored without
     * notification because mDelayTimer is no longer null; a short outage during a session is
     * therefore not reported.
     */
    private void onNetworkUnavailable() {
        if (mLogined.get()) {
            startDelayTimer();
        }

        this.disconnect();
        this.updateReason(ITranCode.STATUS_NO_NETWORK, mDelayTimer == null);
    }

    private void onNetworkAvailable() {

        // Cancelling the timer ends the grace period; the reason is then cleared only when no
        // login is under way and no retained reason is set.
        stopDelayTimer();

        if (!this.isLogined()) {

            if (this.isInLogin()) {
                return;
            }

            this.updateReason(STATUS_REASON_NONE, false);
        }
    }

    private void onNetworkChange() {

        if (mLogined.get()) {
            startDelayTimer();
        }

        if (canLogin()) {
            if (hasUserInfoCache()) {
                disconnect();
                updateReason(STATUS_REASON_NONE, false);
            }
        }
    }

    public void login(boolean fireEvent) {

        if (this.isLogined() || this.isInLogin()) {

            return;
        }
        // A status event is suppressed while the delay timer is pending, whatever the caller asked
        // for.
        fireEvent &= (mDelayTimer == null);

        if (canLogin()) {
            if (hasUserInfoCache()) {
                if (fireEvent) {
                    notifyStatus(ITranCode.STATUS_LOGGING);
                }
            }
        }

    }

    private String getUid() {

        return "";
    }

    private void requestLogin() {

        if (this.isLogined()) {
            return;
        }

        // Compare-and-set lets only one caller move mInLogin from false to true; a second
        // concurrent request returns here.
        if (!this.setInLogin(true)) {

            return;
        }

    }

    private void notifyStatus(int status) {
    }

    private void reset() {
    }

    private boolean canLogin() {
        return !isRetainReason(mReason.get());
    }

    private void resetReason() {
        mReason.set(STATUS_REASON_NONE);
    }

    /**
     * A new code is accepted when it is itself retained or the current one is not: current 11004
     * with new 11006 is rejected, current 11006 with new 11005 is accepted. The synchronized block
     * keeps the check and the set together.
     */
    private void updateReason(int reason, boolean notify) {

        synchronized (this) {
            if (isRetainReason(reason) || !isRetainReason(mReason.get())) {
                mReason.set(reason);
            } else {

                return;
            }

            if (notify && mStatus.get() == STATUS_RUNNING) {
                this.notifyStatus(reason);
            }
        }
    }

    private static boolean isRetainReason(int reason) {
        boolean retain = false;
        for (int r : sRetainReasons) {
            if (r == reason) {
                retain = true;
                break;
            }
        }
        return retain;
    }

    private boolean setLogined(boolean logined) {

        setInLogin(false);
        // Also clears mInLogin first; returns false when the flag already had the requested value.
        return mLogined.compareAndSet(!logined, logined);

    }

    public boolean isLogined() {
        return mLogined.get();
    }

    /**
     * Unlike updateReason, resetReason writes 11006 directly, so a successful login clears even a
     * retained reason.
     */
    public void setLogined() {
        this.setLogined(true);

        this.resetReason();

        this.notifyStatus(ITranCode.STATUS_LOGINED);
    }

    private boolean setInLogin(boolean inLogin) {
        return mInLogin.compareAndSet(!inLogin, inLogin);
    }

    public boolean isInLogin() {
        return mInLogin.get();
    }

    private short getSerialId() {

        // The cast to short wraps: when the counter holds 65536, getAndAdd returns 65536, cast to
        // 0, so addAndGet(2) moves the counter from 65537 to 65539 and 3 is returned. Values of
        // 32768 and above become negative ids.
        short serialId = (short) mSerialId.getAndAdd(1);
        if (serialId == 0 || serialId == 1) {
            serialId = (short) mSerialId.addAndGet(2);
        }
        return serialId;
    }

    private synchronized void startDelayTimer() {

        // A second call while the timer is pending does not restart it, so the 30 seconds count
        // from the first call.
        if (mDelayTimer == null) {
            mDelayTimer = new Timer();
            mDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onDelay();
                }
            }, DELAY);
        }
    }

    private synchronized void stopDelayTimer() {

        if (mDelayTimer != null) {
            mDelayTimer.cancel();
            mDelayTimer = null;
        }
    }

    /**
     * Runs on the timer's own thread; clearing mDelayTimer makes later login and network events
     * treat the grace period as over.
     */
    private void onDelay() {

        stopDelayTimer();
    }

    public void setLoginData(Object loginData) {
        if (ecSocket != null) {
            this.ecSocket.setLoginData(loginData);
        }
    }

    void sendPacket(Object content) {
        ecSocket.writeData(content);
    }
}

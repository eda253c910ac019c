/*
 * Sends a heartbeat over the socket. getInterval gives the period from the heartbeat server
 * config, or 30 when no value is set. Each execute call queues one task that, if the network is
 * up, sends a Remote built by KxRequestDataBase.returnSendData. The Server config is read once,
 * when the object is built.
 */
package com.briribex.socket.bean;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.util.NetworkUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.watcher.CoreWatcher;
import com.briribex.data.cfg.ConfigUtil;
import com.briribex.data.cfg.Server;
import com.briribex.im.TViewWatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class KxHeartPackage extends CoreWatcher {

    private Server server = ConfigUtil.newInstance(ApplicationBase.getInstance().getApplicationContext()).getKxHeartServer();
    ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(5);

    /**
     * 获取间隔时间
     *
     * @return 获取间隔时间
     */
    @Override
    public int getInterval() {
        if (server == null)
            return 30;

        // Integer.valueOf throws NumberFormatException when kxhearttime is set but is not a
        // decimal number, e.g. "30s".
        if (!StringUtil.isEmpty(server.getKxhearttime()))
            return Integer.valueOf(server.getKxhearttime());

        return 30;
    }

    /**
     * 执行
     */
    @Override
    public void execute() {
        // submit runs the task once, with no delay and no repeat.
        scheduledThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetAvailable(ApplicationBase.getInstance().getApplicationContext())) {
                    int cmdid = 1;
                    // Defaults to cmdid 1. The same value is both the Remote action and the
                    // "heartpackage" string, e.g. 1 gives {"heartpackage":"1"} plus terminal and
                    // ver.
                    if (server != null && !StringUtil.isEmpty(server.getKxheartcmdid()))
                        cmdid = Integer.valueOf(server.getKxheartcmdid());
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("heartpackage", "" + cmdid);
                    TViewWatcher.newInstance().send(KxRequestDataBase.returnSendData(cmdid, data));
                }
            }
        });
    }
}

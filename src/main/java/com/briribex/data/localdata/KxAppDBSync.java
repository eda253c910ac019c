package com.briribex.data.localdata;

import com.briribex.common.dbutil.Dataset;
import com.briribex.data.bean.KxSyncBean;

/**
 * The last sync mark per user and sync type (raw/sync); type 1 is the contact list.
 */
public class KxAppDBSync extends Dataset {
    private static KxAppDBSync sync = new KxAppDBSync();

    public static KxAppDBSync newInstance() {
        return sync;
    }

    public void updateSync(KxSyncBean bean) {
        insert("updateSync", bean);
    }

    /**
     * 0 when nothing was synced yet.
     */
    public long getSyncByTypeId(KxSyncBean bean) {
        Long timeline = (Long) queryForObject("getSyncByTypeId", bean);
        return timeline == null ? 0 : timeline;
    }
}

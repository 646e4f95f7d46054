/*
 * Returns a new core manager on every call; nothing is cached or shared.
 */
package com.iflytek.drip.conf.client.core;

import com.iflytek.drip.conf.client.core.impl.DripConfCoreMgrImpl;

public class DripConfCoreFactory {

    public static DripConfCoreMgr getLoadMgr() throws Exception {
        return new DripConfCoreMgrImpl();
    }
}

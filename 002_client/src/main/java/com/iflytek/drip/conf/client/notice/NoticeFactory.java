/*
 * Creates a new NoticeMgrImpl on each call, so every caller gets its own queue and worker thread.
 */
package com.iflytek.drip.conf.client.notice;

import com.iflytek.drip.conf.client.notice.impl.NoticeMgrImpl;

/**
 * 通知管理器创建工厂
 *
 */
public class NoticeFactory {

    /**
     * 获取通知管理器
     * 
     * @return NoticeMgr 通知器
     */
    public static NoticeMgr getNoticeMgr() {
        return new NoticeMgrImpl();
    }

}

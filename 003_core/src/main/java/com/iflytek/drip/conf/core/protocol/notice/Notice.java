/*
 * Collects NoticeInfo items under a generated notice id, together with a count that callers set
 * themselves.
 */
package com.iflytek.drip.conf.core.protocol.notice;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.UUID;

public class Notice {

    private String noticeID;
    private int count;
    private List<NoticeInfo> noticeInfos;

    public Notice() {
        this.noticeInfos = Lists.newArrayList();
        // A random UUID with its dashes removed gives a 32-character hexadecimal id that is fixed
        // for the life of the object.
        this.noticeID = UUID.randomUUID().toString().replace("-", "");
    }

    public String getNoticeID() {
        return noticeID;
    }

    public List<NoticeInfo> getNoticeInfos() {
        return noticeInfos;
    }

    /**
     * Null items are dropped. The stored count is never updated from the list size.
     */
    public void addNotice(NoticeInfo noticeInfo) {
        if (noticeInfo != null) {
            this.noticeInfos.add(noticeInfo);
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

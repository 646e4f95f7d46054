/*
 * Holds one push notice for modules: a batch id, how many modules changed, the NoticeInfo data for
 * this batch and a flag for full pulling. The flag starts as true, so a notice whose flag is never
 * set asks for everything to be pulled.
 */
package com.iflytek.drip.conf.core.protocol.notice;

/**
 * 通知详情
 */
public class ModulesNotice {

    /**
     * 推送批次
     */
    private String nid;

    /**
     * 当前更新的模块数量
     */
    private int mcount;

    /**
     * 本次批量数据
     */
    private NoticeInfo noticeInfo;

    /**
     * 是否强制全部拉取的标识位
     */
    private boolean isForceBatch = true;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public int getMcount() {
        return mcount;
    }

    public void setMcount(int mcount) {
        this.mcount = mcount;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public boolean isForceBatch() {
        return isForceBatch;
    }

    /**
     * The property accessors are named isForceBatch and setForceBatch, while the field keeps its
     * is prefix.
     */
    public void setForceBatch(boolean forceBatch) {
        isForceBatch = forceBatch;
    }
}

package com.iflytek.drip.conf.client.notice;

import com.iflytek.drip.conf.client.core.Message;
import com.iflytek.drip.conf.client.notice.event.NoticeActionTask;

/**
 * 通知管理器接口
 *
 */
public interface NoticeMgr {

    /**
     * 添加推送消息到队列中
     * @param message 推送消息(PUSH 消息)
     */
    void addMessage(Message message);
    /**
     * 设置消息处理的动作
     * @param noticeAction 设置推送消息的动作
     */
    void submitAction(NoticeActionTask noticeAction);

    /**
     * 通知管理器释放
     * 释放消息队列
     */
    void release();
}

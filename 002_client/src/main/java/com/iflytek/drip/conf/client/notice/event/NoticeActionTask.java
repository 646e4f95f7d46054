package com.iflytek.drip.conf.client.notice.event;

import com.iflytek.drip.conf.client.core.Message;

import java.util.List;

/**
 * 通知动作接口
 *
 */
public interface NoticeActionTask {

    /**
     * 响应动作处理
     * 如果队列中的消息属于多个模块的信息，需要按模块进行分组(按照msgId进行分类)进行处理
     * @param messageList 队列消息列表
     */
    void actionNotice(List<Message> messageList);
}

/*
 * Groups pushed messages into batches. A single message goes straight onto a queue, while messages
 * of a forced batch are held under their message id until the expected count arrives and are then
 * queued as one list. A timer for each id drops an incomplete batch after five seconds.
 */
package com.iflytek.drip.conf.client.notice.impl;

import com.iflytek.drip.conf.client.core.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息队列
 *
 */
public class MessageQueue {
    private static final Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");
    private Queue<List<Message>> queue = new LinkedBlockingQueue<List<Message>>();//实际的消息队列
    /**
     * Partial batches keyed by message id, waiting for their remaining parts.
     */
    private ConcurrentMap<String, List<Message>> msgList = new ConcurrentHashMap<String, List<Message>>(); //消息映射的集合

    /**
     * 获取消息列表，一般多条属于同类
     * @return 消息列表
     */
    public List<Message> receiveMessages() {
        // Does not block; returns null when nothing is queued.
        return queue.poll();
    }

    /**
     * 添加未处理的消息
     * @param message 消息
     */
    public synchronized void addMessage(Message message) {

        final String msgId = message.getMsgId();
        int msgCount = message.getMsgCount();
        // A message is queued alone when its count is 1 or it is not a forced batch, even if it
        // shares an id with other messages.
        if (msgCount == 1 || !message.isForceBatch()) {
            ArrayList<Message> tmp = new ArrayList<Message>();
            tmp.add(message);
            queue.add(tmp);
            LOGGER.info("通知消息处理正常。");
            return;
        }

        if (!msgList.containsKey(msgId)) {
            msgList.put(msgId, new ArrayList<Message>());
            // Daemon timer, so pending expiry checks do not keep the JVM alive.
            final Timer timer = new Timer("Notice-MsgId-" + msgId, true);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (msgList.containsKey(msgId)) {
                        LOGGER.info("通知过期检查，通知已过期, msgId: {}", msgId);
                        msgList.remove(msgId);
                    } else {
                        LOGGER.info("通知过期检查，消息处理正常。");
                    }
                    timer.cancel();
                }
            };
            // After 5000 ms the id's partial list is removed if it is still present; messages that
            // arrive later start a new batch.
            timer.schedule(timerTask, 1000 * 5);
        }
        msgList.get(msgId).add(message);
        // For example, with a count of 3 the third message makes the size 3, so the full list is
        // queued and the id is cleared.
        if (msgList.get(msgId).size() == msgCount) {
            queue.add(msgList.get(message.getMsgId()));
            msgList.remove(msgId);
        }
    }

}

/*
 * Queues incoming messages in a MessageQueue and hands completed batches to a NoticeActionTask on
 * one background thread. submitAction sets the action and starts a loop that polls the queue until
 * release sets the shutdown flag and shuts the executor down.
 */
package com.iflytek.drip.conf.client.notice.impl;

import com.iflytek.drip.conf.client.core.Message;
import com.iflytek.drip.conf.client.notice.NoticeMgr;
import com.iflytek.drip.conf.client.notice.event.NoticeActionTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通告管理实现类
 *
 */
public class NoticeMgrImpl implements NoticeMgr {

    private static final Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");
 
	private	MessageQueue msgQueue= new MessageQueue();
	private ExecutorService actionService= Executors.newSingleThreadExecutor();
	/**
	 * Placeholder that only logs a warning; submitAction replaces it before it starts the polling
	 * loop.
	 */
	private NoticeActionTask	noticeAction=new NoticeActionTask() {
		
		@Override
		public void actionNotice(List<Message> messageList) {
			LOGGER.warn("配置更新，没有设置更新动作。");
		}
	};
	private AtomicBoolean shutDown=new AtomicBoolean(false);
	
	@Override
	public void addMessage(Message message) {
		msgQueue.addMessage(message);
	}

	@Override
	public void release() {
		shutDown.set(true);
		// shutdownNow interrupts the worker, and the loop also checks shutDown, so it ends even
		// though the sleep below swallows the interrupt.
		actionService.shutdownNow();
	}
    /**
     * 设置消息处理的动作
     *
     * @param noticeActon 设置推送消息的动作
     */
	@Override
	public void submitAction(NoticeActionTask noticeActon) {
		this.noticeAction=noticeActon;
		actionService.submit(new Runnable() {
			@Override
			public void run() {
				// Reads the noticeAction field on each pass, so a later submitAction changes which
				// action handles the batches.
				while(!shutDown.get()){
					List<Message> messageList=null;
					try{
						messageList=msgQueue.receiveMessages();
					}catch( Exception ex){
					    LOGGER.error(ExceptionUtils.getFullStackTrace(ex));
					}
					// A null result from an empty queue, or an empty list, leads to a 1 ms sleep
					// before the queue is polled again.
					if(messageList!=null&&messageList.size()>0){
					    noticeAction.actionNotice(messageList);
					}else{
						try {
							Thread.sleep(1L);
						} catch (InterruptedException e) {
						}
					}
				}
				
			}
		});
	}
}

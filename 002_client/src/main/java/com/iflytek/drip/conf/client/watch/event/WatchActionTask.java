package com.iflytek.drip.conf.client.watch.event;

/**
 * <b>watch-action-task<b/>
 *
 */
public interface WatchActionTask {
    /**
     * watch action event task
     *
     * @param actionEvent
     */
    void actionWatch(ActionEvent actionEvent);

}

/*
 * A plain settable pair of an action type and its notification text; both start null and nothing
 * here validates them.
 */
package com.iflytek.drip.conf.client.watch.event;

/**
 * <b>watch-action-event<b/>，data 为通知内容
 */
public class ActionEvent {

    private ActionType type;

    private String data;

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Kinds of watch events passed to WatchActionTask callbacks.
 */
package com.iflytek.drip.conf.client.watch.event;

/**
 * <b>action-type<b/>
 *
 */
public enum ActionType {

    ADD,

    UPDATE,

    CLEAR;

}

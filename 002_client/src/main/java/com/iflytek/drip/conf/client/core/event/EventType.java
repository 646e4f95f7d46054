/*
 * The three kinds of module change that an event or message can carry.
 */
package com.iflytek.drip.conf.client.core.event;

public enum EventType {

    ADD,

    UPDATE,

    CLEAR;

}

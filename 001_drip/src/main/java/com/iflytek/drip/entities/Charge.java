/*
 * A plain holder for one pay request, validated only by checkParams.
 */
package com.iflytek.drip.entities;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付凭据：channel 为支付渠道（alipay、wxpay、qpay、unionpay），channelResult 为服务端下发的渠道支付参数
 */
public class Charge {

    private String channel;

    private Map<String, Object> channelResult;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Map<String, Object> getChannelResult() {
        return channelResult;
    }

    public void setChannelResult(Map<String, Object> channelResult) {
        this.channelResult = channelResult;
    }

    /**
     * True only when channel is non-empty and channelResult is non-null. An empty map still
     * passes, and the channel name is not checked against the four known channels.
     */
    public boolean checkParams() {
        return !TextUtils.isEmpty(channel) && channelResult != null;
    }

    @Override
    public String toString() {
        return "Charge{" +
                "channel='" + channel + '\'' +
                ", channelResult=" + channelResult +
                '}';
    }
}

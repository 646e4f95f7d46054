/*
 * Returns this host's IP address as text, falling back to the loopback address when the local host
 * name cannot be resolved.
 */
package com.iflytek.drip.conf.core.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils {

    /**
     * 本机地址
     */
    public static String getLocalHost() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}

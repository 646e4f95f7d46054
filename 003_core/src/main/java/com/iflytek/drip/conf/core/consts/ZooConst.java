/*
 * Node path pieces: the /dripconf root, the / separator, and the child names for client
 * registration and for notices.
 */
package com.iflytek.drip.conf.core.consts;

/**
 * 功能： ZooConst
 *
 */
public final class ZooConst {
    public static final String PATH_ROOT = "/dripconf";
    public static final String PATH_SEPARATOR = "/";
    public static final String PATH_REGISTER = "client";
    public static final String PATH_NOTICE = "notice";

}

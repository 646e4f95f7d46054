package com.iflytek.drip.conf.core.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 摘要，md5Hex(byte[]) 由 commons-codec 提供
 */
public class MD5Utils extends DigestUtils {
}

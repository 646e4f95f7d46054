/*
 * Formats the current time with a pattern, using a new formatter on each call.
 */
package com.iflytek.drip.conf.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 当前时间，按 pattern 格式化
     */
    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}

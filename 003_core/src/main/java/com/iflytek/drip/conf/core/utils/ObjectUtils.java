package com.iflytek.drip.conf.core.utils;

/**
 * nullSafeEquals 等由 Spring 的 ObjectUtils 提供
 */
public abstract class ObjectUtils extends org.springframework.util.ObjectUtils {
}

/*
 * Resource path prefixes and separators used as named constants, including classpath and file URL
 * prefixes and both folder separator styles.
 */
package com.iflytek.drip.conf.core.utils.resource;

public enum ResourceConstants {
    CLASSPATH_ALL_URL_PREFIX("classpath*:"),
    CLASSPATH_URL_PREFIX("classpath:"),
    FILE_URL_PREFIX("file:"),
    TOP_PATH("src/main"),
    CURRENT_PATH("."),
    FOLDER_SEPARATOR("/"),
    WINDOWS_FOLDER_SEPARATOR("\\");

    private String value;

    ResourceConstants(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

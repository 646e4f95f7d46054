/*
 * Key, value and notes for one property, set only in the constructor. With no setters, an entry
 * cannot be changed through this class after creation.
 */
package com.iflytek.drip.conf.core.utils.properties;

public class PropertyEntry {
    private String key;
    private String value;
    /**
     * 配置项上方的注释
     */
    private String notes;

    public PropertyEntry(String key, String value, String notes) {
        this.key = key;
        this.value = value;
        this.notes = notes;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getNotes() {
        return notes;
    }
}

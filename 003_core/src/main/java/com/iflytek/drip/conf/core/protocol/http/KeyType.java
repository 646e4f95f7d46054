/*
 * One changed configuration key with an int type code. An unset type defaults to 0, which the
 * field's note reads as an add.
 */
package com.iflytek.drip.conf.core.protocol.http;

/**
 * 变更的配置项
 */
public class KeyType {

    /**
     * 0：新增，1：修改，其他：删除
     */
    private int type;

    private String key;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

/*
 * Pairs one changed module with the list of its changed keys. Either may be null until set, and
 * the list is stored as given, not copied.
 */
package com.iflytek.drip.conf.core.protocol.http;

import com.iflytek.drip.conf.core.model.ModulesBean;

import java.util.List;

/**
 * 变更的模块及其配置项
 */
public class ModulesInfo {

    private ModulesBean modules;

    private List<KeyType> keys;

    public ModulesBean getModules() {
        return modules;
    }

    public void setModules(ModulesBean modules) {
        this.modules = modules;
    }

    public List<KeyType> getKeys() {
        return keys;
    }

    public void setKeys(List<KeyType> keys) {
        this.keys = keys;
    }
}

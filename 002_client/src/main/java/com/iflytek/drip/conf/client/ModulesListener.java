/*
 * Groups callbacks for one name: listeners for any change, plus at most one listener per key. The
 * event code invokes them through the two action methods.
 */
package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.core.event.ConfigurationEvent;
import com.iflytek.drip.conf.client.core.event.ConfigurationListener;
import com.iflytek.drip.conf.client.core.event.PropertiesKeyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModulesListener {
    private String name;
    /**
     * Kept in insertion order with duplicates allowed, so a listener added twice is called twice.
     */
    private List<ConfigurationListener> configurationListeners = new ArrayList<>();
    private Map<String, PropertiesKeyListener> keyListeners = new HashMap<>();

    public ModulesListener(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addConfigurationListener(ConfigurationListener listener) {
        configurationListeners.add(listener);
    }

    public void addKeyListener(String key, PropertiesKeyListener listener) {
        // A second listener for the same key replaces the first.
        keyListeners.put(key, listener);
    }

    public void actionConfigurationListener(ConfigurationEvent event) {
        for(ConfigurationListener listener: configurationListeners) {
            listener.configurationChanged(event);
        }
    }

    public void actionKeyListeners(ConfigurationEvent event, String key, String value) {
        // Keys with no registered listener are ignored.
        if(keyListeners.containsKey(key)) {
            keyListeners.get(key).configurationChanged(event, key, value);
        }
    }
}

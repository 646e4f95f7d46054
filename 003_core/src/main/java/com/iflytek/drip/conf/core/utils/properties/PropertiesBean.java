/*
 * Parses properties text into a Properties object and also keeps a list of key, value and comment
 * entries plus a map from key to value. The entry list is sorted by key without regard to case and
 * serves paged, optionally filtered views for display.
 */
package com.iflytek.drip.conf.core.utils.properties;

import com.iflytek.drip.conf.core.consts.CommConst;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesBean.class);

    private Properties properties = new Properties();
    private List<PropertyEntry> propertyEntryList = new ArrayList<PropertyEntry>();
    private Map<String, String> propertyEntryMap = new HashMap<String, String>();

    /**
     * When loading fails, the constructor returns early and both the list and the map stay empty.
     */
    public PropertiesBean(String content) {
        //替换第一行的特殊字符
        content = content.replaceAll("\uFEFF", "");
        try {
            //反斜杠加倍，使字符串中的\t等不被当作转义字符
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content.replaceAll("\\\\", "\\\\\\\\").getBytes(CommConst.ENCODE_UTF_8));
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            properties.load(reader);
        } catch (Exception e) {
            return;
        }
        // A blank line throws away the gathered comments. Lines starting with # are gathered and
        // attached to the next key line as its notes.
        List<String> lineContent = Arrays.asList(content.split("\n"));
        StringBuffer notes = new StringBuffer();
        for (String line : lineContent) {
            if (StringUtils.isBlank(line)) {
                notes = new StringBuffer();
                continue;
            } else if (StringUtils.trimToEmpty(line).startsWith("#")) {
                notes.append(line + "\n");
                continue;
            }
            // The key is the text before the first =, trimmed, and the value is looked up in the
            // loaded properties. A duplicate key gives two list entries but only one map entry.
            String key = StringUtils.substringBefore(line, "=").trim();
            String value = (String) properties.get(key);
            propertyEntryList.add(new PropertyEntry(key, value, notes.toString()));
            propertyEntryMap.put(key, value);
            notes = new StringBuffer();
        }

        Collections.sort(propertyEntryList, new Comparator<PropertyEntry>() {
            @Override
            public int compare(PropertyEntry o1, PropertyEntry o2) {
                return o1.getKey().compareToIgnoreCase(o2.getKey());
            }
        });
    }

    public int getPropertyCount() {
        return getPropertyEntryList().size();
    }

    /**
     * A startIndex past the entry count makes subList throw.
     */
    public List<PropertyEntry> getPageData(int startIndex, int limit, String key) {
        int toIndex = startIndex + limit;
        // When a key is given, entries whose key does not contain it are removed from
        // propertyEntryList itself. The count and later pages then see only the filtered list.
        if (StringUtils.isNotBlank(key)) {
            List<PropertyEntry> list = new ArrayList<PropertyEntry>(getPropertyEntryList());
            for (PropertyEntry entry : list) {
                if (!entry.getKey().contains(key)) {
                    propertyEntryList.remove(entry);
                }
            }
        }
        // The end index is clamped to the size. For example, with 25 entries, startIndex 20 and
        // limit 10 return entries 20 to 24.
        return getPropertyEntryList().subList(startIndex, toIndex > getPropertyCount() ? getPropertyCount() : toIndex);
    }

    public List<PropertyEntry> getPropertyEntryList() {
        return propertyEntryList;
    }

    public void setPropertyEntryList(List<PropertyEntry> propertyEntryList) {
        this.propertyEntryList = propertyEntryList;
    }

    public Map<String, String> getPropertyEntryMap() {
        return propertyEntryMap;
    }

    public void setPropertyEntryMap(Map<String, String> propertyEntryMap) {
        this.propertyEntryMap = propertyEntryMap;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}

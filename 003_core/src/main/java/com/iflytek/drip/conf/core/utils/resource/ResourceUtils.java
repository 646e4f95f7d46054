package com.iflytek.drip.conf.core.utils.resource;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

public class ResourceUtils {

    public static boolean isClassPathResources(String path) {
        return path != null && path.startsWith(ResourceConstants.CLASSPATH_URL_PREFIX.getValue());
    }

    /**
     * classpath:、file: 或普通路径的 URL；classpath 资源不存在时为 null
     */
    public static URL loadResource(String location) throws MalformedURLException {
        if (isClassPathResources(location)) {
            return getClassLoader().getResource(getClassPath(location));
        }
        if (location.startsWith(ResourceConstants.FILE_URL_PREFIX.getValue())) {
            return new URL(location);
        }
        return new File(location).toURI().toURL();
    }

    static String getClassPath(String location) {
        String path = StringUtils.removeStart(location, ResourceConstants.CLASSPATH_URL_PREFIX.getValue());
        return StringUtils.removeStart(path, ResourceConstants.FOLDER_SEPARATOR.getValue());
    }

    static ClassLoader getClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ResourceUtils.class.getClassLoader();
    }
}

/*
 * Turns class locations and classpath: paths into file-system paths. getAppDir takes the code
 * source of a class, reduces a jar URL to its outer archive, and returns the jar's directory or
 * the classes directory itself. getRealPath resolves a classpath path through the class loader and
 * returns null when nothing is found. getRealPathAndMkdir falls back to creating that folder under
 * the classpath root.
 */
package com.iflytek.drip.conf.core.utils.resource;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class PathUtils {

    /**
     * 加载该类的目录（jar 包所在目录或 classes 目录；jar 包内嵌的 jar 取最外层 jar 包所在目录）
     */
    public static String getAppDir(Class<?> clazz) {
        try {
            URL url = clazz.getProtectionDomain().getCodeSource().getLocation();
            if (org.springframework.util.ResourceUtils.isJarURL(url)) {
                url = org.springframework.util.ResourceUtils.extractArchiveURL(url);
            }
            File location = new File(url.toURI());
            // A jar location is a file, so its parent directory is returned; an exploded classes
            // folder is returned as it is.
            return location.isFile() ? location.getParent() : location.getPath();
        } catch (URISyntaxException | MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * classpath: 路径对应的文件系统目录，不存在时为 null
     */
    public static String getRealPath(String path) throws URISyntaxException {
        URL url = ResourceUtils.getClassLoader().getResource(ResourceUtils.getClassPath(path));
        return url == null ? null : new File(url.toURI()).getPath();
    }

    /**
     * 同 getRealPath，目录不存在时在 classpath 根目录下创建
     */
    public static String getRealPathAndMkdir(String path) throws URISyntaxException {
        String realPath = getRealPath(path);
        if (realPath != null) {
            return realPath;
        }
        // The empty resource name resolves to a classpath root directory, and the missing folder
        // is placed under that root.
        File root = new File(ResourceUtils.getClassLoader().getResource("").toURI());
        File dir = new File(root, ResourceUtils.getClassPath(path));
        // mkdirs also creates any missing parent folders of a nested classpath path.
        dir.mkdirs();
        return dir.getPath();
    }
}

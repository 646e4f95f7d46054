/*
 * Adds a recursive listing of file paths on top of commons-io's FileUtils.
 */
package com.iflytek.drip.conf.core.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件读写由 commons-io 的 FileUtils 提供
 */
public class FileUtils extends org.apache.commons.io.FileUtils {

    /**
     * 目录下（含子目录）所有文件的路径
     */
    public static List<String> getFileListByDir(String dir) {
        List<String> result = new ArrayList<>();
        // A null extension filter lists every file. Paths come from File.getPath, so they keep
        // dir's form, relative or absolute.
        for (File file : listFiles(new File(dir), null, true)) {
            result.add(file.getPath());
        }
        return result;
    }
}

/*
 * Stores each module's configuration as a file named after the module under a data directory, and
 * keeps a copy of the previous content under a backup directory. The constructor resolves both
 * directories to absolute paths and creates them. Startup fails if either path is a file or lacks
 * read and write permission. Saving or clearing a module first copies the current file into the
 * backup directory, then overwrites or deletes it. Reads return a module as Properties or as a raw
 * string, and fetchModulesAll walks the whole data directory.
 */
package com.iflytek.drip.conf.client.store.impl;

import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.client.store.StoreMgr;
import com.iflytek.drip.conf.core.consts.CommConst;
import com.iflytek.drip.conf.core.utils.FileUtils;
import com.iflytek.drip.conf.core.utils.resource.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>本地存储管理器<b/>
 *
 */
public class StoreMgrImpl implements StoreMgr {

    private static final Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");

    private String path;

    private String bakPath;

    public StoreMgrImpl(String path, String bakPath) {
        // The data directory is validated before the backup directory, so a bad data path fails
        // startup before the backup path is touched.
        File file = getPath(path);
        this.path = file.getPath();
        LOGGER.info("local path:{}", this.path);
        File bakDir = getPath(bakPath);
        this.bakPath = bakDir.getPath();
        LOGGER.info("local bakpath:{}", this.bakPath);
    }

    private File getPath(String path) {
        String finalPath = parsePath(path);
        File file = new File(finalPath);
        if (!file.exists()) {//路径不存在 ，则尝试创建路径
            if (!file.mkdirs()) {
                throw new StartFailureException("make local path:" + finalPath + " failed.");
            }
        } else {
            if (file.isFile()) {
                throw new StartFailureException("local path:" + finalPath + " is file.");
            }
            if (!file.canRead() || !file.canWrite()) {
                throw new StartFailureException("local path:" + finalPath + " Permission denied.");
            }
        }
        return file;
    }

    private String parsePath(String path) {
        path = path.trim();
        String finalPath;
        // Two forms are kept as absolute: a leading separator, or a colon at index 1 such as
        // C:\conf. Anything else is treated as relative.
        if (path.startsWith(File.separator)) {//windos 或 unix下根路径
            finalPath = path;
        } else {
            // Paths shorter than two characters get a blank in place of index 1, so they always
            // take the relative branch.
            char sym = path.length() > 1 ? path.charAt(1) : ' ';
            if (sym == ':') {//windos 下绝对路径
                finalPath = path;
            } else {
                // relative path: resolved against the application directory's parent
                if (path.startsWith("." + File.separator)) {
                    path = path.substring(("." + File.separator).length());
                }
                // For example, with app dir /opt/app/lib and input ./conf, the prefix is stripped
                // to conf and the result is /opt/app/conf.
                String appDir = PathUtils.getAppDir(this.getClass());
                finalPath = StringUtils.substringBeforeLast(appDir, File.separator) + File.separator + path;
            }
        }
        return finalPath;
    }

    /**
     * @param modules 模块名称
     * @param data    数据
     */
    @Override
    public void saveData(String modules, String data) {
        String filename = getFilename(modules);
        File file = new File(filename);
        try {
            LOGGER.debug("modules: {}, data: {}", modules, data);
            // The old file is backed up before it is overwritten. Backup failures are only logged,
            // so the save still proceeds when the copy fails.
            bakModulesFileData(modules);
            FileUtils.writeStringToFile(file, data, "UTF-8");
        } catch (IOException e) {
            // Write failures surface as an unchecked RuntimeException because the interface method
            // declares no checked exception.
            throw new RuntimeException(e);
        }
        LOGGER.info("本地文件保存成功，模块：{}。", modules);
    }


    /**
     * Returns after a warning when the module has no current file, as on its first save.
     */
    private void bakModulesFileData(String modules) {
        try {
            File sFile = new File(getFilename(modules));
            if (!sFile.exists()) {
                LOGGER.warn("bak modules file:{} not exist.", sFile.getPath());
                return;
            }
            File tFile = new File(getBakFileName(modules));
            org.apache.commons.io.FileUtils.copyFile(sFile, tFile);
        } catch (Exception e) {
            LOGGER.error("bak modules {} 's data exception:{}", modules, ExceptionUtils.getFullStackTrace(e));
        }
    }

    @Override
    public void clearDataAll() throws Exception {
        File dir = new File(this.path);
        // Only the data directory is passed; the backup directory is not touched here.
        FileUtils.cleanDirectory(dir);
    }

    @Override
    public void clearModulesData(String modules) throws IOException {
        File file = new File(getFilename(modules));
        if (file.exists()) {
            // Nothing happens when the file is absent; otherwise the file is backed up before
            // deletion.
            bakModulesFileData(modules);
            FileUtils.forceDelete(file);
        }
    }

    @Override
    public Properties fetchModulesProperties(String modules) throws IOException {
        InputStream inputStream = null;
        InputStreamReader temp = null;
        try {
            String filename = getFilename(modules);
            // A missing module file throws FileNotFoundException to the caller, and both streams
            // are closed quietly in the finally block either way.
            inputStream = new FileInputStream(new File(filename));
            Properties properties = new Properties();
            temp = new InputStreamReader(inputStream, "UTF-8");
            properties.load(temp);
            return properties;
        } finally {
            IOUtils.closeQuietly(temp);
            IOUtils.closeQuietly(inputStream);
        }
    }


    @Override
    public String fetchModulesString(String modules) throws IOException {
        String filename = getFilename(modules);
        return FileUtils.readFileToString(new File(filename), CommConst.ENCODE_UTF_8);
    }

    @Override
    public Map<String, Object> fetchModulesAll() throws IOException {
        Map<String, Object> result = new HashMap<>();
        // Each entry is turned back into a module name relative to the data directory. Names
        // ending in .properties are parsed as Properties; all others are returned as strings.
        List<String> modulesPathList = FileUtils.getFileListByDir(this.path);
        for (String filename : modulesPathList) {
            String modules = getModulesByPath(filename);
            if (modules.endsWith(".properties")) {
                result.put(modules, fetchModulesProperties(modules));
            } else {
                result.put(modules, fetchModulesString(modules));
            }
        }
        return result;
    }


    private String getModulesByPath(String filename) {
        // For example, with path /data and entry /data/sub\a.properties, the prefix and leading
        // separator are removed and backslashes become slashes, giving sub/a.properties.
        String modules = StringUtils.substringAfter(filename, this.path);
        if (modules.startsWith(File.separator)) {
            modules = StringUtils.substring(modules, 1);
        }
        return StringUtils.trimToEmpty(modules).replaceAll("\\\\", "/");
    }

    private String getFilename(String modules) {
        // Module names are appended as they are, so a name containing separators maps to a
        // subdirectory under the data path.
        return this.path + File.separator + modules;
    }


    private String getBakFileName(String modules) {
        return this.bakPath + File.separator + modules;
    }

    @Override
    public String getDataLocalPath() {
        return this.path;
    }

    @Override
    public String getDataLocalBakPath() {
        return this.bakPath;
    }

    @Override
    public List<String> readDeletedFileList(String modules) throws IOException {
        // Reads from the data directory, not the backup one. An absent file yields an empty
        // mutable list rather than an error.
        File deletedCfgFile = new File(this.path + File.separator + modules);
        if(!deletedCfgFile.exists()){
            return new ArrayList<>();
        }
        return FileUtils.readLines(deletedCfgFile, "utf-8");
    }

    @Override
    public void saveDeletedFileList(String modules, List<String> deleteCnfs) throws IOException {
        File deletedCfgFile = new File(this.path + File.separator + modules);
        // Entries are written one per line with the platform line separator, matching
        // readDeletedFileList, which reads them back line by line.
        FileUtils.writeLines(deletedCfgFile, "utf-8", deleteCnfs, System.lineSeparator());
    }


}

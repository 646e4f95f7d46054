/*
 * Builds the local store manager by resolving two directories from client configuration: one for
 * module data and one for backups. A blank configured path falls back to a default under the
 * user's home directory. A path that is not a classpath resource is used as given. A classpath
 * path is resolved to a real path after its directory is created. getDefaultStoreMgr skips
 * configuration and always uses the defaults.
 */
package com.iflytek.drip.conf.client.store;

import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.client.store.impl.StoreMgrImpl;
import com.iflytek.drip.conf.core.utils.resource.PathUtils;
import com.iflytek.drip.conf.core.utils.resource.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>本地存储目录仓库<b/>
 *
 */
public class StoreFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");

    private static final String SYS_USER_HOME = "user.home";

    private static final String SYS_DRIPCONF = ".dripconf";

    private static final String SYS_DRIPCONF_BAK = ".dripconfbak";

    /**
     * The three codes are read from ClientConfig once, when this class is loaded, so later
     * configuration changes do not alter the default paths.
     */
    private static final String COM_CODE = ClientConfig.getConfig().getString("dripconf.appname");

    private static final String ENV_CODE = ClientConfig.getConfig().getString("dripconf.app.setgroup");

    private static final String SET_AREA_CODE = ClientConfig.getConfig().getString("dripconf.app.setarea");

    /**
     * 获得默认的配置信息本地存储仓库
     *
     * @return
     */
    public static StoreMgr getStoreMgr() throws Exception, IOException, URISyntaxException {
        // Both paths are resolved before StoreMgrImpl is built, and a StartFailureException from
        // either resolution stops construction.
        String path = getPath(ClientConfig.getConfig().getString("dripconf.data.local.path"));
        String bakPath = getBakPath(ClientConfig.getConfig().getString("dripconf.data.local.bak"));
        return new StoreMgrImpl(path, bakPath);
    }

    private static String getPath(String path) throws Exception, IOException, URISyntaxException {
        if (StringUtils.isBlank(path)) {
            return getDefaultPath();
        }
        // Non-classpath values are returned untouched; StoreMgrImpl later makes relative ones
        // absolute and creates the directory.
        if (!ResourceUtils.isClassPathResources(path)) {
            return path;
        }
        // The directory is created first so the real-path lookup has something to resolve; a null
        // result is treated as a fatal start failure.
        PathUtils.getRealPathAndMkdir(path);
        String realPath = PathUtils.getRealPath(path);
        if (realPath == null) {
            LOGGER.error("get local path failed,path:" + path);
            throw new StartFailureException("get local path failed,path:" + path);
        }
        return realPath;
    }

    private static String getBakPath(String bakPath) throws IOException, URISyntaxException {
        if (StringUtils.isBlank(bakPath)) {
            return getDefaultBakPath();
        }
        if (!ResourceUtils.isClassPathResources(bakPath)) {
            return bakPath;
        }
        PathUtils.getRealPathAndMkdir(bakPath);
        String realPath = PathUtils.getRealPath(bakPath);
        if (realPath == null) {
            LOGGER.error("get local bak path failed,bakPath:" + bakPath);
            throw new StartFailureException("get local bak path failed,bakPath:" + bakPath);
        }
        return realPath;
    }

    public static StoreMgr getDefaultStoreMgr(){
        return new StoreMgrImpl(getDefaultPath(), getDefaultBakPath());
    }

    private static String getDefaultPath() {
        // For example, with home /home/u, app name a, group g and area r, this yields
        // /home/u/.dripconf/a/g/r.
        String path = System.getProperty(SYS_USER_HOME) + File.separator + SYS_DRIPCONF + File.separator + COM_CODE + File.separator + ENV_CODE + File.separator + SET_AREA_CODE;
        LOGGER.warn("use default path:{}", path);
        File file = new File(path);
        if (!file.exists()) {
            // If creation fails here, the StoreMgrImpl constructor tries mkdirs again and throws
            // when that also fails.
            file.mkdirs();
        }
        return file.getPath();
    }

    private static String getDefaultBakPath() {
        // Uses the same layout as the data path but is rooted at .dripconfbak, so backups sit
        // beside the data tree rather than inside it.
        String path = System.getProperty(SYS_USER_HOME) + File.separator + SYS_DRIPCONF_BAK + File.separator + COM_CODE + File.separator + ENV_CODE + File.separator + SET_AREA_CODE;
        LOGGER.warn("use default bak path:{}", path);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }


}

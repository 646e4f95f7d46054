/*
 * Wraps one DripConfCoreMgr. A constructor first initialises the global ClientConfig and then
 * takes the core manager from DripConfCoreFactory. init loads the module list from the center or
 * from local files and starts listening. The remaining methods forward listener, pipeline, stop
 * and path calls to that manager, so callers construct, then init, before adding listeners.
 */
package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.core.DripConfCoreFactory;
import com.iflytek.drip.conf.client.core.DripConfCoreMgr;
import com.iflytek.drip.conf.client.core.event.DripConfUpdatePipeline;
import com.iflytek.drip.conf.client.fetcher.FetcherFactory;
import com.iflytek.drip.conf.client.fetcher.FetcherMgr;
import com.iflytek.drip.conf.core.protocol.http.FetchAllInfo;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主类
 *
 */
public class DripConfClient {
    protected static final Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");

    private DripConfCoreMgr dripConfCoreMgr;

    public DripConfClient() throws Exception {
        // The empty path takes the default-config branch of the next constructor.
        this("");
    }

    public DripConfClient(String configPath) throws Exception {
        // A null or empty path loads the default config and any other path loads that file; only
        // after ClientConfig is set is the core manager fetched.
        if (StringUtils.isEmpty(configPath)) {
            ClientConfig.init();
        } else {
            ClientConfig.init(configPath);
        }
        this.dripConfCoreMgr = DripConfCoreFactory.getLoadMgr();
    }

    public DripConfClient(Map<String, Object> confMap) throws Exception {
        // A null map means the default config, same as an empty path.
        if(confMap == null) {
            ClientConfig.init();
        } else {
            ClientConfig.init(confMap);
        }
        this.dripConfCoreMgr = DripConfCoreFactory.getLoadMgr();
    }

    public void init() throws Exception {
        // 忽略配置中心时只加载本地配置
        if (ClientConfig.getConfig().getBoolean("dripconf.ignore.center", false)) {
            LOGGER.warn("dripconf.ignore.center is true,load local modules list.");
            dripConfCoreMgr.loadLocalModulesList();
            return;
        } else {
            FetcherMgr fetcherMgr = FetcherFactory.getFetcherMgr();
            FetchAllInfo fetchAllInfo = fetcherMgr.getFetchAllInfo();
            // The fetcher is released straight after the single full fetch, before its result is
            // checked.
            fetcherMgr.release();
            // A "failure" status falls back to the local module list; the listener below starts in
            // both branches.
            if (fetchAllInfo.getStatus().equals("failure")) {
                LOGGER.warn("fetch all config from remote server fail,load local modules.");
                dripConfCoreMgr.loadLocalModulesList();
            } else {
                dripConfCoreMgr.loadRemoteModulesList(fetchAllInfo.getModulesList());
            }

            dripConfCoreMgr.startListener();
        }

        LOGGER.info("local config file path:" + getDataLocalPath());
        LOGGER.info(" _____  _____  _____ _____         _____ ____  _   _ ______ _____ _____ ");
        LOGGER.info("|  __ \\|  __ \\|_   _|  __ \\       / ____/ __ \\| \\ | |  ____|_   _/ ____|");
        LOGGER.info("| |  | | |__) | | | | |__) |_____| |   | |  | |  \\| | |__    | || |  __ ");
        LOGGER.info("| |  | |  _  /  | | |  ___/______| |   | |  | | . ` |  __|   | || | |_ |");
        LOGGER.info("| |__| | | \\ \\ _| |_| |          | |___| |__| | |\\  | |     _| || |__| |");
        LOGGER.info("|_____/|_|  \\_\\_____|_|           \\_____\\____/|_| \\_|_|    |_____\\_____|");
    }

    public void addListeners(List<ModulesListener> modulesListeners) {
        // A null or empty list is ignored; otherwise each listener is registered in list order.
        if(CollectionUtils.isEmpty(modulesListeners)) {
            return;
        }
        for(ModulesListener modulesListener: modulesListeners) {
            addListener(modulesListener);
        }
    }

    public void addListener(ModulesListener modulesListener) {
        dripConfCoreMgr.addListener(modulesListener);
    }
    
    public void addUpdatePipeline(DripConfUpdatePipeline updatePipeline) {
        dripConfCoreMgr.addUpdatePipeline(updatePipeline);
    }    

    public void stop() {
        dripConfCoreMgr.release();
    }

    public String getDataLocalPath() {
        return dripConfCoreMgr.getDataLocalPath();
    }
}

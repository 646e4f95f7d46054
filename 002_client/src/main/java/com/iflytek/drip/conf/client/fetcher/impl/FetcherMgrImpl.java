/*
 * Fetches configuration from the center over HTTP: getFetchAllInfo pulls everything for the
 * application, and getFetchModules pulls one module by id and version. Both URL paths are built
 * once in the constructor from the app name and the optional set group and area. Both requests
 * send the same headers map, which carries the application directory. Other errors are logged and
 * turned into failure result objects instead of being thrown, while a MalformedURLException aborts
 * with StartFailureException.
 */
package com.iflytek.drip.conf.client.fetcher.impl;

import com.iflytek.drip.conf.client.cache.CacheMgr;
import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.client.fetcher.FetcherMgr;
import com.iflytek.drip.conf.core.protocol.http.FetchAllInfo;
import com.iflytek.drip.conf.core.protocol.http.FetchModules;
import com.iflytek.drip.conf.core.protocol.notice.ClientInfo;
import com.iflytek.drip.conf.core.restful.RestfulMgr;
import com.iflytek.drip.conf.core.restful.core.RemoteUrl;
import com.iflytek.drip.conf.core.utils.NetUtils;
import com.iflytek.drip.conf.core.utils.resource.PathUtils;

import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拉取器管理器实现
 *
 */
public class FetcherMgrImpl implements FetcherMgr {
    protected final static Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");
    
    private int retryTime = 3;
    private int retrySleepSeconds = 5;
    private List<String> hostList = new ArrayList<String>();
    private RestfulMgr restfulMgr = null;
    /**
     * Sent with every request; it is filled only in the constructor, so it holds a single "path"
     * entry.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private String urlApiAll;
    private String urlApiModules;

    private CacheMgr cacheMgr;

    public FetcherMgrImpl(RestfulMgr restfulMgr, int retryTime, int retrySleepSeconds, List<String> hostList) {
        this.restfulMgr = restfulMgr;
        this.retrySleepSeconds = retrySleepSeconds;
        this.retryTime = retryTime;
        this.hostList = hostList;
        String comCode = ClientConfig.getConfig().getString("dripconf.appname");
        String setGroupCode =  ClientConfig.getConfig().getString("dripconf.app.setgroup");
        String setAreaCode =  ClientConfig.getConfig().getString("dripconf.app.setarea");
        String path = PathUtils.getAppDir(getClass());
        headers.put("path", path);
        // The short path is used only when both set group and area are empty; if either one is
        // set, all three segments go into the path.
        if(StringUtils.isEmpty(setGroupCode) && StringUtils.isEmpty(setAreaCode)) {
            this.urlApiAll = MessageFormat.format("/api/fetch/{0}", comCode);
            // The trailing slash lets getFetchModules append the module id, e.g. appname "demo"
            // gives "/api/fetch/demo/", and module 42 then becomes "/api/fetch/demo/42".
            this.urlApiModules = MessageFormat.format("/api/fetch/{0}/", comCode);   
        }else {
            this.urlApiAll = MessageFormat.format("/api/fetch/{0}/{1}/{2}", comCode, setGroupCode, setAreaCode);
            // For example, "demo" with group "g1" and area "a1" gives "/api/fetch/demo/g1/a1" for
            // the full fetch and "/api/fetch/demo/g1/a1/" as the module prefix.
            this.urlApiModules = MessageFormat.format("/api/fetch/{0}/{1}/{2}/", comCode, setGroupCode, setAreaCode);
        }
    }

    @Override
    public FetchModules getFetchModules(long modulesId, Integer version) {
        String url = urlApiModules + String.valueOf(modulesId);
        try {
            // The caller's version is carried in the RemoteUrl along with the module path and host
            // list.
            RemoteUrl remoteUrl = new RemoteUrl(url, hostList, version);
            FetchModules fetchModules = (FetchModules) restfulMgr.getJsonData(FetchModules.class, remoteUrl, headers, retryTime, retrySleepSeconds);
            return fetchModules;
        } catch (MalformedURLException e) {
            throw new StartFailureException("url error !", e);
        } catch (Exception e) {
            LOGGER.error("",e );
            // Any other failure yields a FetchModules with status "failure" and a network-error
            // message, so callers learn of it from the result, not from an exception.
            return new FetchModules("failure","网络请求异常");
        }

    }

    @Override
    public FetchAllInfo getFetchAllInfo() {
        try {
            // The local host address and the configured client tag are attached to the full-fetch
            // URL through ClientInfo.
            ClientInfo clientInfo = new ClientInfo(NetUtils.getLocalHost(), ClientConfig.getConfig().getString("dripconf.client.tag") );
            RemoteUrl remoteUrl = new RemoteUrl(urlApiAll, hostList, clientInfo);
            FetchAllInfo fetchAllInfo = (FetchAllInfo) restfulMgr.getJsonData(FetchAllInfo.class, remoteUrl, headers, retryTime, retrySleepSeconds);
            return fetchAllInfo;
        } catch (MalformedURLException e) {
            throw new StartFailureException("url error !", e);
        } catch (Exception e) {
            LOGGER.error("", e );
            return new FetchAllInfo("failure", "网络请求异常");
        }
    }

    @Override
    public void release() {
        // Closes the RestfulMgr handed in by the factory; the fetch methods should not be called
        // after this.
        restfulMgr.close();

    }

}

/*
 * Response for a fetch of all modules, carrying a list of ModulesBean entries and a ClientInfo
 * alongside the inherited status and description.
 */
package com.iflytek.drip.conf.core.protocol.http;

import com.iflytek.drip.conf.core.model.ModulesBean;
import com.iflytek.drip.conf.core.protocol.notice.ClientInfo;

import java.util.List;

public class FetchAllInfo extends Response {

    private List<ModulesBean> modulesList;

    private ClientInfo clientInfo;

    public List<ModulesBean> getModulesList() {
        return modulesList;
    }

    public void setModulesList(List<ModulesBean> modulesList) {
        this.modulesList = modulesList;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public FetchAllInfo() {
    }

    /**
     * Builds a reply that holds only status and description; the module list and the client info
     * stay null.
     */
    public FetchAllInfo(String status, String msg) {
        super.setStatus(status);
        super.setDesc(msg);
    }
}

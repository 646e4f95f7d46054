/*
 * Response for a single-module fetch, carrying one ModulesBean and a module version number beside
 * the inherited status and description.
 */
package com.iflytek.drip.conf.core.protocol.http;

import com.iflytek.drip.conf.core.model.ModulesBean;

public class FetchModules extends Response {

    private Integer ModuleVersion;

    public Integer getModuleVersion() {
        return ModuleVersion;
    }

    public void setModuleVersion(Integer moduleVersion) {
        ModuleVersion = moduleVersion;
    }

    private ModulesBean modules;

    public FetchModules() {
    }

    /**
     * Builds a reply that holds only status and description, with the modules and the version left
     * null.
     */
    public FetchModules(String status, String msg) {
        super.setStatus(status);
        super.setDesc(msg);
    }

    public ModulesBean getModules() {
        return modules;
    }

    public void setModules(ModulesBean modules) {
        this.modules = modules;
    }
}

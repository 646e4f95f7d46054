/*
 * Stand-in for EPAS's EpasConfigrationFactoryBean, a configuration bean of another product of the maker
 * that is not served: a plain bean with the properties that DripConf's ConfigurationClient reads.
 */
package com.iflytek.edu.epas.common;

public class EpasConfigrationFactoryBean {
    private String configUrl;
    private String configGroup;
    private String configEnvironment;
    private String configComponent;
    private String configEncrypt;
    private String configKeyPath;
    private String utag;

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getConfigGroup() {
        return configGroup;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

    public String getConfigEnvironment() {
        return configEnvironment;
    }

    public void setConfigEnvironment(String configEnvironment) {
        this.configEnvironment = configEnvironment;
    }

    public String getConfigComponent() {
        return configComponent;
    }

    public void setConfigComponent(String configComponent) {
        this.configComponent = configComponent;
    }

    public String getConfigEncrypt() {
        return configEncrypt;
    }

    public void setConfigEncrypt(String configEncrypt) {
        this.configEncrypt = configEncrypt;
    }

    public String getConfigKeyPath() {
        return configKeyPath;
    }

    public void setConfigKeyPath(String configKeyPath) {
        this.configKeyPath = configKeyPath;
    }

    public String getUtag() {
        return utag;
    }

    public void setUtag(String utag) {
        this.utag = utag;
    }
}

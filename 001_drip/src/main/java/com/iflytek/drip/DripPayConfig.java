/*
 * Holds the channel ids and the debug flag that DripPay reads, and cannot be changed once built.
 * Values are collected on the mutable Builder and copied into a new instance by build(); the
 * private constructor makes build() the only way to obtain one. Ids that were never set stay null,
 * and DripPay treats them the same as empty strings.
 */
package com.iflytek.drip;

public class DripPayConfig {

    private String wxAppId;
    private String wxPartnerId;
    private String qqAppId;
    private String qqBargainerId;
    private String qqCallbackScheme;
    private boolean debugMode;

    private DripPayConfig() {
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxPartnerId() {
        return wxPartnerId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqBargainerId() {
        return qqBargainerId;
    }

    public String getQqCallbackScheme() {
        return qqCallbackScheme;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Setters return void, so calls cannot be chained; each build() call produces an independent
     * instance from the current values.
     */
    public static class Builder {
        private String wxAppId;
        private String wxPartnerId;
        private String qqAppId;
        private String qqBargainerId;
        private String qqCallbackScheme;
        /**
         * Debug logging is on unless setDebugMode(false) is called before build().
         */
        private boolean debugMode = true;

        public void setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
        }

        public void setWxPartnerId(String wxPartnerId) {
            this.wxPartnerId = wxPartnerId;
        }

        public void setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
        }

        public void setQqBargainerId(String qqBargainerId) {
            this.qqBargainerId = qqBargainerId;
        }

        public void setQqCallbackScheme(String qqCallbackScheme) {
            this.qqCallbackScheme = qqCallbackScheme;
        }


        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public DripPayConfig build() {
            DripPayConfig config = new DripPayConfig();
            config.wxAppId = wxAppId;
            config.wxPartnerId = wxPartnerId;
            config.qqAppId = qqAppId;
            config.qqBargainerId = qqBargainerId;
            config.qqCallbackScheme = qqCallbackScheme;
            config.debugMode = debugMode;
            return config;
        }
    }

}

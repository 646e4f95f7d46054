/*
 * Mutable holder for three strings, com, env and gro, each with a plain getter and setter and null
 * until set.
 */
package com.iflytek.drip.conf.core.model;

public class ComEnvGroBean {
    private String com;
    private String env;
    private String gro;

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getGro() {
        return gro;
    }

    public void setGro(String gro) {
        this.gro = gro;
    }
}

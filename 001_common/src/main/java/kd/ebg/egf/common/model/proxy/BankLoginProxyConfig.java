/*
 * Serializable holder for a proxy address. port is kept as a String, so turning it into a number
 * is left to the caller and can fail on non-numeric text.
 */
package kd.ebg.egf.common.model.proxy;

import java.io.Serializable;

/**
 * A customer's proxy server for bank logins.
 */
public class BankLoginProxyConfig implements Serializable {
    private String ip;
    private String port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}

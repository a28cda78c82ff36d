// Stand-in for the Adtech ad SDK, which no registry serves: keeps the placement the app configures.
package com.adtech.mobilesdk.publisher.configuration;

public class AdtechAdConfiguration {

    public final String appName;
    public String alias;
    public String domain;
    public int networkId;
    public int subnetworkId;

    public AdtechAdConfiguration(String appName) {
        this.appName = appName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setSubnetworkId(int subnetworkId) {
        this.subnetworkId = subnetworkId;
    }
}

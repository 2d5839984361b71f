// Stand-in for mPaaS's upgrade-check answer (status, newest version, release notes).
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    public Integer resultStatus;
    public String newestVersion;
    public String guideMemo;
}

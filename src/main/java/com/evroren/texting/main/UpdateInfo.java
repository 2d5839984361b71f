/*
 * Holds the result of an app update check. Each field starts at 0, false or "" until parse copies
 * every value from a JSON object under the key with the same name. The getters and setters only
 * read and write the public fields, with no checks.
 */
package com.evroren.texting.main;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class UpdateInfo implements IJson {

    /**
     * A boxed Integer so that parse can store null when the key is missing.
     */
    public Integer buildBuildVersion = 0;

    public String forceUpdateVersion = "";

    public String forceUpdateVersionNo = "";

    /**
     * A Boolean that parse may set to null, so unboxing it to boolean after parsing can throw
     * NullPointerException.
     */
    public Boolean needForceUpdate = false;

    public String downloadURL = "";

    public Boolean buildHaveNewVersion = false;

    public String buildVersionNo = "";

    public String buildVersion = "";

    public String buildShortcutUrl = "";

    public String buildUpdateDescription = "";

    public Integer getBuildBuildVersion() {
        return buildBuildVersion;
    }

    public Boolean getBuildHaveNewVersion() {
        return buildHaveNewVersion;
    }

    public String getBuildShortcutUrl() {
        return buildShortcutUrl;
    }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getBuildVersionNo() {
        return buildVersionNo;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public String getForceUpdateVersionNo() {
        return forceUpdateVersionNo;
    }

    public Boolean getNeedForceUpdate() {
        return needForceUpdate;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        buildBuildVersion = jsonObject.getInteger("buildBuildVersion");
        forceUpdateVersion = jsonObject.getString("forceUpdateVersion");
        forceUpdateVersionNo = jsonObject.getString("forceUpdateVersionNo");
        downloadURL = jsonObject.getString("downloadURL");
        buildVersionNo = jsonObject.getString("buildVersionNo");
        buildVersion = jsonObject.getString("buildVersion");
        buildShortcutUrl = jsonObject.getString("buildShortcutUrl");
        buildUpdateDescription = jsonObject.getString("buildUpdateDescription");
        // fastjson also reads the number 1 as true and 0 as false for these two flags.
        needForceUpdate = jsonObject.getBoolean("needForceUpdate");
        buildHaveNewVersion = jsonObject.getBoolean("buildHaveNewVersion");
    }

    public void setBuildBuildVersion(Integer buildBuildVersion) {
        this.buildBuildVersion = buildBuildVersion;
    }

    public void setBuildHaveNewVersion(Boolean buildHaveNewVersion) {
        this.buildHaveNewVersion = buildHaveNewVersion;
    }

    public void setBuildShortcutUrl(String buildShortcutUrl) {
        this.buildShortcutUrl = buildShortcutUrl;
    }

    public void setBuildUpdateDescription(String buildUpdateDescription) {
        this.buildUpdateDescription = buildUpdateDescription;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setBuildVersionNo(String buildVersionNo) {
        this.buildVersionNo = buildVersionNo;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setForceUpdateVersion(String forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public void setForceUpdateVersionNo(String forceUpdateVersionNo) {
        this.forceUpdateVersionNo = forceUpdateVersionNo;
    }

    public void setNeedForceUpdate(Boolean needForceUpdate) {
        this.needForceUpdate = needForceUpdate;
    }
}

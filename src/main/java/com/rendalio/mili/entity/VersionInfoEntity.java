/*
 * Holds what ResultEntity.version_info carries: version and features as Strings and upgrade as an
 * int. The accessors only read and assign them and do no version comparison.
 */
package com.rendalio.mili.entity;

public class VersionInfoEntity{
    public String features;
    public int upgrade;
    public String version;

    public String getFeatures() {
        return features;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

/*
 * Read-only version record: version string, download URL and description text, with no setters.
 */
package cn.pelveza.csps.entity;

/**
 * 应用版本
 */
public class AppVersion {
    private String description;
    private String url;
    private String version;

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}

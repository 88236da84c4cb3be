/*
 * Describes one entry with a title, package name, icon, description and denied-countries text,
 * exposed through plain getters and setters with no checks; each field stays null until its setter
 * is called.
 */
package com.alberio.bpraak_songs.model;

public class AppInfo {
    private String title;
    private String packageName;
    private String icon;
    private String description;
    /**
     * Kept as one String that nothing here splits or parses, so its format is whatever the setting
     * and reading code agree on.
     */
    private String deniedCountries;

    public String getDeniedCountries() {
        return deniedCountries;
    }

    public void setDeniedCountries(String deniedCountries) {
        this.deniedCountries = deniedCountries;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

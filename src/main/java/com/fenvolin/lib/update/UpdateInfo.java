/*
 * Serializable holder for one version-check answer, passed as an Intent extra; AppUpdater fills it
 * from JSON keys, some named differently from the fields.
 */
package com.fenvolin.lib.update;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    public String url;
    public int updateType;
    public String updateFileMD5;
    public String version_name;
    public String description;
    public String downloadType;
    public long sizeof = 0l;
    public String increment_url;
    public long increment_sizeof = 0l;
    public String patchsoUrl;
    public long patchso_sizeof;
}

/*
 * Version-check response mapped from snake_case JSON keys through @SerializedName. It adds a
 * helper that compares the app's built-in version with the minimum the response requires.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.google.gson.annotations.SerializedName;

public class AppVersionModel {
    /**
     * A float, so only a major.minor value such as 3.0 can be held; no patch part.
     */
    @SerializedName("required_version")
    private float requiredVersion;
    @SerializedName("force")
    private boolean force;
    @SerializedName("update_url")
    private String updateUrl;
    @SerializedName("update_terms_version")
    private int updatedTermsVersion;

    public float getRequiredVersion() {
        return requiredVersion;
    }

    public void setRequiredVersion(float requiredVersion) {
        this.requiredVersion = requiredVersion;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getUpdatedTermsVersion() {
        return updatedTermsVersion;
    }

    public void setUpdatedTermsVersion(int updatedTermsVersion) {
        this.updatedTermsVersion = updatedTermsVersion;
    }

    /**
     * Returns true only when requiredVersion is strictly greater than the major.minor part of the
     * built-in "2.9.5". The patch part is dropped, so a required 2.9 gives false and 3.0 gives
     * true.
     */
    public boolean shouldShowVersionUp() {
        // Splits on a literal dot; the character class [.] avoids the regex meaning of any
        // character.
        String[] currentVersions = "2.9.5".split("[.]");
        // Joins the first two parts into "2.9" and parses it to the float 2.9f, the same type as
        // requiredVersion.
        float currentVersion = Float.parseFloat(currentVersions[0] + "." + currentVersions[1]);
        if (currentVersion < requiredVersion)
            return true;
        else return false;
    }
}

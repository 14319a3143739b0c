// Stand-in for com.license4j.LicenseText of the License4J licensing library (served by no registry).
package com.license4j;

import java.util.Date;
import java.util.Map;

/** The signed content of a licence: its holder, dates and features. The stand-in never reads one. */
public final class LicenseText {

    private String userFullName;
    private String userEMail;
    private String userCompany;
    private long licenseID;
    private Long licenseGenerationDateTime;
    private Date licenseExpireDate;
    private Map<String, String> customSignedFeatures = Map.of();

    private LicenseText() {
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getUserEMail() {
        return userEMail;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public long getLicenseID() {
        return licenseID;
    }

    public Long getLicenseGenerationDateTime() {
        return licenseGenerationDateTime;
    }

    public Date getLicenseExpireDate() {
        return licenseExpireDate;
    }

    public String getCustomSignedFeature(final String name) {
        return customSignedFeatures.get(name);
    }
}

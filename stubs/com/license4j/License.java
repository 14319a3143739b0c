// Stand-in for com.license4j.License of the License4J licensing library (served by no registry).
package com.license4j;

import java.util.Date;

/**
 * A licence as the library reads it. The stand-in holds no key to check a signature with: every licence it makes
 * is invalid, needs an activation that never completes and carries no readable licence text.
 */
public final class License {

    private final String licenseString;
    private final ValidationStatus validationStatus;

    License(final String licenseString, final ValidationStatus validationStatus) {
        this.licenseString = licenseString;
        this.validationStatus = validationStatus;
    }

    public String getLicenseString() {
        return licenseString;
    }

    public ValidationStatus getValidationStatus() {
        return validationStatus;
    }

    /** The signed text of the licence; none, as no signature is ever checked. */
    public LicenseText getLicenseText() {
        return null;
    }

    public ActivationStatus getActivationStatus() {
        return ActivationStatus.ACTIVATION_REQUIRED;
    }

    public boolean isActivationRequired() {
        return true;
    }

    public boolean isActivationCompleted() {
        return false;
    }

    /** The days left to activate the licence from the date (today for null): none. */
    public int getLicenseActivationDaysRemaining(final Date date) {
        return 0;
    }
}

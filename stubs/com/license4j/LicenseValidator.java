// Stand-in for com.license4j.LicenseValidator of the License4J licensing library (served by no registry).
package com.license4j;

/** Validates and activates licences. The stand-in refuses: no licence validates, none activates. */
public final class LicenseValidator {

    private LicenseValidator() {
    }

    /** Reads a licence text for a product against the validation data; the licence it gives is never valid. */
    public static License validate(final String licenseString, final String product, final String validationData,
            final int mode) {
        return new License(licenseString, ValidationStatus.LICENSE_INVALID);
    }

    /** Asks the licence server to activate the licence: nothing is activated, the licence comes back as it was. */
    public static License autoActivate(final License license) {
        return license;
    }
}

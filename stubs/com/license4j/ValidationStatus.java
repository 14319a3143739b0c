// Stand-in for com.license4j.ValidationStatus of the License4J licensing library (served by no registry).
package com.license4j;

/** The outcome of validating a licence. */
public enum ValidationStatus {
    LICENSE_VALID, LICENSE_INVALID, LICENSE_EXPIRED, LICENSE_MAINTENANCE_EXPIRED
}

// Stand-in for com.license4j.ActivationStatus of the License4J licensing library (served by no registry).
package com.license4j;

/** Where the activation of a licence stands. */
public enum ActivationStatus {
    ACTIVATION_REQUIRED, ACTIVATION_COMPLETED, ACTIVATION_NOT_REQUIRED
}

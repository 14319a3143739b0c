// Stand-in for the CAD exchange SDK's licence manager (cadex, served by no registry): no licence is ever activated.
package cadex;

public final class LicenseManager {

    private LicenseManager() {
    }

    /** Activates the SDK with the key of the file; the stand-in never does. */
    public static boolean Activate(final String keyFile) {
        return false;
    }
}

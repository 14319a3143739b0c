package unnamed;

import java.util.Map;

/**
 * The facts of the licence in use as the support report tells them: the licensee and host, the serial, edition,
 * seats and expiry, the modules and features granted (lists separated by commas), and where support is reached.
 * They are named values (keys as the getters).
 */
public class LicenseConfig extends PropertyMap {

    public LicenseConfig(final Map<?, ?> values) {
        super(values);
    }

    public String getSupportAddress() {
        return getString("supportAddress", "");
    }

    public String getUserName() {
        return getString("userName", "");
    }

    public String getHostName() {
        return getString("hostName", "");
    }

    /** The serial number; masked shows only its last four characters. */
    public String getSerial(final boolean masked) {
        final String serial = getString("serial", "");
        if (!masked || serial.length() <= 4) {
            return serial;
        }
        return "*".repeat(serial.length() - 4) + serial.substring(serial.length() - 4);
    }

    public String getEdition() {
        return getString("edition", "");
    }

    public String getProjectName() {
        return getString("projectName", "");
    }

    public String getLegacyRoot() {
        return getString("legacyRoot", "");
    }

    public int getSeats() {
        return getInt("seats", 0);
    }

    public String getExpiry() {
        return getString("expiry", "");
    }

    public String getModules() {
        return getString("modules", "");
    }

    public String getFeatures() {
        return getString("features", "");
    }
}

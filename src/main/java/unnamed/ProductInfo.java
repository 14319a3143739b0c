package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The facts of an installed product: its name, vendor, edition and version, where it is installed and keeps its
 * user data, its licence type and key, and the session it runs in. They are named values (keys as the getters).
 */
public class ProductInfo extends PropertyMap {

    public ProductInfo(final Map<?, ?> values) {
        super(values);
    }

    public String getProductName() {
        return getString("productName", "");
    }

    public String getVendor() {
        return getString("vendor", "");
    }

    public String getEdition() {
        return getString("edition", "");
    }

    public String getVersion() {
        return getString("version", "");
    }

    /** The version in full, or its major and minor numbers only ("2.4" of "2.4.1"). */
    public String getVersion(final boolean full) {
        final String version = getVersion();
        if (full) {
            return version;
        }
        final String[] parts = version.split("\\.");
        return parts.length > 2 ? parts[0] + "." + parts[1] : version;
    }

    public Path getInstallDirectory() {
        return Paths.get(getString("installDirectory", ""));
    }

    public String getUserDataPath() {
        return getString("userDataPath", "");
    }

    /** The layout version of the older user data folder this product still reads (0: none). */
    public int getLegacyDataPath() {
        return getInt("legacyDataPath", 0);
    }

    public String getPrefix() {
        return getString("prefix", "");
    }

    public String getLicenseType() {
        return getString("licenseType", "");
    }

    /** The licence key, or null; masked shows only its last four characters. */
    public String getLicenseKey(final boolean masked) {
        final String key = getString("licenseKey", null);
        if (key == null || !masked || key.length() <= 4) {
            return key;
        }
        return "*".repeat(key.length() - 4) + key.substring(key.length() - 4);
    }

    public String getSessionId() {
        return getString("sessionId", "");
    }
}

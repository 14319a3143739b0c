package unnamed;

import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;

/** Reads the text of a licence of a product through the licence library, and the fields the licence carries. */
public class LicenseParser {

    /** What a licence is validated against besides its signature: the id of this computer. */
    public static final String VALIDATION_DATA = HardwareID.getHardwareIDFromHostName();
    /** The signed feature that names the edition a licence activates. */
    public static final String EDITION_FEATURE = "EDITION";

    private final String text;
    private final int mode;
    private final String validationData;
    private final ProductType product;

    /** A licence file's text, read in the library's first mode. */
    public LicenseParser(final String text, final ProductType product) {
        this(text, 1, VALIDATION_DATA, product);
    }

    /** A licence text, read in the library's validation mode against the data. */
    public LicenseParser(final String text, final int mode, final String validationData, final ProductType product) {
        this.text = text == null ? "" : text.trim();
        this.mode = mode;
        this.validationData = validationData;
        this.product = product;
    }

    public License parse() {
        return parse(false);
    }

    /** The licence of the text; online, the licence server is asked to activate it too. */
    public License parse(final boolean online) {
        final License license = LicenseValidator.validate(text, product.name(), validationData, mode);
        return online ? LicenseValidator.autoActivate(license) : license;
    }

    /** The value of a field the licence is signed with, null when the licence has none. */
    public static String getFeature(final License license, final String name) {
        final LicenseText licenseText = license == null ? null : license.getLicenseText();
        return licenseText == null ? null : licenseText.getCustomSignedFeature(name);
    }

    /** The edition that the licence names, null if it names none. */
    public static ActivationState editionOf(final License license) {
        final String edition = getFeature(license, EDITION_FEATURE);
        if (edition != null) {
            for (final ActivationState state : ActivationState.values()) {
                if (state.getCode().equalsIgnoreCase(edition.trim())) {
                    return state;
                }
            }
        }
        return null;
    }

    /** Logs where the validation and activation of the licence stand, and with warn how many days are left to activate. */
    public static void checkActivation(final License license, final boolean warn) {
        if (license == null) {
            return;
        }
        Log.LOGGER.info("licence " + license.getValidationStatus() + ", " + license.getActivationStatus());
        if (warn && license.isActivationRequired() && !license.isActivationCompleted()) {
            Log.LOGGER.warn("days left to activate the licence: " + license.getLicenseActivationDaysRemaining(null));
        }
    }
}

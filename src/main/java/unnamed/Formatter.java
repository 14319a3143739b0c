package unnamed;

/** Looks up what the licence grants: the grant of an option, found among the features the licence lists. */
public final class Formatter {

    private Formatter() {
    }

    /** The grant of the option by the licence in use, or null when it grants none (always without a licence). */
    public static PermissiveOrdinal find(final ConfigOption option, final boolean onByDefault) {
        final LicenseConfig licence = App.getInstance().find(LicenseConfig.class);
        if (licence == null || option == null) {
            return null;
        }
        for (final String feature : licence.getFeatures().split("[,;\\s]+")) {
            if (feature.equalsIgnoreCase(option.getName())) {
                return new PermissiveOrdinal(option, onByDefault);
            }
        }
        return null;
    }
}

package unnamed;

/** The service that issues and activates a licence. */
public enum LicenseProvider {
    LICENSE4J, CRYPTLEX
}

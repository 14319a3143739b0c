package unnamed;

/** The outcome of preparing an installation of the program's helper files. */
public enum InstallStatus {
	SUCCESS, UP_TO_DATE, FAILED
}

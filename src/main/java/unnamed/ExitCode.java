package unnamed;

/** How a run of the program ended; the ordinal is the process exit status (0 for success). */
public enum ExitCode {
    SUCCESS, FAILED, USER_ABORT, LICENCE_REJECTED, NOTALLOAWED_BYADMIN, NO_PROJECT, PROJECT_SECURITY, DUPLICATE_PROJECT
}

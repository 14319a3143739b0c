package unnamed;

import java.util.Locale;

/** How far the support report of the program got; it tells its code in the report. */
public enum ReportStatus {
    UNDEFINED;

    public String getCode() {
        return name().toLowerCase(Locale.ROOT);
    }
}

package unnamed;

import java.util.Locale;

/** Whether a search criterion tells upper from lower case. */
public enum MatchMode {
    IGNORE_CASE, MATCH_CASE;

    /** The mode of that name (any case); IGNORE_CASE for an unknown name. */
    public static MatchMode parse(String name) {
        for (MatchMode m : values()) {
            if (m.name().equalsIgnoreCase(name.trim())) {
                return m;
            }
        }
        return IGNORE_CASE;
    }

    public String normalize(String s) {
        return this == IGNORE_CASE ? s.toLowerCase(Locale.ROOT) : s;
    }
}

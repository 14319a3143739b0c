package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Names registered for other names (flags of the rule files). */
public class NameRegistry {
    private final Map<String, String> names = new HashMap<>();

    public void register(final String source, final String name) {
        names.put(source, name);
    }

    /** the name registered for source, else source itself ("" for null) */
    public String lookup(final String source) {
        if (source == null) {
            return "";
        }
        return names.getOrDefault(source, source);
    }

    public void clear() {
        names.clear();
    }
}

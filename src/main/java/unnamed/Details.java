package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Details of a job kept as named entries, shown as text in a detail dialog and written to the log. */
public class Details {

    private final Map<String, StringBuilder> entries = new LinkedHashMap<>();

    /** Sets the entry under the key. */
    public void put(final String key, final String value) {
        entries.put(key, new StringBuilder(value == null ? "" : value));
    }

    /** Adds a line to the entry under the key; with echo the line also goes to the log. */
    public void write(final String key, final String message, final boolean echo) {
        final StringBuilder b = entries.computeIfAbsent(key, k -> new StringBuilder());
        if (b.length() > 0) {
            b.append('\n');
        }
        b.append(message);
        if (echo) {
            Log.info("{}: {}", key, message);
        }
    }

    public void log(final String key, final String message, final boolean echo) {
        write(key, message, echo);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public String getText() {
        final StringBuilder b = new StringBuilder();
        entries.forEach((k, v) -> b.append(k).append(": ").append(v).append('\n'));
        return b.toString();
    }
}

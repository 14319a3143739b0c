package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/** Reads and writes settings files ("key=value" lines) and converts setting values. */
public final class Values {
    private Values() {
    }

    /** reads the settings of the stream into the map; source names the stream in the log */
    public static void load(final InputStream in, final Map<Object, Object> store, final String source) throws IOException {
        if (in == null) {
            return;
        }
        read(new InputStreamReader(in, StandardCharsets.UTF_8), store);
        Log.LOGGER.debug("settings read from " + source);
    }

    /** reads the settings file into the map; returns its first comment (who wrote it), or null */
    public static String load(final File file, final Map<Object, Object> store) {
        try (BufferedReader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            r.mark(8192);
            final String first = r.readLine();
            r.reset();
            read(r, store);
            return first != null && first.startsWith("#") ? first.substring(1).trim() : null;
        } catch (IOException e) {
            Log.LOGGER.error(e);
            return null;
        }
    }

    private static void read(final Reader reader, final Map<Object, Object> store) throws IOException {
        final Properties p = new Properties();
        p.load(reader);
        for (String k : p.stringPropertyNames()) {
            store.put(k, p.getProperty(k));
        }
    }

    /** writes the lines of the snapshot; false when it could not be written */
    public static boolean write(final Path file, final ItemSnapshot snapshot) throws IOException {
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.write(file, snapshot.toLines(), StandardCharsets.UTF_8);
        return true;
    }

    /** the number, or 0 for an empty or broken text */
    public static Float parseFloat(final String s) {
        try {
            return s == null || s.isBlank() ? 0f : Float.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static Integer parseInteger(final String s, final Integer fallback) {
        try {
            return s == null ? fallback : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean isNumber(final Object value) {
        if (value instanceof Number) {
            return true;
        }
        try {
            Double.parseDouble(String.valueOf(value).trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static Integer toInteger(final Object value) {
        return value instanceof Number ? ((Number) value).intValue() : (int) Math.round(Double.parseDouble(String.valueOf(value).trim()));
    }

    public static Double toScale(final Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(String.valueOf(value).trim());
    }

    /** true or false for a Boolean or for the texts "true" and "false", else null */
    public static Boolean toBoolean(final Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        final String s = String.valueOf(value).trim();
        return "true".equalsIgnoreCase(s) ? Boolean.TRUE : "false".equalsIgnoreCase(s) ? Boolean.FALSE : null;
    }
}

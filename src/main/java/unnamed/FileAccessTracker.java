package unnamed;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Counts the file accesses of each kind and traces them. */
public final class FileAccessTracker {
    private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();

    private FileAccessTracker() {
    }

    public static void record(final String operation, final File file) {
        COUNTS.computeIfAbsent(operation, k -> new AtomicLong()).incrementAndGet();
        Log.logger.trace("{} {}", operation, file);
    }

}

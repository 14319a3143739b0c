package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registers the cache entry that an import from an address went to, so that the address finds it again. */
public class RegisterTask implements Runnable {

    private static final Map<String, CacheEntry> registered = new ConcurrentHashMap<>();

    private final Object owner;
    private final String address;
    private final CacheEntry entry;

    /** A registration of entry under address, made for owner (the importer). */
    public RegisterTask(final Object owner, final String address, final CacheEntry entry) {
        this.owner = owner;
        this.address = address;
        this.entry = entry;
    }

    @Override
    public void run() {
        registered.put(address, entry);
        Log.logger.debug("{} registered {} for {}", owner, entry.getName(), address);
    }

    /** The entry registered for the address, or null. */
    public static CacheEntry lookup(final String address) {
        return registered.get(address);
    }
}

package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands work around the application: the entries (payloads, signals) that panels visit for an entity, the events
 * of long steps to their listeners, and jobs to the task scheduler. It can be switched off (disabled) or paused
 * (inactive).
 */
public final class Dispatcher {

    /** The file beside the program that holds the stored entries. */
    public static final String STORAGE_FILE = "storage.dat";

    private static final Dispatcher INSTANCE = new Dispatcher();

    private final List<Object> entries = new CopyOnWriteArrayList<>();
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;
    private volatile boolean active = true;
    private volatile boolean remembered;
    private volatile int level = Integer.getInteger("dispatch.verbosity", 0);

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public static Dispatcher instance() {
        return INSTANCE;
    }

    // ---- state

    public boolean isEnabled() { return enabled; }
    public void setEnabled(final boolean enabled) { this.enabled = enabled; }
    public boolean isActive() { return active; }
    public void setActive(final boolean active) { this.active = active; }
    /** How much the dispatching logs: above 1, each visit. */
    public int getLevel() { return level; }
    public int getVerbosity() { return level; }
    public void setLevel(final int level) { this.level = level; }
    public int size() { return entries.size(); }

    public boolean isPresent(final File file) {
        return file != null && file.isFile();
    }

    // ---- entries

    public void register(final Object entry) {
        if (entry != null && !entries.contains(entry)) {
            entries.add(entry);
        }
    }

    public void unregister(final Object entry) {
        entries.remove(entry);
    }

    /** Applies a payload: it becomes one of the entries handed around. */
    public static void apply(final Object payload) {
        INSTANCE.register(payload);
    }

    /**
     * Hands each entry to the consumer (which takes the entries of its kind) for the entity; false when disabled
     * or when there is nothing to hand.
     */
    @SuppressWarnings("unchecked")
    public <T> boolean visit(final Consumer<T> consumer, final Object entity) {
        if (!enabled || entries.isEmpty()) {
            return false;
        }
        if (level > 1) {
            Log.logger.debug("dispatching {} entries for {}", entries.size(), entity);
        }
        for (final Object e : entries) {
            try {
                consumer.accept((T) e);
            } catch (final ClassCastException ignored) {
                // an entry of another kind than the consumer takes
            }
        }
        return true;
    }

    public <T> boolean dispatch(final Consumer<T> consumer, final Object entity) {
        return visit(consumer, entity);
    }

    /** What a selection signal points at for the entity: its target when that is a property; null when not. */
    public static Resolution resolve(final Selection selection, final Entity entity) {
        if (selection == null || !(selection.getTarget() instanceof Target t)) {
            return null;
        }
        final Resolution r = new Resolution();
        r.target = t;
        return r;
    }

    /** The option of the entity that has the name; null when it has none of that name. */
    public OptionItem findOption(final String name, final Entity entity) {
        if (name == null || entity == null) {
            return null;
        }
        return entity.getSettingKeys().filter(o -> name.equals(o.name())).findFirst().orElse(null);
    }

    /** Whether a value is set (not null, not empty). */
    public static boolean hasValue(final Object value) {
        return value != null && !String.valueOf(value).isEmpty();
    }

    /** Whether an override switches something on: true, or the text "true". */
    public static boolean isActive(final Object override) {
        return override instanceof Boolean b ? b : Boolean.parseBoolean(String.valueOf(override));
    }

    // ---- events and jobs

    public void addListener(final Consumer<Object> listener) {
        listeners.add(listener);
    }

    public void removeListener(final Consumer<Object> listener) {
        listeners.remove(listener);
    }

    /** Hands an event to the listeners, unless paused. */
    public static void dispatch(final Object event) {
        if (INSTANCE.active) {
            for (final Consumer<Object> l : INSTANCE.listeners) {
                l.accept(event);
            }
        }
    }

    public static void submit(final Job job) {
        TaskScheduler.enqueue(job);
    }
}

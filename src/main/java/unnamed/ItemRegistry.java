package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * The registry of the properties and of the classes of options that elements offer beyond their own, read from the
 * registry file of a workspace.
 */
public class ItemRegistry {

	/** The name of the registry file in a workspace. */
	public static final String defaultFile = "registry.xml";

	private static final ItemRegistry instance = new ItemRegistry();

	private final List<Property> properties = new CopyOnWriteArrayList<>();
	private final List<RegistryClass> classes = new CopyOnWriteArrayList<>();
	private volatile File current;
	private volatile int debugLevel;

	public static ItemRegistry getInstance() {
		return instance;
	}

	public static ItemRegistry get() {
		return instance;
	}

	/** @return the entry of the class that applies to the element, or null */
	public static RegistryEntry findEntry(final RegistryClass registryClass, final Bindings element) {
		return registryClass.getEntries().stream().filter(e -> e.appliesTo(element)).findFirst().orElse(null);
	}

	/** @return whether a value turns its row on: true, or a text that says so */
	public static boolean isEnabled(final Object value) {
		return value instanceof Boolean b ? b : value != null && Boolean.parseBoolean(value.toString().trim());
	}

	public Stream<Property> stream() {
		return properties.stream();
	}

	/** @return whether a registry has been read and holds classes */
	public boolean isActive() {
		return current != null && !classes.isEmpty();
	}

	public int getDebugLevel() {
		return debugLevel;
	}

	/** Gives each class that offers the element an entry to the consumer. @return whether there was any */
	public boolean visit(final Consumer<RegistryItem> consumer, final Bindings element) {
		final List<RegistryClass> found = classes.stream().filter(c -> findEntry(c, element) != null).toList();
		found.forEach(consumer);
		return !found.isEmpty();
	}

	/** @return whether file is a registry file */
	public boolean exists(final File file) {
		return file != null && file.isFile();
	}

	/** @return the registry file read, or null */
	public File getCurrent() {
		return current;
	}
}

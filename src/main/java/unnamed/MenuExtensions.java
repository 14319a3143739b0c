package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The entries that other parts of the program add to the context menu of a region. */
public final class MenuExtensions {

	/** Adds its entries for a region (or for one of several selected regions) to a menu. */
	public interface Extension {
		void addItems(BaseRegion region, boolean multiple, List<ActionItem> items);
	}

	private static final List<Extension> extensions = new CopyOnWriteArrayList<>();

	private MenuExtensions() {
	}

	public static void register(final Extension extension) {
		extensions.add(extension);
	}

	public static void unregister(final Extension extension) {
		extensions.remove(extension);
	}

	public static void addItems(final BaseRegion region, final boolean multiple, final List<ActionItem> items) {
		for (final Extension e : extensions) {
			e.addItems(region, multiple, items);
		}
	}
}

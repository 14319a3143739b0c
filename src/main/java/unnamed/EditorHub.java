package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Keeps the editors that are open, so that what changes can be told to each of them. */
public final class EditorHub {
	private static final List<WeakReference<Object>> EDITORS = new ArrayList<>();

	private EditorHub() {
	}

	public static synchronized void register(final Object editor) {
		EDITORS.removeIf(r -> r.get() == null || r.get() == editor);
		EDITORS.add(new WeakReference<>(editor));
	}

	public static synchronized void unregister(final Object editor) {
		EDITORS.removeIf(r -> r.get() == null || r.get() == editor);
	}

	/** The editors registered and still open. */
	public static synchronized List<Object> getEditors() {
		final List<Object> result = new ArrayList<>();
		for (final WeakReference<Object> r : EDITORS) {
			final Object e = r.get();
			if (e != null) {
				result.add(e);
			}
		}
		return result;
	}
}

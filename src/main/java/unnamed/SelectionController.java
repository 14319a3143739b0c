package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** The objects selected in the program's views, held once for all of them. */
public final class SelectionController {
	private static final SelectionController INSTANCE = new SelectionController();

	private final Set<Object> selected = new LinkedHashSet<>();

	private SelectionController() {
	}

	public static SelectionController getInstance() {
		return INSTANCE;
	}

	public void select(final Object object) {
		selected.add(object);
	}

	public Set<Object> getSelected() {
		return selected;
	}

	/** Selects nothing. */
	public void clear() {
		selected.clear();
	}
}

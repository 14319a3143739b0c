package unnamed;

import java.util.Collections;
import java.util.EventObject;
import java.util.Set;

/** The selection of a task view has changed. */
public class SelectionEvent2 extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Set<?> selection;

	public SelectionEvent2(Object source, Set<?> selection) {
		super(source);
		this.selection = selection == null ? Collections.emptySet() : selection;
	}

	public Set<?> getSelection() {
		return selection;
	}
}

package unnamed;

import bibliothek.util.Path;

/** A dockable panel whose context is a {@link DockContext}. */
public abstract class Guard2 extends DockPanel<DockContext> {

	protected Guard2(final DockContext context, final Path id) {
		super(context, id);
	}
}

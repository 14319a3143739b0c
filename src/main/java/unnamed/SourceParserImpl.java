package unnamed;

import java.io.IOException;

/** Parses the file of a context the way a refactoring reads its files: through a session over the file. */
public class SourceParserImpl implements SourceParser {

	private final Context<?> context;
	private SourceUnit sourceUnit;

	public SourceParserImpl(final Context<?> context) {
		this.context = context;
	}

	/** Reads the file of the context; the tree read becomes the top node of the source unit. */
	public SourceParser parse() {
		final Session session = new Session(context.getWorkspace(), null, false, true, false, null);
		try {
			session.open(context.getFile());
		} catch (final IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return this;
		}
		final TreeNode tree = session.getTree();
		if (tree != null) {
			sourceUnit = new SourceUnit();
			sourceUnit.setName(tree.getName());
			for (final TreeNode child : tree.getChildren()) {
				sourceUnit.addChild(child);
			}
		}
		return this;
	}

	@Override
	public SourceUnit getSourceUnit() {
		return sourceUnit;
	}
}

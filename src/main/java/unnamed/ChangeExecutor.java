package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * Carries out the changes of a tree: the processor (or task) has changed the tree in memory; the executor writes the
 * tree in the run mode given, to the file of that mode (the file itself when it has the mode's extension, else the one
 * beside it with that extension), and reports each change the tree still shows.
 */
public class ChangeExecutor {

	private final ModelObject preview;
	private final ChangeNotifier root;
	private final File target;
	private final RunMode mode;
	private final boolean verbose;
	private final String tag;
	private int applied;

	/** The executor of a refactoring previewed, for the file refactored. */
	public ChangeExecutor(final ModelObject preview, final File target, final RunMode mode, final boolean allowCollapse,
			final boolean massDelete, final boolean report, final Object scope, final Object encoding,
			final RefactorOptions options, final Object filter, final Object format, final boolean preserveStyle,
			final Object callback, final boolean verbose, final Object listener, final Object sink, final Object output) {
		this.preview = preview;
		this.root = null;
		this.target = fileOf(target, mode);
		this.mode = mode;
		this.verbose = verbose;
		this.tag = null;
	}

	/**
	 * The executor of a group tree read from the source; exportTarget, when it is a file, is written instead of the
	 * file of the mode beside the source. With a tag, the file begins with the root's attributes as a block that
	 * {@link ChangeNotifier#readProperties} reads back.
	 */
	public ChangeExecutor(final ChangeNotifier root, final File source, final RunMode mode, final boolean summary,
			final boolean statistics, final boolean report, final Object format, final boolean unique,
			final CacheRecord record, final Object filter, final Object options, final Object exportTarget,
			final Object callback, final boolean verbose, final String context, final String tag, final Object settings) {
		this.preview = null;
		this.root = root;
		this.target = exportTarget instanceof File file ? file : fileOf(source, mode);
		this.mode = mode;
		this.verbose = verbose;
		this.tag = tag;
	}

	private static File fileOf(final File file, final RunMode mode) {
		if (file == null || mode == null || mode.matches(file)) {
			return file;
		}
		return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + mode.getExtension());
	}

	/** Writes the tree and reports the changes shown. @return how many there were; -1 when the file was not written */
	public int execute() {
		applied = 0;
		try (BinaryWriter writer = new BinaryWriter(target)) {
			if (root != null) {
				writeTree(writer);
			} else {
				writePreview(writer);
			}
		} catch (final IOException e) {
			Log.logger.error(target + ": " + Log.stackTrace(e));
			return -1;
		}
		return applied;
	}

	private void writeTree(final BinaryWriter writer) throws IOException {
		if (tag != null) {
			final DataOutputStream out = writer.getStream();
			final PropertyMap properties = root.toPropertyMap();
			out.writeUTF(tag);
			out.writeInt(properties.size());
			for (final Map.Entry<Object, Object> e : properties.entrySet()) {
				out.writeUTF(String.valueOf(e.getKey()));
				out.writeUTF(String.valueOf(e.getValue()));
			}
		}
		root.write(writer);
		root.forEachNode(node -> {
			if (node.isModified() && node.isVisible()) {
				report(node.getName());
			}
		});
	}

	/** The model elements of every node of the tree refactored, in the order of the tree. */
	private void writePreview(final BinaryWriter writer) throws IOException {
		final IOException[] failed = {null};
		preview.visit(node -> {
			final List<Element3> elements = node instanceof PreviewNode p ? p.getNode().getModelNodes() : null;
			if (elements != null && failed[0] == null) {
				try {
					for (final Element3 element : elements) {
						element.writeBinary(writer, null);
					}
				} catch (final IOException e) {
					failed[0] = e;
				}
			}
			if (node.isChanged() && (!(node instanceof PreviewNode p) || p.isVisible())) {
				report(node instanceof PreviewNode p ? p.getNode().getDisplayName() : String.valueOf(node));
			}
		});
		if (failed[0] != null) {
			throw failed[0];
		}
	}

	private void report(final String name) {
		applied++;
		if (verbose) {
			Log.logger.info("{} ({}): {}", target, mode, name);
		}
	}
}

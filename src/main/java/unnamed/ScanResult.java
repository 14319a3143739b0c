package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import geometry.Range;

/**
 * The sources an indexing job found, the root of the drive they are on, and the points they hold. A folder scan
 * gives its models as a group (the data), narrowed by the items chosen, a range of heights and a name filter.
 */
public class ScanResult {

	public final List<PointSource> sources;
	public final Path root;
	public final long totalPoints;

	private final ChangeNotifier data;
	private List<Object> selection = List.of();
	private Range range;
	private String filter = "";

	public ScanResult(final List<PointSource> sources, final Path root) {
		this.sources = sources;
		this.root = root;
		this.totalPoints = sources == null ? 0 : PointSource.countPoints(sources);
		this.data = null;
	}

	/** The result of a folder scan: the group of the models found. */
	public ScanResult(final ChangeNotifier data) {
		this.sources = List.of();
		this.root = null;
		this.totalPoints = 0;
		this.data = data;
	}

	public ChangeNotifier getData() {
		return data;
	}

	/** Keeps only the models chosen; none chosen keeps all. */
	public void apply(final List<Object> selection) {
		this.selection = selection == null ? List.of() : List.copyOf(selection);
	}

	/** Keeps only the models that reach into the range of heights; a range not above its start keeps all. */
	public void apply(final Range range) {
		this.range = range;
	}

	/** Keeps only the models whose label holds the text (any case); an empty text keeps all. */
	public void apply(final String filter) {
		this.filter = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
	}

	private boolean passes(final DataModel model) {
		if (!selection.isEmpty() && !selection.contains(model)) {
			return false;
		}
		if (range != null && range.y > range.x) {
			final Builder b = model.getValue();
			if (!Builder.isValid(b) || b.getMax().z < range.x || b.getMin().z > range.y) {
				return false;
			}
		}
		final String label = model.getLabel();
		return filter.isEmpty() || label != null && label.toLowerCase(Locale.ROOT).contains(filter);
	}

	/** Whether no model of the data passes. */
	public boolean isEmpty() {
		if (data == null) {
			return true;
		}
		final boolean[] any = { false };
		data.forEachModel(m -> any[0] |= passes(m));
		return !any[0];
	}

	/** The box around the models that pass; not valid when none does. */
	public Builder getBuilder() {
		final Builder box = new Builder();
		if (data != null) {
			data.forEachModel(m -> {
				if (passes(m)) {
					box.include(m.getValue());
				}
			});
		}
		return box;
	}
}

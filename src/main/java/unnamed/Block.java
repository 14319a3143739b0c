package unnamed;

import java.util.List;

/** A run of records read at once from a scan archive, held field by field. */
public class Block {
	/** Number of records held; size is the same number. */
	public final int count, size;
	private final List<String> names;
	private final double[][] columns;

	public Block(final List<String> names, final double[][] columns, final int count) {
		this.names = names;
		this.columns = columns;
		this.count = count;
		this.size = count;
	}

	public Number get(final int record, final int field) {
		return columns[field][record];
	}

	public Number get(final int record, final String name) {
		return get(record, names.indexOf(name));
	}

	public Number value(final int record, final int field) {
		return get(record, field);
	}

	public Number value(final int record, final String name) {
		return get(record, name);
	}
}

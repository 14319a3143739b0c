package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import geometry.Category;

/** A record of an account: a named span of time filed under a category, written to the list export. */
public class Record3 {
	private static final double DAY = 86_400_000.0;

	private final String id;
	private final String name;
	private final Category category;
	private final long time;
	private final boolean suppressYear;
	private final long startMillis;
	private final long endMillis;

	public Record3(final String id, final String name, final Category category, final long time,
			final boolean suppressYear, final long startMillis, final long endMillis) {
		this.id = id;
		this.name = name;
		this.category = category;
		this.time = time;
		this.suppressYear = suppressYear;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Category getCategory() {
		return category;
	}

	/** @return the length of the span in days */
	public double getAmount() {
		return (endMillis - startMillis) / DAY;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public long getEndMillis() {
		return endMillis;
	}

	public void writeTo(final DataOutputStream os) throws IOException {
		os.writeUTF(id);
		os.writeUTF(name);
		os.writeLong(time);
		os.writeBoolean(suppressYear);
		os.writeLong(startMillis);
		os.writeLong(endMillis);
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The layout of a point record: its attributes in order; the bytes of a record are the sum of theirs. */
public class PointSchema {

	private final int id;
	private final String name;
	private final List<AttributeDescriptor> attributes = new ArrayList<>();

	public PointSchema(final int id) {
		this(id, null);
	}

	public PointSchema(final int id, final String name) {
		this.id = id;
		this.name = name;
	}

	public void addAttribute(final AttributeDescriptor attribute) {
		attributes.add(attribute);
	}

	public List<AttributeDescriptor> getAttributes() {
		return Collections.unmodifiableList(attributes);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getRecordSize() {
		return attributes.stream().mapToInt(AttributeDescriptor::size).sum();
	}
}

package unnamed;

/** An attribute of a point record: the code of its kind, its bytes, the type and encoding of its values, its name. */
public record AttributeDescriptor(byte kind, int size, ValueType2 type, Encoding encoding, String name, Object defaultValue) {

	public AttributeDescriptor(final AttributeKind kind, final int size, final ValueType2 type, final Encoding encoding,
			final String name) {
		this(kind.code(), size, type, encoding, name, null);
	}
}

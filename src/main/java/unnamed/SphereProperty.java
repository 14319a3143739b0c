package unnamed;

/** The measures of a sphere offered as properties: the area of its surface and its volume. */
public enum SphereProperty implements ItemType {
    AREA,
    VOLUME;

    @Override
    public ValueType getValueType() {
        return ValueType.SCALAR_GENERIC;
    }
}

package unnamed;

/** The measures a shape offers as properties: its areas, volume, height, radius and top points. */
public enum ShapeProperty implements ItemType, Target {
    AREA(ValueType.SCALAR_GENERIC),
    AREAUV(ValueType.SCALAR_GENERIC),
    VOLUME(ValueType.SCALAR_GENERIC),
    HEIGHT(ValueType.LENGTH),
    RADIUS(ValueType.LENGTH),
    TOP_VERTEX_TABLE(ValueType.POSITION3);

    private final ValueType valueType;

    ShapeProperty(final ValueType valueType) {
        this.valueType = valueType;
    }

    @Override
    public ValueType getValueType() {
        return valueType;
    }

    @Override
    public String getLabel() {
        return label();
    }

    @Override
    public <T> T as(final Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    @Override
    public <T> T unwrap(final Class<T> type) {
        return as(type);
    }
}

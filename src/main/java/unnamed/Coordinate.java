package unnamed;

/** The position of a shape's centre as properties: the point and its three coordinates. */
public enum Coordinate implements Option {
    CENTER(ValueType.POSITION3),
    CENTER_X(ValueType.LENGTH),
    CENTER_Y(ValueType.LENGTH),
    CENTER_Z(ValueType.LENGTH);

    private final ValueType valueType;

    Coordinate(final ValueType valueType) {
        this.valueType = valueType;
    }

    @Override
    public ValueType getValueType() {
        return valueType;
    }
}

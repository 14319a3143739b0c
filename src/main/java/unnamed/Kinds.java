package unnamed;

/**
 * The read-only placement properties of a shape: the components of its three axes (DIR_X_Y is the y of the x
 * axis) and its width, depth and height.
 */
public enum Kinds implements Option {
    DIR_X_X, DIR_X_Y, DIR_X_Z,
    DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
    DIR_Z_X, DIR_Z_Y, DIR_Z_Z,
    WIDTH(ValueType.LENGTH),
    DEPTH(ValueType.LENGTH),
    HEIGHT(ValueType.LENGTH);

    private final ValueType valueType;

    Kinds() {
        this(ValueType.SCALAR_GENERIC);
    }

    Kinds(final ValueType valueType) {
        this.valueType = valueType;
    }

    @Override
    public ValueType getValueType() {
        return valueType;
    }
}

package unnamed;

/** Functions whose call is kept as a value and evaluated later against each entity. */
public enum UnitFunction implements FunctionDefinition {
    GET_FLAG(1),
    NAME(0),
    PATH(0),
    PROP(1),
    PROP_ANCESTOR(3),
    PROP_ANCESTOR_IF_UNSET(3),
    PROP_PARENT(2);

    private final int argumentCount;

    UnitFunction(final int argumentCount) {
        this.argumentCount = argumentCount;
    }

    @Override
    public String getName() {
        return name().toLowerCase();
    }

    @Override
    public int getArgumentCount() {
        return argumentCount;
    }

    public static UnitFunction byName(final String name) {
        for (UnitFunction f : values()) {
            if (f.getName().equalsIgnoreCase(name)) {
                return f;
            }
        }
        return null;
    }
}

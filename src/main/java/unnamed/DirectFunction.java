package unnamed;

/** Functions applied where they stand in a rule file, to the entities of the enclosing conditions. */
public enum DirectFunction implements FunctionDefinition {
    SET_FLAG(2),
    SHOW(0),
    HIDE(0);

    private final int argumentCount;

    DirectFunction(final int argumentCount) {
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

    public static DirectFunction byName(final String name) {
        for (DirectFunction f : values()) {
            if (f.getName().equalsIgnoreCase(name)) {
                return f;
            }
        }
        return null;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A call of a rule function with its parameters. */
public class FunctionValue extends Value {
    private final FunctionDefinition definition;
    private List<Value> parameters = new ArrayList<>();

    public FunctionValue(final FunctionDefinition definition) {
        this.definition = definition;
    }

    /** the unit or direct function of that name, else null */
    public static FunctionDefinition findDefinition(final String name) {
        FunctionDefinition f = UnitFunction.byName(name);
        return f != null ? f : DirectFunction.byName(name);
    }

    public FunctionDefinition getDefinition() {
        return definition;
    }

    public void setParameters(final List<Value> parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean isEmpty() {
        return definition == null;
    }

    /** the name of the function */
    @Override
    public String getString() {
        return definition == null ? "" : definition.getName();
    }

    @Override
    public List<Value> getValues() {
        return parameters;
    }

    @Override
    public FunctionValue asFunction() {
        return this;
    }

    @Override
    public String toString() {
        return getString() + parameters;
    }
}

package unnamed;

/** A function of the rule language. */
public interface FunctionDefinition {
    String getName();

    int getArgumentCount();
}

package unnamed;

/** Formats one of its attributes for a template. */
public interface Evaluator {
    Object format(String attr, String... formattingOptions);
}

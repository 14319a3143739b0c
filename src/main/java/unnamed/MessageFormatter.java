package unnamed;

/** Fills the parameters into a log message pattern. */
public interface MessageFormatter {
    String format(String format, Object[] params);
}

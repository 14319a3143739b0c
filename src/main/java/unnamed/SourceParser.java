package unnamed;

/** What parses a source file: the tree read from it, or null when it held none. */
public interface SourceParser {

	SourceUnit getSourceUnit();
}

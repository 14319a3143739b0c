package unnamed;

/** The key under which a connection keeps a statement ready (see {@link ConnectionManager#getStatement}). */
public interface QueryType {
}

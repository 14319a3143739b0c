package unnamed;

/** An item that a query found, with the object it was found in. */
public record QueryResult(Object item, Object owner) {
}

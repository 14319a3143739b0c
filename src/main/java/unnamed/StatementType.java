package unnamed;

/** The statements a connection keeps ready: a plain one, and the prepared update of a record's name and owner. */
public enum StatementType implements QueryType {
	SIMPLE,
	UPDATE_DE
}

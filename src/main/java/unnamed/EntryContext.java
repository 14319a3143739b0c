package unnamed;

/** What a tracked file belongs to: the context that keeps the records its content was imported into. */
public interface EntryContext {

	RecordRegistry getRecordRegistry();
}

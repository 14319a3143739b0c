package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The records of a context by their ids. */
public class RecordRegistry {

	private final Map<Long, CacheRecord> records = new ConcurrentHashMap<>();

	public void register(final long id, final CacheRecord record) {
		records.put(id, record);
	}

	/** The record of the id; null when there is none. */
	public CacheRecord findRecord(final long id) {
		return records.get(id);
	}
}

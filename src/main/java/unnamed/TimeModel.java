package unnamed;

/** The state of a time line that a paint pass fills in: what lies under the pointer and what is picked. */
public interface TimeModel {

	/** Forgets what the last pass found under the pointer. */
	void clear();
}

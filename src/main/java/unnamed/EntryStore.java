package unnamed;

/** A store of the entries of known program instances. */
public interface EntryStore {
}

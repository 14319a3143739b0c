package unnamed;

/** A store of the instance entries of a kind, kept in files. */
public interface EntryStore {
}

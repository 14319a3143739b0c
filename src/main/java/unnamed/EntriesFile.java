package unnamed;

import java.util.List;

/** What the matrix dialog saves: the version of the file and the entries. */
public record EntriesFile(int version, List<EntrySet> entries) {
}

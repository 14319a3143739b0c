package unnamed;

import java.nio.file.Path;

/** The issues found in one checked file. */
public class FileReport {

    private final Path path;
    private final IssueIndex issueIndex;

    public FileReport(final Path path, final IssueIndex issueIndex) {
        this.path = path;
        this.issueIndex = issueIndex;
    }

    public Path getPath() {
        return path;
    }

    public IssueIndex getIssueIndex() {
        return issueIndex;
    }

    public int getIssueCount() {
        return issueIndex == null ? 0 : issueIndex.size();
    }
}

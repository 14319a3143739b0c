package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The issues found in a file, grouped by severity. */
public class IssueIndex {

    private final Map<Severity, List<Issue>> issues = new EnumMap<>(Severity.class);

    public void add(final Issue issue) {
        issues.computeIfAbsent(issue.getSeverity(), s -> new ArrayList<>()).add(issue);
    }

    /** @return the issues of the severity, in the order they were found; empty when there are none */
    public List<Issue> getIssues(final Severity severity) {
        return issues.getOrDefault(severity, new ArrayList<>());
    }

    public int size() {
        int n = 0;
        for (final List<Issue> l : issues.values()) {
            n += l.size();
        }
        return n;
    }
}

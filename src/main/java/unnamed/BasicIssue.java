/*
 * A fixed-value Issue: the constructor sets file, line and detail once, severity stays at its
 * default, and each getProperties call returns a new empty map.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class BasicIssue implements Issue {

    private Severity severity = Severity.LINECHECK_STATE_MISSING;
    private String file;
    private int line;
    private int column = -1;
    private String detail = Strings.EMPTY;
    
    public BasicIssue(final String file, final int line, final String detail) {
        this.file = file;
        this.line = line;
        // A null or empty detail keeps the empty default; a detail of only spaces is stored, but
        // hasDetail still reports false because it tests isNotBlank.
        if (Strings.isNotEmpty(detail)) {
            this.detail = detail;
        }
    }

    @Override
    public Severity getSeverity() {
        return severity;
    }

    @Override
    public boolean hasDetail() {
        return Strings.isNotBlank(detail);
    }

    @Override
    public Map<String, EventListener> getProperties() {
        return new HashMap<String, EventListener>();
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public int getLine() {
        return line;
    }

}

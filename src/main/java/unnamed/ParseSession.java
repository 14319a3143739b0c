package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The state of one parse of a rule file: the tree of scopes (the top one and the one new steps go into), the
 * blocks open and the first error.
 */
public class ParseSession {
    private final File file;
    private final Deque<RuleParser.Frame> frames = new ArrayDeque<>();
    private Event top;
    private Event scope;
    private Exception error;

    public ParseSession(final File file) {
        this.file = file;
        reset();
    }

    public File getFile() {
        return file;
    }

    public void reset() {
        top = new Payload(null, null);
        scope = top;
        frames.clear();
        error = null;
    }

    /** the scope new steps go into */
    public Event getRootScope() {
        return scope;
    }

    /** the top scope, which holds all the steps read */
    public Event getCurrentScope() {
        return top;
    }

    /** makes the event the scope new steps go into; false for none */
    public boolean addScope(final Event event) {
        if (event == null) {
            return false;
        }
        scope = event;
        return true;
    }

    public Deque<RuleParser.Frame> getFrames() {
        return frames;
    }

    /** keeps the first error */
    public void setError(final Exception e) {
        if (error == null) {
            error = e;
        }
    }

    public boolean hasError() {
        return error != null;
    }

    public Exception getError() {
        return error;
    }

    /** true when every block opened was closed */
    public boolean isAtEnd() {
        return frames.isEmpty();
    }

    public boolean isValid() {
        return !hasError() && isAtEnd();
    }
}

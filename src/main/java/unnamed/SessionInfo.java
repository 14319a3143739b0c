package unnamed;

import java.util.Map;

/**
 * A session of the program: the project it belongs to, and the timer that plays it with a delay between its
 * steps (a number of time units).
 */
public class SessionInfo extends TimerModel {

    private String projectName;

    public SessionInfo() {
        this(null);
    }

    public SessionInfo(final String projectName) {
        super(1000, Map.of(), Map.of());
        this.projectName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    /** The delay between two steps, in the current unit. */
    public void setDelay(final int delay) {
        setDuration(delay);
    }

    public void setUnit(final DurationUnit unit) {
        setTimeUnit((TimeUnit2) unit);
    }
}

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

    /** A session played with a delay (milliseconds) between its steps, with the labels and icons of its buttons. */
    public SessionInfo(final long delay, final Map<String, String> labels, final Map<String, String> icons) {
        super(delay, labels, icons);
    }

    private Object[] sources = new Object[0];
    private Object listView;
    private Object treePanel;
    private Object patchManager;
    private Object monitor;

    /** The states of the sources the session plays. */
    public void setSources(final Object... sources) {
        this.sources = sources.clone();
    }

    public Object[] getSources() {
        return sources.clone();
    }

    /** The views that show the session: its list and its tree. */
    public void setListView(final Object listView) {
        this.listView = listView;
    }

    public Object getListView() {
        return listView;
    }

    public void setTreePanel(final Object treePanel) {
        this.treePanel = treePanel;
    }

    public Object getTreePanel() {
        return treePanel;
    }

    public void setPatchManager(final Object patchManager) {
        this.patchManager = patchManager;
    }

    public Object getPatchManager() {
        return patchManager;
    }

    public void setMonitor(final Object monitor) {
        this.monitor = monitor;
    }

    public Object getMonitor() {
        return monitor;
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

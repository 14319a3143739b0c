package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hub of the editor windows of a project: its datasets (missions, scenes) and the active one, the entities
 * (kinds) and editable entries it holds, the change listeners tracking the entities, and which of its windows
 * has the focus.
 */
public class Project3 {

    private static String[] names;

    private final List<Dataset> datasets = new ArrayList<>();
    private final List<Kind> entities = new ArrayList<>();
    private final List<Editable> entries = new ArrayList<>();
    private final Map<String, CompletionCallback> states = new HashMap<>();
    private final Forms forms = new Forms();
    private final FocusTracker focusTracker = new FocusTracker();
    private final Tracker tracker = new Tracker();
    private final AppRegistry registry;
    private Dataset active;

    /** Follows which window of the hub has the focus. */
    public static class FocusTracker {
        private Window focused;

        public void windowFocused(final Window w) {
            focused = w;
        }

        public void windowUnfocused(final Window w) {
            if (focused == w) {
                focused = null;
            }
        }
    }

    /** The entities whose changes are followed. */
    public static class Tracker {
        private final List<ChangeEvent2> tracked = new CopyOnWriteArrayList<>();

        public void attach(final ChangeEvent2 entity) {
            if (!tracked.contains(entity)) {
                tracked.add(entity);
            }
        }

        public void detach(final ChangeEvent2 entity) {
            tracked.remove(entity);
        }

        public boolean isTracked(final ChangeEvent2 entity) {
            return tracked.contains(entity);
        }
    }

    public Project3(final AppRegistry registry) {
        this.registry = registry;
    }

    /** The names set by a run of the editors; null while none runs. */
    public static String[] getNames() {
        return names;
    }

    /** Applies the transform of a map view (its matrix and scale) to the shell's view settings. */
    public static void applyTransform(final Object matrix, final float scale, final AppContext2 context) {
        if (context != null) {
            context.getPreferences().put("mapTransform", matrix);
            context.getPreferences().put("mapScale", scale);
        }
    }

    public AppRegistry getRegistry() {
        return registry;
    }

    public FocusTracker getFocusTracker() {
        return focusTracker;
    }

    public Tracker getTracker() {
        return tracker;
    }

    // datasets

    public List<Dataset> getDatasets() {
        return datasets;
    }

    public void addDataset(final Dataset dataset) {
        if (!datasets.contains(dataset)) {
            datasets.add(dataset);
        }
    }

    public void add(final Dataset dataset) {
        addDataset(dataset);
    }

    /** Puts the dataset at its place again after it changed. */
    public void refreshDataset(final Dataset dataset) {
        final int i = datasets.indexOf(dataset);
        if (i >= 0) {
            datasets.set(i, dataset);
        }
    }

    public Dataset getActiveDataset() {
        return active != null ? active : getFirstDataset();
    }

    public void setActive(final Dataset dataset) {
        addDataset(dataset);
        this.active = dataset;
    }

    /** The first dataset; a new one is made when there is none. */
    private Dataset getFirstDataset() {
        if (datasets.isEmpty()) {
            datasets.add(new Dataset("default"));
        }
        return datasets.get(0);
    }

    /** A new dataset, not yet filed in the project. */
    public Dataset getDefaultDataset() {
        return new Dataset("default");
    }

    // entities and entries

    public List<Kind> getEntities() {
        return entities;
    }

    /** Puts the entity in place of the one of the same kind, or adds it. */
    public void put(final Kind entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public void remove(final Kind entity) {
        entities.remove(entity);
    }

    /**
     * The entities of the project open in the program: the elements filed in its folders. Each one's state is kept
     * under its key as it is first listed, for a later reset (see {@link Controller#completionFor}).
     */
    public List<Kind> getKinds() {
        final List<Kind> kinds = new ArrayList<>(ProjectTree.currentElements());
        for (final Kind k : kinds) {
            states.putIfAbsent(k.getCallbackId(), k.getState());
        }
        return kinds;
    }

    /** The state the entity of that key had when it was first listed; null for one never listed. */
    protected CompletionCallback savedState(final String key) {
        return states.get(key);
    }

    public List<Editable> getEntries() {
        return entries;
    }

    /** The entries, as the point dialogs name them. */
    public List<Editable> getEditables() {
        return entries;
    }

    public void add(final Editable entry) {
        if (!entries.contains(entry)) {
            entries.add(entry);
        }
    }

    public void remove(final Editable entry) {
        entries.remove(entry);
    }

    /** The project open now. */
    public Project getProject() {
        return Application.getProject();
    }

    public Forms getForms() {
        return forms;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The workspace of the time line: its sequences (entry repositories), the presets (scenarios) run on them, the
 * scene objects and categories shown, the time range and step, and the folder it imports into.
 */
public class Workspace2 {

    private static Environment[] environments;

    private final AppContext appContext;
    private final List<EntryRepository> sequences = new ArrayList<>();
    private final List<Preset> presets = new ArrayList<>();
    private final Map<Preset, Preset> parents = new java.util.IdentityHashMap<>();
    private final Map<Preset, Preset> originals = new java.util.IdentityHashMap<>();
    private final List<Object> categories = new ArrayList<>();
    private final Map<String, SceneObject> objects = new LinkedHashMap<>();
    private final Map<String, ValueMap> valueMaps = new LinkedHashMap<>();
    private final Map<Object, Object> items = new LinkedHashMap<>();
    private EntryRepository repository;
    private final ProjectTree projects = new ProjectTree();
    private FolderItem folder;
    private double start;
    private double end = 1.0;
    private double step = 0.1;
    private boolean showingAll = true;

    public Workspace2(final AppContext appContext) {
        this.appContext = appContext;
    }

    /** The environments set by a run of the time line; null while none runs. */
    public static Environment[] getEnvironments() {
        return environments;
    }

    public static void setEnvironments(final Environment[] value) {
        environments = value;
    }

    public static Environment[] loadSettings() {
        return environments;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    /** The folder trees of the workspace's projects. */
    public ProjectTree getProjects() {
        return projects;
    }

    /** The project open now: the root that new sequences hang under. */
    public Project2 getRoot() {
        return projects.getCurrent();
    }

    public FolderItem getFolder() {
        return folder;
    }

    public void setFolder(final FolderItem folder) {
        this.folder = folder;
    }

    // the sequences

    public List<EntryRepository> getSequences() {
        return sequences;
    }

    public List<EntryRepository> getEntries() {
        return sequences;
    }

    /** The entries that the filter accepts, in order. */
    public List<EntryRepository> findEntries(final java.util.function.Predicate<EntryRepository> filter) {
        return sequences.stream().filter(filter).toList();
    }

    public List<EntryRepository> t() {
        return sequences;
    }

    public void addSequence(final EntryRepository entry) {
        if (!sequences.contains(entry)) {
            sequences.add(entry);
        }
    }

    public void updateSequence(final EntryRepository entry) {
        final int i = sequences.indexOf(entry);
        if (i < 0) {
            sequences.add(entry);
        } else {
            sequences.set(i, entry);
        }
    }

    public void removeEntry(final EntryRepository entry) {
        sequences.remove(entry);
        if (repository == entry) {
            repository = null;
        }
    }

    /** Makes the sequence the one edited. */
    public void setRepository(final EntryRepository entry) {
        this.repository = entry;
        addSequence(entry);
    }

    public EntryRepository getRepository() {
        return repository;
    }

    /** Keeps the item's new state. */
    public void updateItem(final Output item) {
        if (item != null) {
            items.put(item.getName(), item.getValues());
        }
    }

    // the presets

    public List<Preset> getPresets() {
        return presets;
    }

    public void addPreset(final Preset preset) {
        if (!presets.contains(preset)) {
            presets.add(preset);
        }
    }

    public void savePreset(final Preset preset) {
        addPreset(preset);
        preset.persist();
    }

    public void removePreset(final Preset preset) {
        presets.remove(preset);
    }

    /** Adds a preset as a copy made from the original (or null), below the parent (or null). */
    public void addPreset(final Preset preset, final Preset parent, final Preset original) {
        addPreset(preset);
        parents.put(preset, parent);
        originals.put(preset, original);
    }

    /** The presets below the parent; with deep those further down too; with copies also the copies of it. */
    public List<Preset> findChildren(final Preset parent, final boolean deep, final boolean copies) {
        final List<Preset> found = new ArrayList<>();
        for (final Preset p : presets) {
            Preset up = parents.get(p);
            while (deep && up != null && up != parent) {
                up = parents.get(up);
            }
            if (up != null && up == parent || copies && originals.get(p) == parent) {
                found.add(p);
            }
        }
        return found;
    }

    public Preset findOriginal(final Preset copy) {
        return originals.get(copy);
    }

    /** Removes the preset; with children also the presets below it. */
    public void remove(final Preset preset, final boolean children) {
        if (children) {
            findChildren(preset, true, false).forEach(this::removePreset);
        }
        removePreset(preset);
        parents.remove(preset);
        originals.remove(preset);
    }

    public void delete(final Preset preset) {
        remove(preset, true);
    }

    public Preset findPreset(final String name) {
        for (final Preset p : presets) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** The budget preset of the name: a preset like the others. */
    public Preset findBudget(final String name) {
        return findPreset(name);
    }

    /** A new preset, not yet filed in the workspace. */
    public Preset getDefaultPreset() {
        return new Preset("default");
    }

    // the scene

    public SceneObject findObject(final String file) {
        return objects.get(file);
    }

    public void addObject(final String file, final SceneObject object) {
        objects.put(file, object);
    }

    public List<SceneObject> getObjects() {
        return new ArrayList<>(objects.values());
    }

    public ValueMap getValueMap(final String key) {
        return valueMaps.computeIfAbsent(key, k -> new ValueMap());
    }

    public List<Object> getCategories() {
        return categories;
    }

    public boolean isShowingAll() {
        return showingAll;
    }

    public void setShowingAll(final boolean showingAll) {
        this.showingAll = showingAll;
    }

    // the time line drawn from the categories (see TimelineLayers)

    private final List<EventSink> listeners = new ArrayList<>();

    public void addListener(final EventSink listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Tells the listeners that an item of the time line changed. */
    public void itemChanged(final Checkable item) {
        for (final EventSink l : listeners) {
            l.itemsChanged(null);
        }
    }

    public boolean paintRows(final boolean paint, final geometry.Point3 mouse, final java.awt.Graphics2D g,
            final java.util.Calendar start, final HeaderModel header, final int unit, final int width) {
        return TimelineLayers.rows(this, paint, mouse, g, start, header, width);
    }

    public boolean paintRanges(final boolean paint, final geometry.Point3 mouse, final java.awt.Graphics2D g,
            final java.util.Calendar start, final HeaderModel header, final int unit, final int width) {
        return TimelineLayers.ranges(this, paint, g, start, header, width);
    }

    public boolean paintItems(final boolean paint, final geometry.Point3 mouse, final java.awt.Graphics2D g,
            final java.util.Calendar start, final HeaderModel header, final int unit, final int width) {
        return TimelineLayers.items(this, paint, mouse, g, start, header, width);
    }

    public boolean paintSelection(final boolean paint, final geometry.Point3 mouse, final java.awt.Graphics2D g,
            final java.util.Calendar start, final HeaderModel header, final int unit, final int width) {
        return TimelineLayers.selection(paint, g, start, header, width);
    }

    // the time range

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getStep() {
        return step;
    }

    public void setRange(final double start, final double end, final double step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    /** The program the workspace belongs to. */
    public AppContext getContext() {
        return appContext;
    }
}

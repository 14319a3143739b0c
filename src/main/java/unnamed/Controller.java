package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller of a document database: its accounts, sections, categories and groups, the sequences (callbacks)
 * and datasets, the kinds of object, the resources, the tables attached to it, the flags and the time line that
 * the main window plays.
 */
public class Controller extends Project3 {

    private static final String[] DEFAULT_NAMES = {"primary", "secondary", "tertiary"};
    private static final List<String> flags = new CopyOnWriteArrayList<>();
    private static final PropertyMap settings = new PropertyMap();

    private final Object model;
    private final List<Account> accounts = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();
    private final List<Group> categories = new ArrayList<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<Object> groupItems = new ArrayList<>();
    private final List<Callback> sequences = new ArrayList<>();
    private final List<Object> attached = new CopyOnWriteArrayList<>();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> dialogs = new CopyOnWriteArrayList<>();
    private final Map<String, PropertyMap> resources = new LinkedHashMap<>();
    private final Calendar calendar = Calendar.getInstance();
    private Group activeGroup;
    private Callback current;
    private Object selector;
    private long nextId = 1;
    private long startTime;
    private long stepTime = 1000;
    private long endTime;
    private boolean playing;
    private int[] layout = new int[6];

    /** One setting of the mouse: the binding kind, its label and the button it uses by default. */
    public record ItemSpec(MouseSetting kind, Messages label, String defaultValue) {
    }

    public Controller(final Object model) {
        super(AppRegistry.getInstance());
        this.model = model;
    }

    public static String[] defaultNames() {
        return DEFAULT_NAMES.clone();
    }

    public static String[] getFlags() {
        return flags.toArray(new String[0]);
    }

    public static PropertyMap getSettings() {
        return settings;
    }

    public Object getModel() {
        return model;
    }

    public AppContext2 getAppContext() {
        return model instanceof AppContext2 c ? c : AppContext2.getInstance();
    }

    /** The context that records the entries removed from the document and hands them to the active one. */
    public AppContext2 getDocNavigator() {
        return getAppContext();
    }

    public AppContext2 getRecordStore() {
        return getAppContext();
    }

    /** Turns the flag on or off; returns whether it is on now. */
    public boolean checkFlag(final String flag) {
        if (flags.remove(flag)) {
            return false;
        }
        flags.add(flag);
        return true;
    }

    public void applyLayout(final int panelWidth, final int panelHeight, final int panelGap, final int labelWidth,
            final int labelHeight, final int labelGap) {
        layout = new int[] {panelWidth, panelHeight, panelGap, labelWidth, labelHeight, labelGap};
    }

    public int[] getLayout() {
        return layout.clone();
    }

    public void attach(final Object table) {
        attached.add(table);
    }

    public void attachListener(final FrameEventListener listener) {
        listeners.add(listener);
    }

    public void addListener(final Object listener) {
        listeners.add(listener);
    }

    public void setSelector(final Object selector) {
        this.selector = selector;
    }

    /** The handler of what the dialogs pick: the controller itself. */
    public Controller getController() {
        return this;
    }

    /** An element picked in a dialog becomes the selection; the dialog shows it anew. */
    public void handleNodeEvent(final NodeEvent element, final java.awt.Component dialog) {
        setSelector(element);
        dialog.repaint();
    }

    /** A group picked in a dialog becomes the selection; the dialog shows it anew. */
    public void handleDrawableNode(final DrawableNode group, final java.awt.Component dialog) {
        setSelector(group);
        dialog.repaint();
    }

    public void handleAction() {
        playing = !playing;
    }

    // accounts and sections

    public List<Account> getAccounts() {
        return accounts;
    }

    /** The account of the section, or null. */
    public Account findAccount(final Section section) {
        for (final Account a : accounts) {
            if (a.getSection() == section) {
                return a;
            }
        }
        return null;
    }

    /** Deletes the account. */
    public void b(final Account account) {
        accounts.remove(account);
    }

    /** Discards the account's changes: it is dropped from the open ones. */
    public void c(final Account account) {
        accounts.remove(account);
    }

    public List<Section> getSections() {
        return sections;
    }

    public Section findSection(final String name) {
        for (final Section s : sections) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public PropertyMap findResource(final String id) {
        return resources.computeIfAbsent(id, k -> new PropertyMap());
    }

    // categories and groups

    public List<Group> getCategories() {
        return categories;
    }

    public Group findCategory(final String name) {
        return find(categories, name);
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void addGroup(final Group group) {
        groups.add(group);
    }

    public Group getDefaultGroup() {
        if (groups.isEmpty()) {
            groups.add(new Group("default"));
        }
        return groups.get(0);
    }

    public void setActiveGroup(final Group group) {
        this.activeGroup = group;
    }

    /** The group items of the document. */
    public List<Object> a() {
        return groupItems;
    }

    private static <T extends Dataset> T find(final List<T> list, final String name) {
        for (final T d : list) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    // datasets and kinds

    public Dataset findDataset(final String name) {
        return find(getDatasets(), name);
    }

    public Kind findKind(final String name) {
        for (final Kind k : getKinds()) {
            if (k.getName().equals(name)) {
                return k;
            }
        }
        return null;
    }

    /** The objects of the project open in the program: the elements filed in its folders. */
    public List<Section> getObjects() {
        return new ArrayList<>(ProjectTree.currentElements());
    }

    /** The sequences of the document. */
    public List<Callback> getItems() {
        return sequences;
    }

    // the sequences

    public long getNewId() {
        return nextId++;
    }

    public List<Callback> listSequences() {
        return sequences;
    }

    public void addSequence(final Callback sequence) {
        if (!sequences.contains(sequence)) {
            sequences.add(sequence);
        }
        nextId = Math.max(nextId, sequence.getId() + 1);
    }

    public void updateSequence(final Callback sequence) {
        final int i = sequences.indexOf(sequence);
        if (i >= 0) {
            sequences.set(i, sequence);
        }
    }

    public void update(final Callback sequence) {
        updateSequence(sequence);
    }

    /** The sequence as kept by the controller (the one of the same id); the sequence itself when it has none. */
    public Callback a(final Callback sequence) {
        for (final Callback c : sequences) {
            if (c.getId() == sequence.getId()) {
                return c;
            }
        }
        return sequence;
    }

    /** Makes the sequence the current one; with reset the time line starts again. */
    public void a(final Callback sequence, final boolean reset) {
        current = sequence;
        if (reset) {
            startTime = 0;
        }
    }

    /** Registers a dialog that edits the document. */
    public void a(final Object dialog) {
        dialogs.add(dialog);
    }

    /** Removes the sequence. */
    public void c(final Callback sequence) {
        sequences.remove(sequence);
        if (current == sequence) {
            current = null;
        }
    }

    public void d(final Callback sequence) {
        current = sequence;
    }

    /** Shows the sequence again after it changed. */
    public void f(final Callback sequence) {
        updateSequence(sequence);
    }

    private final ItemEditor itemEditor = new ItemEditor();
    private final ItemManager itemManager = new ItemManager();

    /** Adds items to the objects of the document. */
    public ItemManager getItemManager() {
        return itemManager;
    }

    /** The values the entity of that id (its name) is put back to: its state when first listed; empty when unknown. */
    public CompletionCallback completionFor(final String id) {
        final Kind kind = findKind(id);
        final CompletionCallback saved = kind != null ? savedState(kind.getCallbackId()) : null;
        return saved != null ? saved : new CompletionCallback();
    }

    /** Keeps the edited sequence among the entries. */
    public void saveEditable(final Editable editable) {
        if (editable != null) {
            add(editable);
        }
    }

    /** Edits the elements of the document that the panels hand over. */
    public ItemEditor getItemEditor() {
        return itemEditor;
    }

    public Callback getCurrent() {
        return current;
    }

    // the time line

    public Calendar getCalendar() {
        return calendar;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The start, the step and the end of the time line (as the report of a sequence takes them). */
    public long B() {
        return startTime;
    }

    public long D() {
        return stepTime;
    }

    public long E() {
        return endTime;
    }

    public long getStepTime() {
        return stepTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(final boolean playing) {
        this.playing = playing;
    }

    // the playback as the main window's menus run it

    /** Plays the time line from where it stands. */
    public void onPrimary(final java.awt.Component window) {
        playing = true;
        window.repaint();
    }

    /** Pauses the time line. */
    public void onSecondary(final java.awt.Component window) {
        playing = false;
        window.repaint();
    }

    /** Stops the time line and puts it back to its start. */
    public void onTertiary(final java.awt.Component window) {
        playing = false;
        calendar.setTimeInMillis(startTime);
        window.repaint();
    }

    /** Shows the row, or hides it when it shows. */
    public void onEventA(final java.awt.Component window, final Node3 node) {
        node.setVisibility(node.isVisible() ? EditState.HIDDEN : EditState.ENABLED);
        window.repaint();
    }

    /** Locks the row, or unlocks it when locked. */
    public void onEventB(final java.awt.Component window, final Node3 node) {
        node.setLocked(!node.isLocked());
        window.repaint();
    }

    /** Flags the row, or takes its flag away, and tells the workspace. */
    public void toggle(final Workspace2 workspace, final Checkable item) {
        if (item instanceof Node3 n) {
            n.setFlagged(!n.isFlagged());
        }
        workspace.itemChanged(item);
    }

    /** Plays the time line from the keyframe's time. */
    public void run(final MainWindow3 window, final Account account) {
        calendar.setTimeInMillis(account.getTimeValue());
        onPrimary(window);
    }

    /** Makes the camera path the one the workspace plays and plays it from its start. */
    public void run(final MainWindow3 window, final EntryRepository entry) {
        if (window.getMainController() != null) {
            window.getMainController().setRepository(entry);
        }
        calendar.setTime(entry.getCalendar().getTime());
        onPrimary(window);
    }

    private final DataDocument document = new DataDocument();

    /** The document of the rows the controller saves and reads back. */
    public DataDocument getDocument() {
        return document;
    }

    /** Reads the document from input (for owner, checked against checks); false when input holds none. */
    public boolean readDocument(final DocumentInput input, final Object owner, final ScanChecks checks) throws java.io.IOException {
        return document.read(input);
    }

    /** Sets what the views do with the document just read. */
    public void applyFlags(final DocumentFlags... flags) {
        document.setFlags(flags);
    }

    /** The settings written at the head of an exported document. */
    public PropertyMap getSettingsMap() {
        return settings;
    }

    /** The rows of the document by their first value (their date). */
    public Map<String, DataEntry> getEntryMap() {
        final Map<String, DataEntry> map = new LinkedHashMap<>();
        for (final DocumentItem item : document.getItems()) {
            map.put(item.getValues().isEmpty() ? "" : String.valueOf(item.getValues().get(0)), item);
        }
        return map;
    }

    private final ModelSource[] sources = {new ModelSource("main"), new ModelSource("b"), new ModelSource("c"),
            new ModelSource("d"), new ModelSource("e"), new ModelSource("f"), new ModelSource("g"),
            new ModelSource("h"), new ModelSource("i")};

    /** The sources of the rows of the nine tables of the document window. */
    public ModelSource getModelSource() { return sources[0]; }
    public ModelSource getNodeSourceB() { return sources[1]; }
    public ModelSource getNodeSourceC() { return sources[2]; }
    public ModelSource getNodeSourceD() { return sources[3]; }
    public ModelSource getNodeSourceE() { return sources[4]; }
    public ModelSource getNodeSourceF() { return sources[5]; }
    public ModelSource getNodeSourceG() { return sources[6]; }
    public ModelSource getNodeSourceH() { return sources[7]; }
    public ModelSource getNodeSourceI() { return sources[8]; }

    /** Reads the document from the input with the settings of the project; false when the input holds none. */
    public boolean loadStream(final DocumentInput input, final Object owner, final ItemCatalog options) throws java.io.IOException {
        return readDocument(input, owner, null);
    }

    private Object displayed;
    private Bounds2 displayedBounds;
    private double displayedScale = 1.0;

    /**
     * Shows the item in the view, fitted to the box at the scale (the view's own when none); with select it is also
     * the selected thing.
     */
    public void displayItem(final Object item, final Bounds2 bounds, final double scale, final boolean select) {
        displayed = item;
        displayedBounds = bounds;
        displayedScale = scale > 0 ? scale : 1.0;
        if (select) {
            selector = item;
        }
    }

    /** Shows the photo in the view (see {@link #displayItem}); false when there is none to show. */
    public boolean displayPhoto(final Photo photo, final Bounds2 bounds, final Double scale, final boolean select) {
        if (photo == null) {
            return false;
        }
        displayItem(photo, bounds, scale != null ? scale : 0.0, select);
        return true;
    }
}

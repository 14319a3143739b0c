package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

import error.ErrorInfo;
import geometry.Matrix4;
import geometry.Matrix42;

/**
 * An entry of a sequence: a key frame, a command or a member of a document, with its section and group, the scene
 * object it moves and the values (offsets and rotations) it moves it by, its bookings and history, the items it
 * links to, and the limits and check states that its editors show.
 */
public class Account extends BaseItem {

    /** The value keys of a placement: offsets along and rotations (degrees) about the axes. */
    public static final String[] PLACEMENT_KEYS = {"offsetX", "offsetY", "offsetZ", "rotationX", "rotationY", "rotationZ"};

    private final Object sequence;
    private final List<Account> linkedBy = new ArrayList<>();
    private final List<BaseItem> linkedItems = new ArrayList<>();
    private final List<Position> members = new ArrayList<>();
    private final List<Booking> records = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<Object> history = new ArrayList<>();
    private final ArrayList<Object> children = new ArrayList<>();
    private final List<Joint> joints = new ArrayList<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<Item2> extras = new ArrayList<>();
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final States states = new States();
    private final Axes axes = new Axes();
    private final Calendar calendar = Calendar.getInstance();
    private Calendar startTime = Calendar.getInstance();
    private Calendar endTime = Calendar.getInstance();
    private ValueMap values = new ValueMap();
    private String id = "";
    private String linked;
    private String originType = "";
    private String nominal = "";
    private String valueText = "";
    private String unitText = "";
    private String comment;
    private String role = "";
    private String memberName;
    private int rank;
    private long rawValue;
    private Section section;
    private Group group;
    private Group category;
    private Kind kind;
    private SceneObject sceneObject;
    private Preset preset;
    private Object selection;
    private Object selectedItem;
    private PropertyMap resource;
    private ErrorInfo physics;
    private Matrix42 matrix = new Matrix42();
    private Matrix42 secondMatrix = new Matrix42();
    private error.Matrix4 offsetMatrix = new error.Matrix4();

    /** The check states of the options of an entry. */
    public static class States {
        public final CheckRowState anchor = new CheckRowState();
        public final CheckRowState replace = new CheckRowState();
        public final CheckRowState remove = new CheckRowState();
        public final CheckRowState change = new CheckRowState();
        public final CheckRowState hide = new CheckRowState();
        public final CheckRowState count = new CheckRowState();
    }

    /** The limits of the offsets and rotations an entry may be moved by. */
    public static class Axes {
        public final AxisBounds offsetX = new AxisBounds();
        public final AxisBounds offsetY = new AxisBounds();
        public final AxisBounds offsetZ = new AxisBounds();
        public final AxisBounds rotationX = new AxisBounds();
        public final AxisBounds rotationY = new AxisBounds();
        public final AxisBounds rotationZ = new AxisBounds();
    }

    /** The defaults that new bookings of an entry take. */
    public static class Settings {
        private final error.Matrix4 defaultPriority = new error.Matrix4();

        Settings() {
            defaultPriority.setIdentity();
        }

        /** The priority (a placement matrix) a new booking starts with: the identity. */
        public error.Matrix4 getDefaultPriority() {
            return defaultPriority;
        }
    }

    private final Settings settings = new Settings();
    private error.Matrix4 priority;

    public Settings getSettings() {
        return settings;
    }

    /** The offset the entry is placed by, or null when it has none. */
    public error.Matrix4 getPriority() {
        return priority;
    }

    public void setPriority(final error.Matrix4 priority) {
        this.priority = priority;
    }

    public Account(final Callback sequence) {
        super(null);
        this.sequence = sequence;
        matrix.setIdentity();
        secondMatrix.setIdentity();
        offsetMatrix.setIdentity();
    }

    public Account(final EntryRepository sequence) {
        super(null);
        this.sequence = sequence;
        matrix.setIdentity();
        secondMatrix.setIdentity();
        offsetMatrix.setIdentity();
    }

    // the placement computed from values

    /** The placement that the values give: rotations about x, y and z (degrees), then the offsets. */
    public static Matrix42 computeMatrix(final ValueMap values, final SceneObject object) {
        final double[] v = new double[6];
        for (int i = 0; i < 6; i++) {
            v[i] = values == null ? 0.0 : values.getDouble(PLACEMENT_KEYS[i], 0.0);
        }
        final Matrix3d r = new Matrix3d();
        r.setIdentity();
        final Matrix3d t = new Matrix3d();
        t.rotZ(Math.toRadians(v[5]));
        r.mul(t);
        t.rotY(Math.toRadians(v[4]));
        r.mul(t);
        t.rotX(Math.toRadians(v[3]));
        r.mul(t);
        final Matrix42 m = new Matrix42();
        m.set(r, new Vector3d(v[0], v[1], v[2]), 1.0);
        return m;
    }

    /** The placement relative to the object's parent: the same as the values give. */
    public static Matrix42 computeLocalTransform(final ValueMap values, final SceneObject object) {
        return computeMatrix(values, object);
    }

    /** The placement of the section: its own, as {@link Item4#computeMatrix} reads a kind's. */
    public static error.Matrix4 computeMatrix(final PropertyMap resource, final Section section) {
        return new error.Matrix4(section.getMatrix());
    }

    /** Shows the output placed by the matrix (or back where it was without one) with the values. */
    public static void showPreview(final Output output, final Matrix4 matrix, final ValueMap values) {
        if (output == null) {
            return;
        }
        output.setSelected(matrix != null);
        if (values != null && output.getValues() != null) {
            output.getValues().putAll(values);
        }
    }

    public void computeTransform() {
        matrix = computeMatrix(values, sceneObject);
    }

    public void updateTransform() {
        computeTransform();
    }

    public void refresh() {
        computeTransform();
    }

    /** Puts the values back to no offset and no rotation. */
    public void reset() {
        for (final String k : PLACEMENT_KEYS) {
            values.put(k, 0.0);
        }
        computeTransform();
    }

    /** Writes the values to the scene object. */
    public void sync() {
        if (sceneObject != null && sceneObject.getValueMap() != null) {
            sceneObject.getValueMap().putAll(values);
        }
    }

    /** Sets the entry from the edit of a document item. */
    public void configure(final long value, final String name, final Group group, final Section section,
            final PropertyMap resource, final ErrorInfo physics, final ArrayList<Group> groups) {
        this.rawValue = value;
        setName(name);
        this.category = group;
        this.section = section;
        this.resource = resource;
        this.physics = physics;
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    /** Sets the entry from the edit of an object. */
    public void update(final long value, final String name, final Preset preset, final SceneObject object,
            final ValueMap values, final Matrix4 matrix, final ArrayList<Item2> extras) {
        this.rawValue = value;
        setName(name);
        this.preset = preset;
        this.sceneObject = object;
        if (values != null) {
            this.values = values;
        }
        if (matrix != null) {
            this.matrix = new Matrix42(matrix);
        }
        this.extras.clear();
        if (extras != null) {
            this.extras.addAll(extras);
        }
    }

    // links

    public void addLink(final Account other) {
        linkedItems.add(other);
    }

    public List<BaseItem> getLinkedItems() {
        return linkedItems;
    }

    public List<Account> getLinkedBy() {
        return linkedBy;
    }

    public void addMember(final Position position) {
        members.add(position);
    }

    public boolean hasMember() {
        return memberName != null || !members.isEmpty();
    }

    public String getMemberName() {
        return memberName;
    }

    // plain values

    public Section a() {
        return section;
    }

    public Object ai() {
        return sequence;
    }

    public Object getCallback() {
        return sequence;
    }

    public Object getTeam() {
        return sequence;
    }

    public Object getEntry() {
        return sequence;
    }

    /** The sequence the key frame was taken in; null when it is not a sequence's. */
    public EntryRepository getSource() {
        return sequence instanceof EntryRepository e ? e : null;
    }

    public Object getReservation() {
        return sequence;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(final Section section) {
        this.section = section;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(final Group group) {
        this.group = group;
    }

    public Group getCategory() {
        return category;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public Kind getKind() {
        return kind;
    }

    public void setKind(final Kind kind) {
        this.kind = kind;
    }

    /** The target the entry was configured with: its section (see {@link #configure}). */
    public Section getTarget() {
        return section;
    }

    public SceneObject getSceneObject() {
        return sceneObject;
    }

    public SceneObject getObject() {
        return sceneObject;
    }

    public Preset getPreset() {
        return preset;
    }

    public ValueMap getValues() {
        return values;
    }

    public void setValues(final ValueMap values) {
        this.values = values;
    }

    public Object getValue(final String key) {
        return fields.get(key);
    }

    public String getValueText(final String key) {
        final Object v = fields.get(key);
        return v == null ? "" : v.toString();
    }

    public void setValue(final String key, final Object value) {
        fields.put(key, value);
    }

    public String getAccountName() {
        return getName();
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getLinked() {
        return linked;
    }

    public String getOriginType() {
        return originType;
    }

    public String getNominal() {
        return nominal;
    }

    public String getValueText() {
        return valueText;
    }

    public String getUnitText() {
        return unitText;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public int getRank() {
        return rank;
    }

    public String getRole() {
        return role;
    }

    public long getRawValue() {
        return rawValue;
    }

    public long getTimeValue() {
        return rawValue;
    }

    public Object getSelection() {
        return selection;
    }

    public boolean hasSelection() {
        return selection != null;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public Matrix42 getMatrix() {
        return matrix;
    }

    public Matrix42 getSecondMatrix() {
        return secondMatrix;
    }

    public error.Matrix4 getOffsetMatrix() {
        return offsetMatrix;
    }

    /** Whether the account can be edited: read-only while locked. */
    public EditState getState() {
        return isLocked() ? EditState.READ_ONLY : EditState.ENABLED;
    }

    public States getStates() {
        return states;
    }

    public Axes getAxes() {
        return axes;
    }

    public ArrayList<Object> getChildren() {
        return children;
    }

    public List<Joint> getJoints() {
        return joints;
    }

    public List<Booking> getRecords() {
        return records;
    }

    public List<Booking> getBookings() {
        return bookings;
    }

    public List<Object> getHistory() {
        return history;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }
}

package unnamed;

import Config2.VectorF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * An entry of a page or of a time line: its number and texts, the page (annotation) it belongs to, the object it
 * acts on and the group it is in, its start and end times, the entries it links to, and its values.
 */
public class Config3 extends Item3 {

    private final Annotation annotation;
    private final ArrayList<Config3> children = new ArrayList<>();
    private final List<Config3> links = new ArrayList<>();
    private final List<Config3> backlinks = new ArrayList<>();
    private final List<Constraint2> constraints = new ArrayList<>();
    private final List<Object> extras = new ArrayList<>();
    private final PropertyMap properties = new PropertyMap();
    private String id = "";
    private String name = "";
    private String number = "";
    private String description = "";
    private String summary = "";
    private String details = "";
    private String notes;
    private String scriptCode = "";
    private String soundCode = "";
    private String itemName;
    private Dataset type = new Dataset("");
    private Dataset section = new Dataset("");
    private DataModel category = new DataModel();
    private GroupLayer group;
    private Document2 node;
    private SceneObject target;
    private MediaItem media;
    private Annotation shape;
    private Calendar startTime;
    private Calendar endTime;
    private long value;
    private boolean marked;
    private boolean committed;

    public Config3(final Annotation annotation) {
        super(null);
        this.annotation = annotation;
        if (annotation != null) {
            this.name = annotation.getLabel();
            this.description = annotation.getDescription();
            this.startTime = Calendar.getInstance();
            this.startTime.setTimeInMillis(annotation.getTime());
            this.endTime = (Calendar) startTime.clone();
        }
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(final String number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetails() {
        return details;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public String getScriptCode() {
        return scriptCode;
    }

    public String getSoundCode() {
        return soundCode;
    }

    public Dataset getType() {
        return type;
    }

    public Dataset getSection() {
        return section;
    }

    public DataModel getCategory() {
        return category;
    }

    public String getText(final String key) {
        return properties.getString(key, "");
    }

    public long getValue(final String key) {
        return properties.getInt(key, 0);
    }

    public long getValue() {
        return value;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    // the object acted on

    public Document2 getNode() {
        return node;
    }

    public SceneObject getTarget() {
        return target;
    }

    public boolean hasItem() {
        return itemName != null;
    }

    public String getItemName() {
        return itemName;
    }

    public GroupLayer getGroup() {
        return group;
    }

    public void setGroup(final GroupLayer group) {
        this.group = group;
    }

    /** Binds the entry to the document: its node. */
    public void setDocument(final Document2 document) {
        this.node = document;
        this.itemName = document == null ? null : document.getName();
    }

    public void setShape(final Annotation shape) {
        this.shape = shape;
    }

    public Annotation getShape() {
        return shape;
    }

    public List<Object> getExtras() {
        return extras;
    }

    public ArrayList<Config3> getChildren() {
        return children;
    }

    public List<Constraint2> getConstraints() {
        return constraints;
    }

    // links

    public void addLink(final Config3 other) {
        if (!links.contains(other)) {
            links.add(other);
        }
    }

    public List<Config3> getLinks() {
        return links;
    }

    public List<Config3> getBacklinks() {
        return backlinks;
    }

    // the time line

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    /** Sets the entry to start (and, while it has no length, to end) at the date. */
    public void setDate(final Date date) {
        if (date == null) {
            return;
        }
        final long length = startTime == null || endTime == null ? 0 : endTime.getTimeInMillis() - startTime.getTimeInMillis();
        startTime = Calendar.getInstance();
        startTime.setTime(date);
        endTime = (Calendar) startTime.clone();
        endTime.setTimeInMillis(startTime.getTimeInMillis() + length);
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(final boolean marked) {
        this.marked = marked;
    }

    /** Keeps the entry's values as the saved ones. */
    public void commit() {
        committed = true;
    }

    /** Takes the texts of the page again after it changed. */
    public void update() {
        if (annotation != null) {
            name = annotation.getLabel();
            description = annotation.getDescription();
        }
        committed = false;
    }

    private final Matrix4d offsetMatrix = identity();

    private static Matrix4d identity() {
        final Matrix4d m = new Matrix4d();
        m.setIdentity();
        return m;
    }

    /**
     * Takes what the row editor entered: the value (the length of the entry's time), its name, group and object,
     * the values its object is placed from, its offset and the extras linked to it (kept when null).
     */
    public void update(final long value, final String name, final GroupLayer group, final SceneObject target,
            final PropertyMap values, final org.jogamp.vecmath.Matrix4d offset, final List<?> extras) {
        this.value = value;
        if (startTime != null) {
            endTime = (Calendar) startTime.clone();
            endTime.setTimeInMillis(startTime.getTimeInMillis() + value);
        }
        this.name = name;
        this.group = group;
        this.target = target;
        if (values != null) {
            properties.putAll(values);
        }
        if (offset != null) {
            offsetMatrix.set(offset);
        }
        if (extras != null) {
            this.extras.clear();
            this.extras.addAll(extras);
        }
        committed = false;
    }

    /** The placement of the entry: that of its object, moved by its offset. */
    public Matrix4d getMatrix() {
        final Matrix4d m = computeMatrix(properties, target);
        m.mul(offsetMatrix);
        return m;
    }

    public Matrix4d getOffsetMatrix() {
        return offsetMatrix;
    }

    /** The placement of the object: its own, relative to its parent. */
    public static Matrix4d computeMatrix(final PropertyMap properties, final SceneObject node) {
        return node == null ? identity() : new Matrix4d(node.getMatrix());
    }

    @Override
    public boolean equals(final Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return name;
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Item4.Settings settings = new Item4.Settings();

    /** The settings the entry's spans are filed under: their placement category. */
    public Item4.Settings getProject() {
        return settings;
    }

    /** The spans booked under the entry. */
    public List<Entry> getEntries() {
        return entries;
    }

    /** The time the entry is at: its start, or now without one. */
    public Calendar getCurrentCalendar() {
        return startTime != null ? startTime : Calendar.getInstance();
    }

    public String getText() {
        return description;
    }

    /** Takes the values given into the entry's properties. */
    public void applyProperties(final PropertyMap values) {
        if (values != null) {
            properties.putAll(values);
        }
    }

    /** Shows the entry again: its texts are read from its page. */
    public void refresh() {
        update();
    }

    public Annotation getNotebook() {
        return annotation;
    }

    public GroupLayer getLayer() {
        return group;
    }

    public Document2 getAnchor() {
        return node;
    }

    /** Moves the entry to start at the time (ms) after the base; with keepLength its length stays. */
    public void seek(final long base, final long offset, final Object source, final boolean keepLength) {
        final long length = startTime == null || endTime == null ? 0 : endTime.getTimeInMillis() - startTime.getTimeInMillis();
        startTime = Calendar.getInstance();
        startTime.setTimeInMillis(base + offset);
        endTime = (Calendar) startTime.clone();
        endTime.setTimeInMillis(startTime.getTimeInMillis() + (keepLength ? length : 0));
    }

    /** The image or video the row shows, or null. */
    public MediaItem getMedia() {
        return media;
    }

    /** The sliders of the transform window of a row: the position along x, y and z, and the turn about three axes. */
    public static class SliderSpecs {
        public final SlotSet xSpec = new SlotSet();
        public final SlotSet ySpec = new SlotSet();
        public final SlotSet zSpec = new SlotSet();
        public final SlotSet pitchSpec = new SlotSet();
        public final SlotSet rollSpec = new SlotSet();
        public final SlotSet yawSpec = new SlotSet();
    }

    private final SliderSpecs sliderSpecs = new SliderSpecs();

    public SliderSpecs getSliderSpecs() {
        return sliderSpecs;
    }

    /**
     * Shows the node placed by the transform with the options, or back where the options alone place it when there
     * is no transform.
     */
    public static void preview(final Node3 node, final geometry.Transform transform, final PropertyMap options) {
        if (node == null) {
            return;
        }
        final PropertyMap shown = new PropertyMap(options != null ? options : node.getProperties());
        if (transform != null) {
            shown.put(Node3.TRANSFORM_KEY, transform);
        }
        node.setProperties(shown);
    }

    /** The pivot of the node that the properties place: the node's pose. */
    public static org.jogamp.vecmath.Matrix4d resolve(final PropertyMap properties, final Document2 node) {
        if (node == null) {
            final org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
            m.setIdentity();
            return m;
        }
        return node.getPose();
    }

    /**
     * Draws the row as a bar in its slot of the time line (start to end across the width of the view bounds, a band
     * of the height for each of the itemCount rows); true when the row is marked and includeSelected, or when the
     * selected date falls in its time.
     */
    public boolean draw(final boolean includeSelected, final VectorF viewBounds, final java.awt.Graphics2D g,
            final TimeSlot slot, final RenderContext context, final Calendar selectedDate, final ViewHandle view,
            final int itemCount, final Calendar start, final Calendar end) {
        if (startTime == null || endTime == null || start == null || end == null) {
            return false;
        }
        final double span = Math.max(1, end.getTimeInMillis() - start.getTimeInMillis());
        final double x0 = viewBounds.x * (startTime.getTimeInMillis() - start.getTimeInMillis()) / span;
        final double x1 = viewBounds.x * (endTime.getTimeInMillis() - start.getTimeInMillis()) / span;
        final int rows = Math.max(1, itemCount);
        final int row = slot == null ? 0 : Math.max(0, slot.getItems().indexOf(this));
        final double h = viewBounds.y / rows;
        final java.awt.geom.Rectangle2D bar = new java.awt.geom.Rectangle2D.Double(x0, row * h, Math.max(1, x1 - x0), h);
        g.setColor(marked ? java.awt.Color.ORANGE : java.awt.Color.LIGHT_GRAY);
        g.fill(bar);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.draw(bar);
        final boolean atDate = selectedDate != null && !selectedDate.before(startTime) && !selectedDate.after(endTime);
        return (includeSelected && marked) || atDate;
    }
}

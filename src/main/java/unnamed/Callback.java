package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A sequence of the sequencer: items shown one after the other, placed by a transform, with a name, a
 * description and a start time.
 */
public class Callback {

    private final long id;
    private String name;
    private String description;
    private long time;
    private Priority transform;
    private Priority relativeTransform;
    private SequencerMode mode;
    private final ArrayList<BaseItem> items = new ArrayList<>();

    public Callback(final long id, final String name, final String description, final long time,
            final Priority relativeTransform) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.time = time;
        this.relativeTransform = relativeTransform;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public void setName(final String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(final String description) { this.description = description; }
    public long getTime() { return time; }
    public void setTime(final long time) { this.time = time; }
    public SequencerMode getMode() { return mode; }
    public void setMode(final SequencerMode mode) { this.mode = mode; }
    public Priority getTransform() { return transform; }
    public void setTransform(final Priority transform) { this.transform = transform; }
    /** The placement of the sequence relative to its parent. */
    public Priority getRelativeTransform() { return relativeTransform; }

    public List<BaseItem> getItems() {
        return items;
    }

    /** The items of the sequence (the accounts of a team). */
    public ArrayList<BaseItem> getMembers() {
        return items;
    }

    public List<BaseItem> getAccountList() {
        return items;
    }

    /** The start time as a calendar. */
    public java.util.Calendar getCalendar() {
        final java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /** Adds the items that the sequence lacks, in order. */
    public void addItems(final Collection<? extends BaseItem> more) {
        for (final BaseItem i : more) {
            if (!items.contains(i)) {
                items.add(i);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }

    private boolean locked;

    /** Whether the sequence is locked: the dialogs do not change it. */
    public boolean aD() {
        return locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    /** The name of the file the sequence is kept in: its name. */
    public String U() {
        return name;
    }

    /**
     * Writes the sequence as lines of values with the separator: the header when one is given, the sequence (name,
     * description, start time), then each item (name, time) dated until the time given (all items with null) and,
     * with notes, each note (text, start, end).
     */
    public void a(final OutputWriter out, final String separator, final String header, final java.util.Calendar until,
            final boolean withNotes, final String noteHeader) {
        if (header != null && !header.isEmpty()) {
            out.println(header);
        }
        out.writeRecord(separator, name, description, time);
        for (final BaseItem item : items) {
            final long t = item.getDate() == null ? time : item.getDate().getTime();
            if (until == null || t <= until.getTimeInMillis()) {
                out.writeRecord(separator, item.getName(), t);
            }
        }
        if (withNotes) {
            if (noteHeader != null && !noteHeader.isEmpty()) {
                out.println(noteHeader);
            }
            for (final Note n : notes) {
                out.writeRecord(separator, n.getText(), n.getStartTime() == null ? "" : n.getStartTime().getTimeInMillis(),
                        n.getEndTime() == null ? "" : n.getEndTime().getTimeInMillis());
            }
        }
        out.flush();
    }

    private Object selection;
    private final List<Note> notes = new ArrayList<>();

    /** The item selected in the sequence, or null. */
    public Object getSelection() {
        return selection;
    }

    public void setSelection(final Object selection) {
        this.selection = selection;
    }

    /** What is selected: 0 nothing, 1 a note, 2 another item. */
    public int getSelectionType() {
        return selection == null ? 0 : selection instanceof Note ? 1 : 2;
    }

    /** Keeps the note with the sequence (added when new) and selects it. */
    public void save(final Note note) {
        if (!notes.contains(note)) {
            notes.add(note);
        }
        selection = note;
    }

    public List<Note> getNotes() {
        return notes;
    }

    /** Shows the sequence again after the source changed: a selection that is no longer one of its items or notes is dropped. */
    public void refresh(final DataSource source) {
        if (selection != null && !items.contains(selection) && !notes.contains(selection)) {
            selection = null;
        }
    }
}

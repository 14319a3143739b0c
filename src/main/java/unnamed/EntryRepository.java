package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import geometry.Matrix42;

/**
 * A sequence of entries (the keyframes of a camera path): name, description, time and placement, the mode it is
 * played in, and whether it is open in an editor.
 */
public class EntryRepository implements ModelObject, BaseItem2 {
    private final Object parent;
    private String name;
    private String description;
    private final Calendar calendar = Calendar.getInstance();
    private Matrix42 transform;
    private SequenceMode mode = SequenceMode.Sequenceur;
    private final List<BaseItem2> items = new ArrayList<>();
    private boolean open;

    public EntryRepository(final Object parent, final String name, final String description, final long time, final Matrix42 transform) {
        this.parent = parent;
        this.name = name;
        this.description = description;
        this.calendar.setTimeInMillis(time);
        this.transform = transform;
    }

    public Object getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public Matrix42 getTransform() {
        return transform;
    }

    public Matrix42 getMatrix() {
        return transform;
    }

    public void setTransform(final Matrix42 transform) {
        this.transform = transform;
    }

    public SequenceMode getMode() {
        return mode;
    }

    public void setMode(final SequenceMode mode) {
        this.mode = mode;
    }

    public List<BaseItem2> getItems() {
        return items;
    }

    public List<BaseItem2> getChildren() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public BaseItem2 getFirst() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Keeps the item in the repository; an item already held stays where it is. */
    public void save(final BaseItem2 item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void addKeyframes(final List<Account> keyframes) {
        for (Account a : keyframes) {
            items.add((BaseItem2) a);
        }
        keyframes.clear();
    }

    /** the keyframe of that name, or null */
    public Account findAccount(final String key) {
        for (BaseItem2 i : items) {
            if (i instanceof Account && key != null && key.equals(((Account) i).getName())) {
                return (Account) i;
            }
        }
        return null;
    }

    public void removeAccount(final Account account) {
        items.remove((BaseItem2) account);
    }

    public boolean isOpen() {
        return open;
    }

    /** opens or closes the sequence in its editor; with recursive the keyframes follow */
    public void refresh(final Object source, final boolean recursive) {
        if (recursive) {
            for (BaseItem2 i : items) {
                if (i instanceof ModelObject) {
                    ((ModelObject) i).modelObjectChanged(this);
                }
            }
        }
    }

    public void setOpen(final boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return name;
    }
}

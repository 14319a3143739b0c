package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import geometry.Atmosphere;
import geometry.Vector3;
import geometry.Direction;

/**
 * A scenario: a named list of shots (records: place, turn, light, axis, duration, note) and a balance of times.
 * Edits are kept apart until {@link #persist()}.
 */
public class Preset {
    private String name = "";
    private final List<Record> records = new ArrayList<>();
    public final List<Balance> balances = new ArrayList<>();
    private boolean changed;

    public Preset() {
    }

    public Preset(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
        changed = true;
    }

    public List<Record> getRecords() {
        return Collections.unmodifiableList(records);
    }

    /** adds a shot at a position, turned by angle (radians) about the axis, in the named light */
    public Record addRecord(final Integer id, final Vector3 position, final float angle, final Atmosphere atmosphere,
            final Direction axis, final long duration, final String note) {
        final Record r = new Record(id, position, angle, Record.atmosphereName(atmosphere), axis, duration, note);
        records.add(r);
        changed = true;
        return r;
    }

    /** adds a shot that moves by the offset and turns by angle about the named axes */
    public Record addRecord(final int id, final Atmosphere offset, final float angle, final String axes, final long duration,
            final String note) {
        final Record r = new Record(id, offset, angle, axes, null, duration, note);
        records.add(r);
        changed = true;
        return r;
    }

    public List<Balance> getBalances() {
        return balances;
    }

    public void addBalance(final long amount) {
        balances.add(new Balance(balances.size(), amount));
        changed = true;
    }

    public void removeBalance(final Balance balance) {
        balances.remove(balance);
        changed = true;
    }

    /** numbers the balance entries and the shots again from 0 and 1 */
    public void refresh() {
        for (int i = 0; i < balances.size(); i++) {
            balances.get(i).setIndex(i);
        }
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setId(i + 1);
        }
    }

    /** whether edits were made since the last persist */
    public boolean isChanged() {
        return changed;
    }

    /** takes the edits: numbers the entries and marks the scenario unchanged */
    public void persist() {
        refresh();
        changed = false;
    }

    /**
     * writes the title, then each shot (those the filter lets through; all for null) as a line of its values, and with
     * balances the balance entries; progress hears each line written
     */
    public void write(final OutputWriter out, final String title, final String separator, final Predicate<Record> filter,
            final boolean withBalances, final Consumer<String> progress) {
        out.println(title == null || title.isEmpty() ? name : title);
        for (Record r : records) {
            if (filter != null && !filter.test(r)) {
                continue;
            }
            final Vector3 p = r.getPosition();
            out.writeRecord(separator, r.getId(), p == null ? "" : p.x, p == null ? "" : p.y, p == null ? "" : p.z,
                    Math.toDegrees(r.getAngle()), r.getName(), r.getDuration(), r.getNote());
            if (progress != null) {
                progress.accept(r.getName());
            }
        }
        if (withBalances) {
            for (Balance b : balances) {
                out.writeRecord(separator, b.getIndex(), b.getLabel(), b.getAmount());
            }
        }
        out.flush();
    }

    @Override
    public String toString() {
        return name;
    }
}

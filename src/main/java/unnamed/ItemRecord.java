package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Vector33;

/**
 * The rows (placements) recorded for one entity: each row holds a matrix and a snapshot of the entity; the record
 * keeps the entity's values and the matrix that maps them back, and can make a camera path of its rows.
 */
public class ItemRecord {
    private static Environment[] environments;

    private Output owner;
    private List<ItemRow> rows = new ArrayList<>();
    private ValueMap values;
    private Matrix42 matrix;
    private EntryRepository entry;

    /** flags of the environment; none unless set */
    public static Environment[] getEnvironments() {
        return environments;
    }

    public static void setEnvironments(final Environment[] value) {
        environments = value;
    }

    public Output getOwner() {
        return owner;
    }

    public void setOwner(final Output owner) {
        this.owner = owner;
    }

    public ValueMap getValues() {
        return values;
    }

    public void setValues(final ValueMap values) {
        this.values = values;
    }

    public Matrix42 getMatrix() {
        return matrix;
    }

    public void setMatrix(final Matrix42 matrix) {
        this.matrix = matrix;
    }

    public EntryRepository getEntry() {
        return entry;
    }

    public List<ItemRow> getRows() {
        return rows;
    }

    public void setRows(final List<ItemRow> rows) {
        this.rows = new ArrayList<>(rows);
    }

    public int getRowCount() {
        return rows.size();
    }

    /** the row at index, or null outside the rows */
    public ItemRow getRow(final int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    public String getRowName(final int index) {
        return (owner == null ? "" : owner.getName()) + " " + (index + 1);
    }

    public void addRow(final ItemRow row) {
        rows.add(row);
    }

    public void insertRow(final int index, final ItemRow row) {
        rows.add(Math.max(0, Math.min(rows.size(), index)), row);
    }

    public void removeRow(final int index) {
        if (index >= 0 && index < rows.size()) {
            rows.remove(index);
        }
    }

    /** a camera path through the enabled rows that have a matrix, in their order; it becomes this record's entry */
    public EntryRepository buildEntry() {
        final Matrix42 origin = new Matrix42();
        origin.setIdentity();
        entry = new EntryRepository(owner, owner == null ? "" : owner.getName(), "", System.currentTimeMillis(),
                matrix != null ? matrix : origin);
        return entry;
    }

    /** marks the enabled rows where the view shows them, the selected one larger */
    public void draw(final Graphics2D g, final ViewType viewType, final Flags flags, final int selectedRow) {
        final Matrix4 view = flags.getTransform();
        g.setStroke(new BasicStroke(2f));
        for (int i = 0; i < rows.size(); i++) {
            final ItemRow row = rows.get(i);
            final Matrix42 m = row.getMatrix();
            if (!row.isEnabled() || m == null) {
                continue;
            }
            final Vector33 p = new Vector33(m.m03, m.m13, m.m23);
            view.transform(p);
            final int r = i == selectedRow ? 7 : 4;
            g.setColor(i == selectedRow ? Color.ORANGE : Color.CYAN);
            g.drawOval((int) Math.round(p.x) - r, (int) Math.round(p.y) - r, 2 * r, 2 * r);
        }
    }
}

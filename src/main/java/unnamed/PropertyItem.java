package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** A row of a property panel: the label and the value the entity has for the key. */
public class PropertyItem extends MenuEntry {
    protected final Object key;
    protected final Entity entity;
    protected final Description caption;

    public PropertyItem(final Messages label, final Object key, final Entity entity, final Description caption) {
        super(label);
        this.key = key;
        this.entity = entity;
        this.caption = caption;
    }

    /** A row whose label is a message or, for other labels, their text. */
    public PropertyItem(final Object label, final Object key, final Entity entity, final Description caption) {
        this(label instanceof Messages m ? m : new Messages(String.valueOf(label)), key, entity, caption);
    }

    public Object getKey() {
        return key;
    }

    public Entity getEntity() {
        return entity;
    }

    /** the value shown, as text */
    public String getValueText() {
        final Object v = entity == null ? null : entity.getValue(key);
        return v == null ? "" : v.toString();
    }

    /** the component that shows or edits the value */
    protected JComponent createEditor() {
        return new JLabel(getValueText());
    }

    @Override
    public JComponent createPanelComponent() {
        final JPanel row = new JPanel(caption != null ? caption : new MigLayout("insets 0", "[][grow,fill]"));
        final JLabel l = new JLabel(getText());
        l.setToolTipText(tooltip);
        row.add(l);
        row.add(createEditor());
        return row;
    }

    @Override
    public void appendText(final java.util.List<String> lines, final int depth) {
        lines.add("  ".repeat(depth) + getText() + ": " + getValueText());
    }
}

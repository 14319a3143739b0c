package unnamed;

import javax.swing.JPanel;

/** The panel of an object panel's rows; it places itself below the panel's top row. */
class ObjectPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    final ObjectPropertiesPanel owner;

    ObjectPanel(final ObjectPropertiesPanel owner) {
        this.owner = owner;
        owner.add(this, "newline, span, grow");
    }
}

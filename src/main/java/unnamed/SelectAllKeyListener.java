/*
 * When Ctrl+A (key code 65) is released, takes every row of the owner's table model and passes
 * them to AppContext3's select, together with the target. The model must be a RecordTableModel, or
 * the cast throws ClassCastException.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectAllKeyListener extends KeyAdapter {
    final Constants owner;
    private final Constants target;

    SelectAllKeyListener(final Constants owner, final Constants target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        if (e.isControlDown() && e.getKeyCode() == 65) {
            final RecordTableModel model = (RecordTableModel) owner.table.getModel();
            AppContext3.getInstance().select(model.getRows(), true, this.target);
        }
    }
}

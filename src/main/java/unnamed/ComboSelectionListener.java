/*
 * On each action, looks up the name selected in the owner's item combo in itemsByName. It hands
 * the item's kind to the stored consumer only when that kind is a ChangeEvent2.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ComboSelectionListener implements ActionListener {
    final FilterPanel owner;
    private final Consumer action;

    ComboSelectionListener(final FilterPanel owner, final Consumer action) {
        this.owner = owner;
        this.action = action;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event a ActionEvent object
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String selectedName = (String)this.owner.itemCombo.getSelectedItem();
        Item4 selectedItem = this.owner.itemsByName.get(selectedName);
        // A selected name with no entry in the map gives a null kind. The pattern test then fails,
        // so the consumer is not called.
        Kind kind = selectedItem != null ? selectedItem.getKind() : null;
        if (kind instanceof ChangeEvent2 change) {
            this.action.accept(change);
        }
    }
}

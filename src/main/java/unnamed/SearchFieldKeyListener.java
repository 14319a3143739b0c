package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Searches when Enter is pressed in the field of a search panel, and clears the search on Escape. */
class SearchFieldKeyListener extends KeyAdapter {

    final SearchPanel owner;

    SearchFieldKeyListener(SearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.applySearch();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            owner.reset();
        }
    }
}

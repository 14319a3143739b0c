/*
 * Lets a no-argument lambda serve as an Action; actionPerformed discards its event.
 */
package unnamed;

import java.awt.event.ActionEvent;

@FunctionalInterface
interface SimpleAction extends FallbackAction {
    void perform();

    @Override
    default void actionPerformed(ActionEvent e) {
        perform();
    }
}

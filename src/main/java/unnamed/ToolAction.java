/*
 * Swing action whose trigger calls cancelTask on the Holder given at construction; the string
 * becomes the action's label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolAction extends AbstractAction
{
    final Holder owner;
    
    ToolAction(final Holder owner, final String s) {
        super(s);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        this.owner.cancelTask();
    }
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolAction extends AbstractAction
{
    final ToolPanel2 owner;
    
    ToolAction(final ToolPanel2 owner, final String s) {
        super(s);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        this.owner.runTool();
    }
}

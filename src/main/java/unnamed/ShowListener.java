/*
 * Each time the LanguageDialog is shown, centres it over its ownerFrame and clears its dirty flag;
 * hiding it does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShowListener extends ComponentAdapter { 

    final LanguageDialog owner;

    ShowListener(LanguageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        owner.setLocationRelativeTo(owner.ownerFrame);
        owner.dirty = false;
    }    
           
    @Override
    public void componentHidden(ComponentEvent evt) {
    }        
}

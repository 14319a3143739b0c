/*
 * Listener that, whenever its owner is shown, positions it relative to the application's main
 * window and then calls the owner's refresh; hiding the owner does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityAdapter extends ComponentAdapter {
  
  VisibilityAdapter(FileUtils2 owner) {
    this.owner = owner;
  }
  
  @Override
  public void componentShown(ComponentEvent e) {
    AppContext ctx = AppContext.getInstance();
    this.owner.setLocationRelativeTo(ctx.getMainWindow());
    this.owner.refresh();
  }
  
  @Override
  public void componentHidden(ComponentEvent componentEvent) {}
  
  final FileUtils2 owner;
}

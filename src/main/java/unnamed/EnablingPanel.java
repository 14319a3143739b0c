/*
 * Panel whose enabled state is passed on to its child components, and which holds the PointEditor
 * it belongs to.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class EnablingPanel extends JPanel {
  EnablingPanel(PointEditor owner) {
    this.owner = owner;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Sets the panel itself first, then walks its children in component order.
    super.setEnabled(enabled);
    Config[] configs = CameraPointsDialog.getContext();
    Component[] components;
    int count = (components = getComponents()).length;
    int index = 0;
    boolean skipCheck;
    for (skipCheck = configs != null; skipCheck || index < count; skipCheck = false) {
      components[index].setEnabled(enabled);
      index++;
    }
  }

  final PointEditor owner;
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Shows the camera panel of a camera path dialog in the edit area while its check box is checked. */
class CheckBoxAdapter implements ActionListener {
    final CameraPathDialog owner;
    final JPanel area;

    CheckBoxAdapter(final CameraPathDialog owner, final JPanel area) {
        this.owner = owner;
        this.area = area;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (((AbstractButton) e.getSource()).isSelected()) {
            area.add(owner.cameraPanel, "span, growx");
        } else {
            area.remove(owner.cameraPanel);
        }
        area.revalidate();
        area.repaint();
    }
}

/*
 * On every layout pass, sets the host's field minimum size from the host container's current
 * width, then lets JPanel lay out the children.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class MinWidthPanel extends JPanel {
	private static final long serialVersionUID=-5480653629449387824L;
	final PanelHost owner;


	MinWidthPanel(PanelHost owner) {
		this.owner=owner;
	}


	// keeps the field 25 pixels narrower than the container
	@Override
	public void doLayout() {
		owner.field.setMinimumSize(new Dimension(owner.container.getWidth()-25,25));
		super.doLayout();
	}
}

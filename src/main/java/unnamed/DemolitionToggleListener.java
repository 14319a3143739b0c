package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import features.FeatureToggle;

/** The demolition button of the model viewer: shows the demolition view while it is pressed. */
class DemolitionToggleListener implements ActionListener {
	final ModelViewerPanel owner;
	private final Object source;

	DemolitionToggleListener(final ModelViewerPanel owner, final Object source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		FeatureToggle.DEMOLITION.setEnabled(e.getSource() instanceof AbstractButton b ? b.isSelected()
				: !FeatureToggle.DEMOLITION.isEnabled());
		owner.rebuildToolBar();
	}
}

package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/** The content panel of a dialog: never smaller than its minimum size, nor larger than the dialog allows. */
class ContentPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final Dimension limit;

	ContentPanel(final SpinnerDialog owner) {
		this.limit = SpinnerDialog.dialogSize;
	}

	ContentPanel(final ImageImportDialog owner) {
		this.limit = null;
	}

	ContentPanel(final ScanImportDialog owner) {
		this.limit = null;
	}

	@Override
	public Dimension getPreferredSize() {
		final Dimension d = super.getPreferredSize();
		final Dimension min = getMinimumSize();
		d.width = Math.max(d.width, min.width);
		d.height = Math.max(d.height, min.height);
		if (limit != null) {
			d.width = Math.min(d.width, limit.width);
			d.height = Math.min(d.height, limit.height);
		}
		return d;
	}
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows or hides the reset overlay of the view; fills the table of an import frame. */
@SuppressWarnings("serial")
class ResetListener extends AbstractAction {

	private final Runnable reset;

	ResetListener(ViewToolBar owner, String name) {
		super(name);
		this.reset = null;
		this.owner = owner;
	}

	/** Empties the value of a filter panel and shows all rows of its table again. */
	ResetListener(FilterPanel owner) {
		this.reset = () -> {
			owner.valueField.setText("");
			owner.tableModel.setRowCount(0);
			owner.fillTable();
		};
		this.owner = null;
	}

	/** Fills the import frame's result table anew with the files found; nothing before a folder is scanned. */
	ResetListener(ImportFrame owner) {
		this.reset = () -> {
			if (owner.loader != null) {
				owner.resultModel.clear();
				owner.populateTable();
			}
		};
		this.owner = null;
	}

	final ViewToolBar owner;

	@Override
	public void actionPerformed(ActionEvent event) {
		if (reset != null) {
			reset.run();
		} else {
			owner.controller.setOverlay(MainController.Overlay.RESET,
					event.getSource() instanceof AbstractButton button && button.isSelected());
		}
	}
}

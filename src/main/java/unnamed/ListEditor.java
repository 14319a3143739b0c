package unnamed;

import java.awt.Component;

/** Makes the rows of a {@link ScrollListPanel}: each press of its button adds the row made here. */
interface ListEditor {
	Component createRow();
}

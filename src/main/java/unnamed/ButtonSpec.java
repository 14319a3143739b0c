package unnamed;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * How a setting shown as a button looks: its label and tool tip, its icon and size, its state, whether it shows
 * its label, and the kind of button.
 */
public record ButtonSpec(Messages label, Messages toolTip, Icon icon, int size, ItemState2 state, boolean showText,
		Class<? extends AbstractButton> type) {
}

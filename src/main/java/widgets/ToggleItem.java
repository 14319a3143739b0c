package widgets;

import java.awt.Color;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.Event;
import unnamed.EventType;
import unnamed.Messages;

/** A button that stays pressed until it is pressed again. */
public class ToggleItem extends ButtonItem {

	private final Paint offIcon;
	private final Paint onIcon;
	private boolean selected;

	public ToggleItem(Paint offIcon, Paint rolloverIcon, Paint onIcon, Color background, Messages tooltip, EventType... events) {
		super(offIcon, rolloverIcon, background, tooltip, events);
		this.offIcon = offIcon;
		this.onIcon = onIcon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		icon = selected ? onIcon : offIcon;
	}

	@Override
	public void setAction(Consumer<Event> action) {
		super.setAction(event -> {
			setSelected(!selected);
			action.accept(event);
		});
	}
}

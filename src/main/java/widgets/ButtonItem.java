package widgets;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.Event;
import unnamed.EventType;
import unnamed.Messages;

/** A button of an overlay bar: an icon, a rollover icon and an action. */
public class ButtonItem extends Item {

	Paint icon;
	Paint rolloverIcon;
	private final Color background;
	private Messages tooltip;
	private final int eventMask;
	private Consumer<Event> action;
	boolean rollover;

	public ButtonItem(Paint icon, Paint rolloverIcon, Color background, Messages tooltip, EventType... events) {
		this.icon = icon;
		this.rolloverIcon = rolloverIcon;
		this.background = background;
		this.tooltip = tooltip;
		this.eventMask = events.length == 0 ? 0 : events[0].combine(events);
		int size = icon instanceof Icon2 i ? (int) i.getAnchorRect().getWidth() : 0;
		bounds.setSize(size, size);
	}

	public ButtonItem(int size, Messages tooltip) {
		this(null, null, null, tooltip);
		bounds.setSize(size, size);
	}

	public void setAction(Consumer<Event> action) {
		this.action = action;
	}

	public Messages getTooltip() {
		return tooltip;
	}

	public void setTooltip(Messages tooltip) {
		this.tooltip = tooltip;
	}

	public boolean accepts(EventType type) {
		return (eventMask & type.combine()) != 0;
	}

	public void setRollover(boolean rollover) {
		this.rollover = rollover;
	}

	/** Runs the action of the button for the given event. */
	public void fire(Event event) {
		if (action != null) {
			action.accept(event);
		}
	}

	@Override
	public void paint(Graphics2D g) {
		if (!isVisible()) {
			return;
		}
		if (background != null && rollover) {
			g.setColor(background);
			g.fill(bounds);
		}
		WidgetUtil.draw(g, rollover && rolloverIcon != null ? rolloverIcon : icon, bounds);
	}
}

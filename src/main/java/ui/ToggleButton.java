package ui;

import java.awt.Color;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.Cursor2;
import unnamed.EventType;
import unnamed.Messages;

/** A tool bar button that stays pressed until it is pressed again. */
public class ToggleButton extends Category {

    private final Paint offIcon;
    private final Paint onIcon;
    private boolean selected;

    public ToggleButton(Paint offIcon, Paint rolloverIcon, Paint onIcon, Color background, Messages tooltip,
            EventType... events) {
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
    public void setAction(Consumer<Cursor2> action) {
        super.setAction(cursor -> {
            setSelected(!selected);
            action.accept(cursor);
        });
    }
}

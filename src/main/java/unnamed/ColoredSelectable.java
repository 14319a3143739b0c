package unnamed;

import java.awt.Color;

/** A selectable thing drawn in a colour of its own. */
public interface ColoredSelectable extends Selectable {
    Color getColor();
}

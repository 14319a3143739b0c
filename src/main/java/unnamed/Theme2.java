package unnamed;

import java.awt.Color;

/** Colours of the journeys drawn on a map. */
public class Theme2 {
    private Color legColor = new Color(40, 110, 200);
    private Color highlightColor = new Color(230, 120, 20);

    public Color getLegColor() {
        return legColor;
    }

    public void setLegColor(final Color legColor) {
        this.legColor = legColor;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(final Color highlightColor) {
        this.highlightColor = highlightColor;
    }
}

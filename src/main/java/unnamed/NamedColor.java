package unnamed;

import java.awt.Color;

import javafx.util.Pair;

public class NamedColor extends Pair<String, Color>
{
    public NamedColor(final String s, final Color color) {
        super(s, color);
    }
    
    public String getName() {
        return this.getKey();
    }
    
    public Color getColor() {
        return this.getValue();
    }
}

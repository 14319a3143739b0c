package unnamed;

import java.awt.Dimension;
import java.util.List;

/** The preview strip of the mode selection panel (see {@link PreviewPanel}); a collapsed strip has no current item. */
public class SizeControl extends PreviewPanel {

    private static final long serialVersionUID = 1L;

    public SizeControl(final List<ButtonFactory> items, final Dimension itemSize) {
        super(items, itemSize);
    }

    public void setExpanded(final boolean expanded) {
        setActive(expanded);
    }
}

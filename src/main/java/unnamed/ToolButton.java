package unnamed;

/** An icon button, under the name that the scan import window uses; see {@link IconButton}. */
public class ToolButton extends IconButton {

    private static final long serialVersionUID = 1L;

    public ToolButton(final String text, final String icon, final int size, final String toolTip) {
        super(text, icon, size, toolTip);
    }
}

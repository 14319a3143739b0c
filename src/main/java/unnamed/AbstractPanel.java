package unnamed;

/** A mode bar as the mode selection panel names its calls (see {@link BaseSettingsPanel}). */
public abstract class AbstractPanel extends BaseSettingsPanel {

    private static final long serialVersionUID = 1L;

    protected AbstractPanel(final AppContext6 context, final int iconSize) {
        super(context, iconSize);
    }

    public AppContext6 getContext() {
        return (AppContext6) getController();
    }

    public Integer getIconSize() {
        return getButtonSize();
    }

    public void refresh() {
        refreshButtons();
    }
}

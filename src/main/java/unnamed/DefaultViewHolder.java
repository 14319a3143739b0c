package unnamed;

/** Holds a DefaultView of the model viewer with the context of the panel it is shown in. */
public class DefaultViewHolder {

	private final DefaultView view;
	private final PanelContext context;

	public DefaultViewHolder(final DefaultView view, final PanelContext context) {
		this.view = view;
		this.context = context;
	}

	public DefaultView getView() {
		return view;
	}

	public PanelContext getContext() {
		return context;
	}
}

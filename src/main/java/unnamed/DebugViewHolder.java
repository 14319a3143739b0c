package unnamed;

/** Holds a DebugView of the model viewer with the context of the panel it is shown in. */
public class DebugViewHolder {

	private final DebugView view;
	private final PanelContext context;

	public DebugViewHolder(final DebugView view, final PanelContext context) {
		this.view = view;
		this.context = context;
	}

	public DebugView getView() {
		return view;
	}

	public PanelContext getContext() {
		return context;
	}
}

package unnamed;

/** Holds a ModelView of the model viewer with the context of the panel it is shown in. */
public class ModelViewHolder {

	private final ModelView view;
	private final PanelContext context;

	public ModelViewHolder(final ModelView view, final PanelContext context) {
		this.view = view;
		this.context = context;
	}

	public ModelView getView() {
		return view;
	}

	public PanelContext getContext() {
		return context;
	}
}

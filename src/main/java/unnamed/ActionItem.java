package unnamed;

/**
 * An entry of a context menu or of an element's property panel: a label, what it does (its kind), the element it
 * acts on, the button that shows it and how that button is laid out. Menu commands and separators extend it.
 */
public class ActionItem extends ItemDescriptor2 {

	private final Object label;
	private final Object kind;
	private final Object target;
	private final ButtonFactory button;
	private final Object layout;

	protected ActionItem() {
		this(null, null, null, null, null);
	}

	public ActionItem(final Object label, final Object kind, final Object target, final ButtonFactory button,
			final Object layout) {
		this.label = label;
		this.kind = kind;
		this.target = target;
		this.button = button;
		this.layout = layout;
	}

	@Override
	public String getLabel() {
		return label == null ? "" : label.toString();
	}

	public Object getActionKind() {
		return kind;
	}

	public Object getTarget() {
		return target;
	}

	public ButtonFactory getButton() {
		return button;
	}

	public Object getLayout() {
		return layout;
	}

	/** The button of the entry, where a property panel shows the value of other rows. */
	@Override
	protected javax.swing.JComponent createEditor() {
		return button == null ? super.createEditor() : button.build();
	}

}

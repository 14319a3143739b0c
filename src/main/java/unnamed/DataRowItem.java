package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** A row of a property panel that shows a field of the element as text, with a button beside it when given. */
public class DataRowItem extends ItemDescriptor2 {

	private final ActionKind kind;
	private final FieldProperties field;
	private final ButtonFactory button;

	public DataRowItem(final Messages label, final DataField key, final ActionKind kind, final Bindings target,
			final IconSpec layout, final FieldProperties field, final ButtonFactory button) {
		super(label, key, target, layout);
		this.kind = kind;
		this.field = field;
		this.button = button;
	}

	public DataRowItem(final Messages label, final DataField key, final Bindings target, final FieldProperties field,
			final IconSpec layout) {
		this(label, key, null, target, layout, field, null);
	}

	public ActionKind getActionKind() {
		return kind;
	}

	/** A text field with the value; the text typed is given to the element as the field's new value. */
	@Override
	protected JComponent createEditor() {
		final Object v = getValue();
		final JTextField text = new JTextField(v == null ? "" : v.toString());
		if (field != null) {
			field.bindEditor(text);
		}
		text.addActionListener(e -> ((Bindings) target).setValue((DataField) key, text.getText(), true));
		if (button == null) {
			return text;
		}
		final JPanel cell = new JPanel(new MigLayout("insets 0", "[grow,fill][]"));
		cell.add(text);
		cell.add(button.build());
		return cell;
	}
}

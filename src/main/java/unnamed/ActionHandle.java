package unnamed;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/** The spinner of a row bound to a value with its unit: it shows the value the row's holder keeps and sets it. */
public class ActionHandle implements ValueControl {

	private final Throttle<Threshold<Monitor>> value;
	private final BoundSpinner spinner;

	@SuppressWarnings("unchecked")
	public ActionHandle(final Binding binding) {
		this.value = (Throttle<Threshold<Monitor>>) binding.getTarget();
		final SettingItem item = binding.getKey() instanceof SettingItem s ? s : SettingItem.NATIVE;
		final FieldProperties field = new FieldProperties(Messages.EMPTY, Messages.EMPTY, ItemState2.ENABLED,
				JTextField.class);
		this.spinner = new BoundSpinner(item, field, value::get, value::set);
	}

	@Override
	public Threshold<Monitor> getQuantity() {
		return value.get();
	}

	@Override
	public JSpinner getSpinner() {
		return spinner;
	}

	@Override
	public JComponent getComponent() {
		return spinner;
	}
}

package model;

import java.util.Observer;
import java.util.stream.Stream;

import unnamed.EditState;
import unnamed.Entity;
import unnamed.MouseSetting;
import unnamed.Messages;
import unnamed.OptionItem;
import unnamed.Settings;

/** A mouse action of a settings page and the mouse button it is bound to; the binding is kept in the preferences. */
public class Item implements Entity {

	/** The one value an item has: its binding. */
	public enum Field implements OptionItem {
		BINDING
	}

	private final MouseSetting kind;
	private final Messages label;
	private final String defaultValue;

	public Item(final MouseSetting kind, final Messages label, final String defaultValue) {
		this.kind = kind;
		this.label = label;
		this.defaultValue = defaultValue;
	}

	public MouseSetting getKind() {
		return kind;
	}

	public Messages getLabel() {
		return label;
	}

	public String getValue() {
		final String v = Settings.get(kind.name());
		return v == null ? defaultValue : v;
	}

	public void setValue(final String value) {
		Settings.set(kind.name(), value);
	}

	@Override
	public String getDisplayName() {
		return label.toString();
	}

	@Override
	public void addObserver(final OptionItem item, final Observer observer) {
	}

	@Override
	public void removeObserver(final OptionItem item, final Observer observer) {
	}

	@Override
	public void notifySetting(final OptionItem item, final Object remark) {
	}

	@Override
	public EditState getSettingState(final OptionItem item, final Object remark) {
		return item == Field.BINDING ? EditState.ENABLED : null;
	}

	@Override
	public Stream<OptionItem> getSettingKeys() {
		return Stream.of(Field.BINDING);
	}

	@Override
	public Object getSettingValue(final OptionItem item) {
		return item == Field.BINDING ? getValue() : null;
	}

	@Override
	public boolean setSettingValue(final OptionItem item, final Object value, final boolean sub) {
		if (item != Field.BINDING || value == null) {
			return false;
		}
		setValue(value.toString());
		return true;
	}
}

package unnamed;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/** Draws a date in the short date and time form of the locale. */
public class DateRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	@Override
	protected void setValue(final Object value) {
		setText(value instanceof Date d ? format.format(d) : value == null ? "" : value.toString());
	}
}

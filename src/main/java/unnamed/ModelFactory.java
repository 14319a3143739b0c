package unnamed;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/** Makes the column settings of the tables from their column specs ("key" or "key:type"). */
public final class ModelFactory {

	private ModelFactory() {
	}

	private static String key(String column) {
		return column.split(":")[0].trim();
	}

	private static String type(String column) {
		String[] parts = column.split(":");
		return parts.length > 1 ? parts[1].trim() : "String";
	}

	private static boolean isNumber(String column) {
		String type = type(column);
		return type.equals("Integer") || type.equals("Double") || type.equals("Long") || type.equals("Float");
	}

	/** The place of each column in the sort order: the order of the specs. */
	public static CompletionCallback createSortParams(String[] columns) {
		CompletionCallback params = new CompletionCallback();
		for (int i = 0; columns != null && i < columns.length; i++) {
			params.put(key(columns[i]), i);
		}
		return params;
	}

	/** The format of the values of each column: three decimals for numbers, else the plain text. */
	public static CompletionCallback createTextFormat(String[] columns) {
		CompletionCallback formats = new CompletionCallback();
		for (int i = 0; columns != null && i < columns.length; i++) {
			formats.put(key(columns[i]), type(columns[i]).equals("Double") ? "%.3f" : "%s");
		}
		return formats;
	}

	/** A table column for each spec, headed by the column's message. */
	public static PropertyMap createColumnModels(String[] columns) {
		PropertyMap models = new PropertyMap();
		for (int i = 0; columns != null && i < columns.length; i++) {
			TableColumn column = new TableColumn(i);
			String key = key(columns[i]);
			column.setIdentifier(key);
			column.setHeaderValue(Messages.isValid(key) ? Messages.get(key) : key);
			models.put(key, column);
		}
		return models;
	}

	/** A cell renderer for each spec: numbers to the right, the rest to the left. */
	public static PropertyMap createColumnRenderers(String[] columns) {
		PropertyMap renderers = new PropertyMap();
		for (int i = 0; columns != null && i < columns.length; i++) {
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(isNumber(columns[i]) ? SwingConstants.RIGHT : SwingConstants.LEFT);
			renderers.put(key(columns[i]), renderer);
		}
		return renderers;
	}
}

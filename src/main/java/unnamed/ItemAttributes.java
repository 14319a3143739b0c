package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of the object lists of the main window and of the strip and panel items: the columns each list
 * shows, the export fields, the sizes and tolerances items are drawn and matched with, and the lists open now.
 */
public final class ItemAttributes {
	/** The object lists open in the main window. */
	public static final List<Object> openItems = new ArrayList<>();
	/** The settings of the object tables. */
	public static final PropertyMap tableSettings = new PropertyMap();

	public static String[] gradeSettings = { "name", "grade", "value" };
	public static String[] rangeSettings = { "name", "type", "start", "end" };
	public static String[] nameSettings = { "name", "category" };
	public static Integer dialogWidth = 50;
	public static Integer dialogHeight = 50;

	public static double stripInset = 0.01;
	public static double stripFrameWidth = 0.005;
	public static double panelInset = 0.02;
	public static double imageSearchRange = 0.05;
	public static double sizeTolerance = 0.02;
	public static double frameTolerance = 0.01;
	public static boolean showGuides = true;
	public static double stripScaleX = 1.0;
	public static double stripScaleY = 1.0;
	public static double stripOffsetX;
	public static double stripOffsetY;
	public static boolean stripShadow;
	public static boolean stripBorder = true;
	public static boolean stripFill;
	public static boolean stripLine = true;
	public static double panelScaleX = 1.0;
	public static double panelScaleY = 1.0;
	public static double panelOffsetX;
	public static double panelOffsetY;
	public static boolean panelShadow = true;
	public static boolean panelBorder = true;
	public static boolean panelFill = true;
	public static boolean panelLine;

	private static final Map<String, String[]> COLUMNS = new HashMap<>();
	private static final Map<String, Integer> LIMITS = new HashMap<>();

	private ItemAttributes() {
	}

	/** Forgets the lists and the columns chosen for them. */
	public static void init() {
		openItems.clear();
		COLUMNS.clear();
		LIMITS.clear();
	}

	/** Forgets the lists open now, as after an import. */
	public static void reset() {
		openItems.clear();
	}

	/** @return the columns of the list of that kind of object */
	public static String[] namesFor(final String kind) {
		return COLUMNS.getOrDefault(kind, new String[] { "name", "type", "category" });
	}

	/** @return whether the list offers options for its objects: all but the pairs do */
	public static boolean isFlagged(final String kind) {
		return !"pair".equals(kind);
	}

	/** @return the number of rows the list shows at once */
	public static int getLimit(final String kind) {
		return LIMITS.getOrDefault(kind, 20);
	}

	/** @return the columns selected at first: all */
	public static ArrayList<Integer> getSelectedIndices(final String kind) {
		final ArrayList<Integer> indices = new ArrayList<>();
		for (int i = 0; i < namesFor(kind).length; i++) {
			indices.add(i);
		}
		return indices;
	}

	/** @return the values a valid row of the list needs: a name */
	public static CompletionCallback getValidator(final String kind) {
		final CompletionCallback validator = new CompletionCallback();
		validator.put("name", Boolean.TRUE);
		return validator;
	}

	/** @return the columns of the list separated by commas, or null for the default columns */
	public static String getColumnSpec(final String kind) {
		final String[] columns = COLUMNS.get(kind);
		return columns == null ? null : String.join(",", columns);
	}

	/** @return the item of the other list that has the same name as item, or null */
	public static Item2 pairedItem(final Item2 item) {
		for (final Item2 other : allItems()) {
			if (other != item && other.getLabel() != null && other.getLabel().equals(item.getLabel())) {
				return other;
			}
		}
		return null;
	}

	/** @return the items whose group property is group */
	public static List<Item2> groupItems(final String group) {
		final List<Item2> result = new ArrayList<>();
		for (final Item2 other : allItems()) {
			if (group.equals(other.evaluate("group"))) {
				result.add(other);
			}
		}
		return result;
	}

	/** @return the item a menu of item acts on: its paired item when it has one, else item itself */
	public static Item2 findTarget(final Item2 item) {
		final Item2 paired = pairedItem(item);
		return paired != null ? paired : item;
	}

	private static List<Item2> allItems() {
		final List<Item2> items = new ArrayList<>();
		for (final Object open : openItems) {
			if (open instanceof ItemOwner owner) {
				owner.visitItems(items::add);
			}
		}
		return items;
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;

class ColumnSpecsTest {

	private static final String[] SPECS = { "name", "size : Long", "depth:Double" };

	@Test
	void theTablesTakeTheirColumnSettingsFromTheSpecs() {
		final CompletionCallback sort = ModelFactory.createSortParams(SPECS);
		assertEquals(0, sort.get("name"));
		assertEquals(2, sort.get("depth"));
		final CompletionCallback formats = ModelFactory.createTextFormat(SPECS);
		assertEquals("%s", formats.get("size"));
		assertEquals("%.3f", formats.get("depth"));
		final PropertyMap renderers = ModelFactory.createColumnRenderers(SPECS);
		assertEquals(SwingConstants.LEFT, ((DefaultTableCellRenderer) renderers.get("name")).getHorizontalAlignment());
		assertEquals(SwingConstants.RIGHT, ((DefaultTableCellRenderer) renderers.get("size")).getHorizontalAlignment());
		final TableColumn depth = (TableColumn) ModelFactory.createColumnModels(SPECS).get("depth");
		assertEquals(2, depth.getModelIndex());
		assertEquals("depth", depth.getIdentifier());
		assertTrue(ModelFactory.createSortParams(null).isEmpty());
	}
}

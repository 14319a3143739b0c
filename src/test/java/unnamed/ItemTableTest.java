package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ItemTableTest {

	private static final int ACTIVE = Columns.activeColumn.ordinal();
	private static final int PUBLIC = Columns.publicColumn.ordinal();
	private static final int NAME = Columns.nameColumn.ordinal();
	private static final int X = Columns.XColumn.ordinal();

	private static TableWrapper table() {
		final TableWrapper table = new TableWrapper(null);
		table.addItem(new Item(ItemType.STRUCTURE, "Beam A", 1, 1, 2, 3, false, "fixed", false));
		table.addItem(new Item("column b"));
		table.addItem(new Item("Slab"));
		return table;
	}

	@Test
	void theNameFilterShowsTheMatchingItemsInAnyCase() {
		final TableWrapper table = table();
		table.setFilter("M");
		assertEquals(2, table.getTable().getRowCount());
		table.setFilter("a.");
		assertEquals(0, table.getTable().getRowCount());
		table.setFilter("SLAB");
		assertSame(table.getItems().get(2), table.getItemModel().getItem(0));
		assertNull(table.getItemModel().getItem(1));
		table.setFilter(null);
		assertEquals(3, table.getTable().getRowCount());
	}

	@Test
	void onlyModifiableItemsTakeNamesAndPlacesButAllCanBeSwitched() {
		final TableWrapper table = table();
		final TableWrapper.ItemModel model = table.getItemModel();
		assertFalse(model.isCellEditable(0, NAME));
		assertTrue(model.isCellEditable(0, ACTIVE));
		assertTrue(model.isCellEditable(1, X));
		assertFalse(model.isCellEditable(1, PUBLIC));
		assertEquals(true, model.getValueAt(0, PUBLIC));
		assertEquals(false, model.getValueAt(1, PUBLIC));
		assertEquals(2.0, model.getValueAt(0, Columns.YColumn.ordinal()));
		model.setValueAt(4.5, 1, X);
		model.setValueAt("Column B", 1, NAME);
		model.setValueAt(true, 1, ACTIVE);
		assertEquals(4.5, model.getValueAt(1, X));
		assertEquals("Column B", model.getValueAt(1, NAME));
		assertEquals(true, model.getValueAt(1, ACTIVE));
	}

	@Test
	void theTableEditsCopiesOfTheItems() {
		final Item original = new Item("Wall");
		final TableWrapper table = new TableWrapper(null);
		table.addItem(original);
		table.getItemModel().setValueAt(9.0, 0, X);
		assertEquals(0.0, original.getValues().getDouble("x", -1));
	}

	@Test
	void theDeleteButtonsRemoveTheSelectedRowAsShown() {
		final TableWrapper table = table();
		table.setFilter("s");
		table.getRowModel().removeRow(0);
		assertEquals(0, table.getTable().getRowCount());
		table.setFilter(null);
		assertEquals("column b", table.getItems().get(1).getName());
		table.getRowEditor().editRow(0);
		assertEquals(1, table.getItems().size());
		assertEquals("column b", table.getItemModel().getItem(0).getName());
	}

	@Test
	void savingAModifiableRowKeepsItsActiveSwitch() {
		final Item saved = new Item("Wall");
		final TableWrapper table = new TableWrapper(null);
		table.addItem(saved);
		table.getItemModel().setValueAt(true, 0, ACTIVE);
		saved.copyFrom(table.getItems().get(0));
		assertTrue(saved.isSelected());
	}

	@Test
	void savingANewRowKeepsAllItsFields() {
		final DataModel model = new DataModel();
		final Item row = new Item(ItemType.STRUCTURE, "Beam A", 7, 1, 2, 3, true, "fixed", false);
		row.getValues().put("w", 0.5);
		model.addItem(row.copy());
		model.addEntry(row.toEntry());
		for (final Item saved : model.getItems()) {
			assertEquals(ItemType.STRUCTURE, saved.getType());
			assertEquals(7, saved.getId());
			assertEquals("fixed", saved.getDescription());
			assertTrue(saved.isSelected());
			assertFalse(saved.isModifiable());
			assertEquals(0.5, saved.getValues().getDouble("w", 0));
			assertEquals(3.0, saved.getValues().getDouble("z", 0));
		}
		assertEquals(2, model.getItemCount());
	}
}

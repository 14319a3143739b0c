package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonWriter;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * The entries a session offers to pick from, as the tree its pickers show; the entries marked as favourites are
 * the selected ones. The tables that show the tree are attached to it.
 */
public class EntryTree {

	private final DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode("");
	private final List<ProjectEntry2> entries = new ArrayList<>();
	private final List<TreeTable2> tables = new ArrayList<>();

	public void add(final ProjectEntry2 entry) {
		entries.add(entry);
		root.add(new DefaultMutableTreeTableNode(entry));
	}

	/** The root of the tree, for a tree table model. */
	public Object getTree() {
		return root;
	}

	/** The entry whose path is the one given, or null. */
	public ProjectEntry2 findNode(final String path) {
		for (ProjectEntry2 e : entries) {
			if (e.getPath() != null && e.getPath().toString().equals(path)) {
				return e;
			}
		}
		return null;
	}

	public void attachTable(final TreeTable2 table) {
		tables.add(table);
	}

	public List<TreeTable2> getTables() {
		return tables;
	}

	/** The favourite entries. */
	public List<ProjectEntry2> getSelectedItems() {
		final List<ProjectEntry2> selected = new ArrayList<>();
		for (ProjectEntry2 e : entries) {
			if (e.isFavorite()) {
				selected.add(e);
			}
		}
		return selected;
	}

	/** Makes the entries of the tree that have the paths of the items the favourites. */
	public void setSelectedItems(final List<ProjectEntry2> items) {
		for (ProjectEntry2 e : entries) {
			e.setFavorite(items.stream().anyMatch(i -> i.getPath() != null && i.getPath().equals(e.getPath())));
		}
	}

	/** Writes the entries as a JSON object: a list of name, path and whether it is a favourite. */
	public void writeTo(final JsonWriter writer) {
		final JsonArrayBuilder list = Json.createArrayBuilder();
		for (ProjectEntry2 e : entries) {
			list.add(Json.createObjectBuilder().add("name", e.getName())
					.add("path", e.getPath() == null ? "" : e.getPath().toString()).add("favorite", e.isFavorite()));
		}
		writer.writeObject(Json.createObjectBuilder().add("entries", list).build());
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonWriter;

import org.jdesktop.swingx.treetable.TreeTableNode;

/** The documents of a project as a tree, with the tables that show it. */
public class DocumentModel {

	private final DocumentNode root;
	private final List<TreeTable> tables = new ArrayList<>();

	public DocumentModel(DocumentNode root) {
		this.root = root;
	}

	public DocumentNode getRoot() {
		return root;
	}

	/** The first node of that name, or null. */
	public DocumentNode lookup(String name) {
		for (DocumentNode node : nodes(root, new ArrayList<>(), false)) {
			if (node.getName().equals(name)) {
				return node;
			}
		}
		return null;
	}

	/** Shows the model in the table; the table is repainted when the model is written. */
	public void bind(TreeTable table) {
		if (!tables.contains(table)) {
			tables.add(table);
		}
	}

	/** The documents: the leaves of the tree. */
	public List<DocumentNode> getDocuments() {
		return nodes(root, new ArrayList<>(), true);
	}

	/** Writes the documents with their path and mark as a JSON object. */
	public void write(JsonWriter writer) {
		JsonArrayBuilder documents = Json.createArrayBuilder();
		for (DocumentNode node : getDocuments()) {
			documents.add(Json.createObjectBuilder().add("name", node.getName())
					.add("path", String.valueOf(node.getRelativePath())).add("marked", node.isMarked()));
		}
		writer.writeObject(Json.createObjectBuilder().add("documents", documents).build());
		tables.forEach(TreeTable::repaint);
	}

	private static List<DocumentNode> nodes(TreeTableNode node, List<DocumentNode> out, boolean leavesOnly) {
		if (node instanceof DocumentNode d && (!leavesOnly || node.isLeaf())) {
			out.add(d);
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			nodes(node.getChildAt(i), out, leavesOnly);
		}
		return out;
	}
}

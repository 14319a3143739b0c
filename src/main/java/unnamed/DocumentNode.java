package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/** A node of a document tree: a document or a folder of documents, with its path relative to the base folder. */
public class DocumentNode extends DefaultMutableTreeTableNode implements PathResult {

	private final String name;
	private final Path relativePath;
	private final Icon icon;
	private boolean marked;

	public DocumentNode(String name, Path relativePath, Icon icon) {
		super(name);
		this.name = name;
		this.relativePath = relativePath;
		this.icon = icon;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Path getRelativePath() {
		return relativePath;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public boolean isMarked() {
		return marked;
	}

	@Override
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/** Column 0 shows the name, the others the relative path. */
	@Override
	public Object getValueAt(int column) {
		return column == 0 ? name : String.valueOf(relativePath);
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String toString() {
		return name;
	}
}

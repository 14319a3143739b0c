package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;

/** An entry that the user has chosen in a path dialog. */
public interface PathResult {

	String getName();

	/** The path of the entry, relative to the base folder of the dialog. */
	Path getRelativePath();

	Icon getIcon();

	/** Whether the user has marked the entry as a favourite. */
	boolean isMarked();

	void setMarked(boolean marked);
}

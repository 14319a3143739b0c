package unnamed;

import java.nio.file.Path;

/** An entry found for a file in a folder of the open project, with the name the project keeps for it. */
public class ContainerLookup {

	private final String name;

	private ContainerLookup(final String name) {
		this.name = name;
	}

	/** The entry of the folder of that origin named as the file (in any case), or null. */
	public static ContainerLookup find(final Path file, final EntryOrigin origin) {
		final Project project = Application.getProject();
		final DrawableNode folder = project == null ? null : project.getRecord().findNode(origin);
		if (folder == null || file == null || file.getFileName() == null) {
			return null;
		}
		final String wanted = file.getFileName().toString();
		for (Event child : folder.getChildren()) {
			if (wanted.equalsIgnoreCase(child.getName())) {
				return new ContainerLookup(child.getName());
			}
		}
		for (NodeEvent entry : folder.getEntries()) {
			if (wanted.equalsIgnoreCase(entry.getName())) {
				return new ContainerLookup(entry.getName());
			}
		}
		return null;
	}

	/** The name the project keeps for the file. */
	public String getNormalizedName() {
		return name;
	}
}

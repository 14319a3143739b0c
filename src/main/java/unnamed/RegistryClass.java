package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A class of the {@link ItemRegistry}: a name and the entries it offers to elements. */
public class RegistryClass implements RegistryItem {

	private final String name;
	private final List<RegistryEntry> entries = new ArrayList<>();

	public RegistryClass(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public List<RegistryEntry> getEntries() {
		return entries;
	}
}

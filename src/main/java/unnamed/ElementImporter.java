package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Files the elements read from a page cache into a project, in place of adding them to the project's folder. */
public interface ElementImporter {

	/**
	 * Files the element (the index-th read) into the project; merge joins it with an element of the same id,
	 * resources are the files of the archive read from, by name.
	 */
	void importElement(Element3 element, Project2 project, ImportSettings settings, boolean merge, int index,
			File sourceFile, Map<String, ? extends List<?>> resources);
}

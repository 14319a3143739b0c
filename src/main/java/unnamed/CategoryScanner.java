package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Reads a category file: an XML file whose elements name scan files (a "file" or "path" attribute). */
public final class CategoryScanner {

	private CategoryScanner() {
	}

	/**
	 * The scans the category names, their files taken from the folder when relative; with all, also those whose
	 * file is not there.
	 */
	public static List<FileEntry2> scan(final Path category, final boolean all, final Path folder) throws IOException {
		final List<FileEntry2> entries = new ArrayList<>();
		try {
			final NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(category.toFile())
					.getElementsByTagName("*");
			for (int i = 0; i < elements.getLength(); i++) {
				final Element e = (Element) elements.item(i);
				final String name = e.hasAttribute("file") ? e.getAttribute("file") : e.getAttribute("path");
				if (name.isEmpty()) {
					continue;
				}
				final Path p = Path.of(name);
				final File file = (p.isAbsolute() || folder == null ? p : folder.resolve(p)).toFile();
				if (all || file.isFile()) {
					entries.add(new FileEntry2(file));
				}
			}
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(category + ": " + e.getMessage(), e);
		}
		return entries;
	}
}

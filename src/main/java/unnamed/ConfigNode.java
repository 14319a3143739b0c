package unnamed;

import org.w3c.dom.Element;

/** A compressed vector read from an {@link ArchiveUtil}; the base of its scans. */
public class ConfigNode extends Track {

	public ConfigNode(final ArchiveUtil archive, final Element element) {
		super(archive, element);
	}
}

package unnamed;

/** The DOM helpers of {@link NodeParser} under the name their other callers use. */
public final class DomUtil extends NodeParser {
	private DomUtil() {
	}
}

package resource;

/** The text of an SVG document read from a resource; not valid when the resource could not be read. */
public final class SvgSource {

	private final String content;

	public SvgSource(final String content) {
		this.content = content;
	}

	public boolean isValid() {
		return content != null && content.contains("<svg");
	}

	/** The text of the document, or null. */
	public String getContent() {
		return content;
	}
}

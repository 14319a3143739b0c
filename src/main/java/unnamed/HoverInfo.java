package unnamed;

/** The part of a shape under the cursor: its kind, where it was found and its index (-1 for none). */
public class HoverInfo {

	public final HighlightType type;
	public final HoverSource source;
	public final int index;

	public HoverInfo(final HighlightType type, final HoverSource source, final int index) {
		this.type = type;
		this.source = source;
		this.index = index;
	}
}

package unnamed;

/** The header of a time line: its scale, its columns and the labels over them. */
public class HeaderModel {

	public final TimelinePanel panel;
	public TimeScale scale;
	public int columnWidth;
	public int columnCount;
	public int firstValue;
	public int majorColumn;
	public double dayWidth;
	public String majorLabel = "";
	public String nextMajorLabel = "";

	public HeaderModel(final TimelinePanel panel, final TimeScale scale) {
		this.panel = panel;
		this.scale = scale;
	}
}

package unnamed;

/** What lies under the pointer of a time line (an item, a category label, a group) and the item selected. */
public class SelectionModel implements TimeModel {

	public Node3 selectedNode;
	public Node3 hoveredNode;
	public LabelNode hoveredLabel;
	public LabelNode hoveredGroup;
	/** The mouse button and click count of the click being handled; 0 while the pointer only moves. */
	public int button;
	public int clickCount;
	public int clickDelay;

	@Override
	public void clear() {
		hoveredNode = null;
		hoveredLabel = null;
		hoveredGroup = null;
		button = 0;
		clickCount = 0;
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A filled cell of a {@link LayoutGrid}: its column and row and the indices of the points that fell into it. */
public class GridNode {

	private final int column;
	private final int row;
	private final List<Integer> points = new ArrayList<>();
	final List<GridNode> links = new ArrayList<>();
	int group = -1;

	public GridNode(final int column, final int row) {
		this.column = column;
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	/** The indices, in the list given to the grid, of the points of the cell. */
	public List<Integer> getPoints() {
		return points;
	}
}

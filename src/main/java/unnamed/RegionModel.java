package unnamed;

/** A shape of the project that marks out a region of space: its box selects the points within. */
public class RegionModel extends DataModel {
	private Object owner;

	public RegionModel() {
	}

	public RegionModel(final Workspace workspace, final DataSource source) {
		super(workspace, source);
	}

	/** The region the shape marks out: the shape itself. */
	public Shape2 getRegion() {
		return this;
	}

	public Object getOwner() {
		return owner;
	}

	/** Gives the shape to an owner; notify tells the shape's views, deep is the owner's wish for its parts too. */
	public void setOwner(final Object owner, final boolean notify, final boolean deep) {
		this.owner = owner;
		if (notify) {
			refresh();
		}
	}
}

package unnamed;

/** The edit states of the drawing rows of a property panel. */
public class DrawOptions {

	final ItemState2 drawn;
	final ItemState2 drawnInMap;
	final ItemState2 drawnIn3D;
	final ItemState2 color;
	final ItemState2 localize;
	final ItemState2 name;

	public DrawOptions(final ItemState2 drawn, final ItemState2 drawnInMap, final ItemState2 drawnIn3D,
			final ItemState2 color, final ItemState2 localize, final ItemState2 name) {
		this.drawn = drawn;
		this.drawnInMap = drawnInMap;
		this.drawnIn3D = drawnIn3D;
		this.color = color;
		this.localize = localize;
		this.name = name;
	}
}

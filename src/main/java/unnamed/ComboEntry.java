package unnamed;

import geometry.AffineMatrix;

/** An object entry of a store: the node it stands for, its placement, offset item, route and sliders. */
public class ComboEntry {

	/** The six sliders of an entry. */
	public static class Sliders {
		public final SliderSpec sliderA = new SliderSpec();
		public final SliderSpec sliderB = new SliderSpec();
		public final SliderSpec sliderC = new SliderSpec();
		public final SliderSpec sliderD = new SliderSpec();
		public final SliderSpec sliderE = new SliderSpec();
		public final SliderSpec sliderF = new SliderSpec();
	}

	private final String id = java.util.UUID.randomUUID().toString();
	private String label = "";
	private NodeType node;
	private AffineMatrix matrix;
	private Item item;
	private Route route;
	private final Sliders sliders = new Sliders();

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public NodeType getNode() {
		return node;
	}

	public void setNode(final NodeType node) {
		this.node = node;
	}

	public AffineMatrix getMatrix() {
		return matrix;
	}

	public void setMatrix(final AffineMatrix matrix) {
		this.matrix = matrix;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(final Item item) {
		this.item = item;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(final Route route) {
		this.route = route;
	}

	public Sliders getSliders() {
		return sliders;
	}
}

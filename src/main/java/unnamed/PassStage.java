package unnamed;

import java.util.List;

/** A pass of a detection that found an item: the source it came from, whose base cloud it lies in, and its layers. */
public class PassStage {

	/** The source of a pass: its base cloud. */
	public static class Source {

		private final Loader base;

		public Source(final Loader base) {
			this.base = base;
		}

		public Loader baseLayer() {
			return base;
		}
	}

	private final Source item;
	private final List<Layer> layers;

	public PassStage(final Source item, final List<Layer> layers) {
		this.item = item;
		this.layers = layers;
	}

	public Source item() {
		return item;
	}

	public List<Layer> layers() {
		return layers;
	}
}

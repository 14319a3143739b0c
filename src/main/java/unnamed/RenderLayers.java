package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** The render layers of a 3D view, one per source of points. */
public class RenderLayers extends CopyOnWriteArrayList<RenderLayer> {
	/** The layer of the source, made when there is none. */
	public synchronized RenderLayer getLayer(final DataSource source) {
		for (final RenderLayer l : this) {
			if (l.getSource() == source) {
				return l;
			}
		}
		final RenderLayer l = new RenderLayer(source);
		add(l);
		return l;
	}
}

package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The render passes a 3D view runs over the points of one source. */
public class RenderLayer {
	private final DataSource source;
	private final List<PassStep> passes = new CopyOnWriteArrayList<>();

	public RenderLayer(final DataSource source) {
		this.source = source;
	}

	public DataSource getSource() {
		return source;
	}

	public List<PassStep> getPasses() {
		return passes;
	}

	/** Adds the pass; with replace it takes the place of the passes of the same name. */
	public void addPass(final PassStep pass, final boolean replace) {
		if (replace) {
			passes.removeIf(p -> p.getName() != null && p.getName().equals(pass.getName()));
		}
		passes.add(pass);
	}

	public void clear() {
		passes.clear();
	}
}

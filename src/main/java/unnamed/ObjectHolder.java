package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The content the renders of the program share: the steps that render the scene, and the views (layers) rendered. */
public final class ObjectHolder {
	private static final ObjectHolder INSTANCE = new ObjectHolder();

	private final List<PassStep> steps = new CopyOnWriteArrayList<>();
	private final List<Object> layers = new CopyOnWriteArrayList<>();

	private ObjectHolder() {
	}

	public static ObjectHolder getInstance() {
		return INSTANCE;
	}

	public List<PassStep> getSteps() {
		return steps;
	}

	public List<RenderItem> getRenderItems() {
		return steps.stream().filter(RenderItem.class::isInstance).map(RenderItem.class::cast).toList();
	}

	public List<Projector> getProjectors() {
		return steps.stream().filter(Projector.class::isInstance).map(Projector.class::cast).toList();
	}

	/** The views rendered: each takes a slot of the layer buffer of a render. */
	public List<Object> getLayers() {
		return layers;
	}

	public List<Object> getObjects() {
		return layers;
	}

	public List<Object> getViews() {
		return layers;
	}
}

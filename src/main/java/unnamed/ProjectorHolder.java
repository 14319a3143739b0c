package unnamed;

/** What a layer holds when it is rendered by a step of its own. */
public interface ProjectorHolder {
	Projector getProjector();
}

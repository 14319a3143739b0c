package unnamed;

/** What a node index loads a project's content for: the project, and what asked for the load (or null). */
public class ContextHolder {
	private final CacheStats context;
	private final Object requester;

	public ContextHolder(final CacheStats context, final Object requester) {
		this.context = context;
		this.requester = requester;
	}

	public CacheStats getContext() {
		return context;
	}
}

package unnamed;

/** What runs once the pictures of an archive are loaded: the view that shows them (when one was given) is refreshed. */
public class ArchiveHandle implements Runnable {

	private final AppContext2 context;
	private final ViewListener view;

	public ArchiveHandle(final AppContext2 context, final ViewListener view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public void run() {
		if (view != null) {
			view.refresh(context);
		}
	}
}

package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/** Lets a shown {@link BoundSpinner} follow changes of the language, and shows its value again when it appears. */
public class AncestorHandler implements AncestorListener {

	private final BoundSpinner spinner;

	public AncestorHandler(final BoundSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void ancestorAdded(final AncestorEvent event) {
		LocaleBus.subscribe(spinner.observer, LocaleBus.LOCALE);
		spinner.refreshDisplay();
	}

	@Override
	public void ancestorRemoved(final AncestorEvent event) {
		LocaleBus.unsubscribe(spinner.observer, LocaleBus.LOCALE);
	}

	@Override
	public void ancestorMoved(final AncestorEvent event) {
	}
}

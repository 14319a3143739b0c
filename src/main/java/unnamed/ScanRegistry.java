package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners of the scans of folders: a result loaded, a change, the scan cleared. */
public class ScanRegistry {

	private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
	private Object current;

	public void addListener(final ScanListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(final ScanListener listener) {
		listeners.remove(listener);
	}

	public Object getCurrent() {
		return current;
	}

	public void fireLoaded(final Object result) {
		current = result;
		final ScanEvent e = new ScanEvent(this, result);
		listeners.forEach(l -> l.onScanLoaded(e));
	}

	public void fireChanged() {
		final ScanEvent e = new ScanEvent(this, current);
		listeners.forEach(l -> l.onScanEvent(e));
	}

	public void fireCleared() {
		final ScanEvent e = new ScanEvent(this, current);
		current = null;
		listeners.forEach(l -> l.onScanCleared(e));
	}
}

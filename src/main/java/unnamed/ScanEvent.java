package unnamed;

import java.util.EventObject;

/** A scan of a folder was loaded, changed or cleared; the result is what was read. */
public class ScanEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient Object result;

	public ScanEvent(final Object source, final Object result) {
		super(source);
		this.result = result;
	}

	public Object getResult() {
		return result;
	}
}

package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Where a shape writes itself in a project file: the stream its data goes to. */
public class OutputState {

	private final DataOutputStream output;

	public OutputState(final OutputStream out) {
		this.output = out instanceof DataOutputStream d ? d : new DataOutputStream(out);
	}

	public DataOutputStream getOutput() {
		return output;
	}

	public DataOutputStream stream() {
		return output;
	}
}

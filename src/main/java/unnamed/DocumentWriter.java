package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Writes a project document in the program's binary form to a stream. */
public class DocumentWriter extends DataOutputStream {

	public DocumentWriter(final OutputStream out) {
		super(out);
	}
}

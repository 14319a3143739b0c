package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/** The file a feature writes its data to ({@link Writer}), under the names the features use. */
public class OutputRecord extends Writer {

	public OutputRecord(final String path, final int version, final String flags) {
		super(path, version, flags);
	}

	public DataOutputStream output() throws IOException {
		return getStream();
	}
}

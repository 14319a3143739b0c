package unnamed;

import java.io.InputStream;

/** The {@link StreamReader} under the name the session and page loaders give it. */
public class InputStreamReader2 extends StreamReader {

	public InputStreamReader2(final InputStream in) {
		super(in);
	}
}

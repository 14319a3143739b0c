package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Texts about the machine the program runs on. */
public final class Strings {

	private Strings() {
	}

	/** The name of this machine; null when it cannot be found. */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return null;
		}
	}
}

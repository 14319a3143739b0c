package unnamed;

import java.util.Date;

/** The time stamps records are given. */
public final class Timestamps {
	private Timestamps() {
	}

	public static Date now() {
		return new Date();
	}
}

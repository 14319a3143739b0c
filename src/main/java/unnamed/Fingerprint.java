package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;

/** Ids for reports: a fresh one for each build of a report, and a stable one for this user on this machine. */
public final class Fingerprint {

	private Fingerprint() {
	}

	/** A new id, different at each call. */
	public static String create() {
		return UUID.randomUUID().toString();
	}

	/** The values that mark the group of the project tree of a source: its name and code. */
	public static PropertyMap forKind(final ChangeSource kind) {
		final PropertyMap values = new PropertyMap();
		values.put("source", kind.name());
		values.put("code", kind.getCode());
		return values;
	}

	/** The id of this user on this machine: a hash of the user, system and architecture, the same at each run. */
	public static String get() {
		final String traits = System.getProperty("user.name", "") + '|' + System.getProperty("os.name", "") + '|'
				+ System.getProperty("os.arch", "") + '|' + System.getProperty("user.home", "");
		try {
			final byte[] hash = MessageDigest.getInstance("SHA-256").digest(traits.getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(hash, 0, 8);
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(traits.hashCode());
		}
	}
}

package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/** The headers of the calendar export files: a list of records, or a map of items under a header. */
public final class CalendarFile {
	/** Starts every calendar export file. */
	static final int MAGIC = 0x43414C31;
	static final int LIST = 1;
	static final int MAP = 2;

	private CalendarFile() {
	}

	public static void writeListHeader(final DataOutputStream os) throws IOException {
		os.writeInt(MAGIC);
		os.writeInt(LIST);
	}

	public static void writeMapHeader(final DataOutputStream os, final Object header) throws IOException {
		os.writeInt(MAGIC);
		os.writeInt(MAP);
		os.writeUTF(String.valueOf(header));
	}
}

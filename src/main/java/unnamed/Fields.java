package unnamed;

/** The form and text helpers of {@link FormUtil} under the name the list windows use. */
public class Fields extends FormUtil {

	/** Writes the map as the head line of an exported table: its entries as key=value, in the table's separator. */
	public static void writeMap(final java.io.DataOutputStream out, final java.util.Map<?, ?> map) throws java.io.IOException {
		final StringBuilder line = new StringBuilder();
		map.forEach((k, v) -> line.append(k).append('=').append(v).append(DataEntry.SEPARATOR));
		out.write(line.append('\n').toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}

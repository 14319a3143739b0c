package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import geometry.Point32;

/** Writes the header of a point index: its cube, points per node, data layout and figures, one per line. */
public final class Exporter {

	private Exporter() {
	}

	public static void export(final Builder cube, final OutputStream out, final int pointsPerNode,
			final OutputFormat format, final IndexConfig config, final Stats stats) throws IOException {
		try (PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			final Point32 c = cube.getCenter();
			w.println("name=" + config.name);
			w.println("center=" + c.x + " " + c.y + " " + c.z);
			w.println("halfSize=" + cube.getSizeX() / 2);
			w.println("pointsPerNode=" + pointsPerNode);
			w.println("pointResolution=" + config.pointResolution);
			w.println("record=" + config.chunkSize + " " + config.chunkSize.bytes());
			w.println("format=" + format + " " + format.fileName());
			for (final Map.Entry<String, Object> e : stats.entrySet()) {
				w.println(e.getKey() + "=" + e.getValue());
			}
			if (w.checkError()) {
				throw new IOException("the index header could not be written");
			}
		}
	}
}

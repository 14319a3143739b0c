package unnamed;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

/** The form helpers of {@link FormUtil} under the names the editor frames use. */
public class FormUtils extends FormUtil {

	/** The value cut to 3 decimals. */
	public static float round3(final double val) {
		return truncate3(val);
	}

	public static float roundToThousandths(final double val) {
		return truncate3(val);
	}

	public static String formatCalendar(final Calendar calendar) {
		return formatDate(calendar);
	}

	public static TimeUnit2 pickLargestUnit(final long ms) {
		return largestUnit(ms);
	}

	public static FieldRow addTransformRow(final JPanel panel, final String label, final String prefix, final error.Matrix4 matrix, final AtomicInteger rowCount) {
		return addNumericRow(panel, label, prefix, matrix, rowCount);
	}
}

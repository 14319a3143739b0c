package unnamed;

/** Builds the tooltip that names the program found in the options window. */
public final class TooltipFormatter {
	private TooltipFormatter() {
	}

	public static String format(final AppSettings3 settings) {
		return "<html><b>" + settings.getName() + "</b><br>" + settings.getVersion() + "</html>";
	}
}

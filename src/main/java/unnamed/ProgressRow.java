package unnamed;

/** A meter of the timer settings window (see {@link MeterPanel}); its maximum is the level it shows. */
public class ProgressRow extends MeterPanel {

	private static final long serialVersionUID = 1L;

	public ProgressRow(final String title, final int warning, final int critical, final boolean lowIsBad) {
		super(title, warning, critical, lowIsBad);
	}

	public void setMaximum(final int percent) {
		setLevel(percent);
	}
}

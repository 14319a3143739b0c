package unnamed;

/** Shows a duration of the index builder's job (see {@link RateGauge}). */
public class RateMeter extends RateGauge {

	private static final long serialVersionUID = 1L;

	public RateMeter(final MainFrame2 owner) {
		super(owner);
	}
}

package app.calib;

import java.util.Set;

/** The {@link Consensus} of poses under the names the calibrator uses: its mean error and the ids kept. */
public class RejectionSource {
	public final double error;
	public final Set<Integer> inlierIds;

	public RejectionSource(final Consensus consensus) {
		this.error = consensus.meanError;
		this.inlierIds = consensus.inliers;
	}
}

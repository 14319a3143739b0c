package app.fisheye;

import java.util.Set;

import app.calib.Consensus;

/** The {@link Consensus} of poses under the names the aligner uses: its mean error and the frame ids kept. */
public class InlierResult {
	public final double error;
	public final Set<Integer> inliers;

	InlierResult(final Consensus consensus) {
		this.error = consensus.meanError;
		this.inliers = consensus.inliers;
	}
}

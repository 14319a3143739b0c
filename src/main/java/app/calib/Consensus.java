package app.calib;

import java.util.Set;

/** The matches that agree on one pose: their ids, and how far they lie from it on average. */
public class Consensus {
	public final double meanError;
	public final Set<Integer> inliers;

	public Consensus(final double meanError, final Set<Integer> inliers) {
		this.meanError = meanError;
		this.inliers = inliers;
	}
}

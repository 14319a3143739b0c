package unnamed;

import geometry.Vector33;

import java.util.ArrayList;
import java.util.List;

/**
 * A surface given by parameters, fitted by least squares (Gauss-Newton) to the points of a field that pass the
 * constraints; each kind of surface gives the signed distance of a point from it.
 */
public abstract class Surface {

	protected double[] parameters = new double[0];
	protected boolean normalsInside;
	private PointField source;

	public void setParameters(final double[] parameters) {
		this.parameters = parameters.clone();
	}

	public double[] getParameters() {
		return parameters.clone();
	}

	/** The points a fit takes its points from. */
	public void setSource(final PointField source) {
		this.source = source;
	}

	/** The signed distance of (x, y, z) from the surface of the parameters p. */
	public abstract double residual(double[] p, double x, double y, double z);

	/**
	 * Fits the parameters (those not fixed by the user) to the source points that pass both lists of constraints,
	 * in at most iterations steps (20 when 0); step is the difference the derivatives are taken over.
	 *
	 * @return whether enough points were found and the fit converged
	 */
	public boolean fit(final List<FitParameter> fixed, final List<?> region, final List<?> constraints,
			final boolean facesNormalInside, final int iterations, final double step) {
		normalsInside = facesNormalInside;
		if (fixed != null) {
			fixed.forEach(f -> parameters[f.index()] = f.value());
		}
		final List<Vector33> pts = new ArrayList<>();
		if (source != null) {
			for (final Hit h : source.getPoints()) {
				final Vector33 p = h.getPoint();
				if (passes(region, p) && passes(constraints, p)) {
					pts.add(p);
				}
			}
		}
		final List<Integer> free = new ArrayList<>();
		for (int i = 0; i < parameters.length; i++) {
			final int k = i;
			if (fixed == null || fixed.stream().noneMatch(f -> f.index() == k)) {
				free.add(i);
			}
		}
		final int n = free.size();
		if (n == 0 || pts.size() < n) {
			return false;
		}
		for (int it = 0; it < (iterations > 0 ? iterations : 20); it++) {
			// normal equations J^T J d = -J^T r
			final double[][] a = new double[n][n + 1];
			for (final Vector33 p : pts) {
				final double r = residual(parameters, p.x, p.y, p.z);
				final double[] j = new double[n];
				for (int c = 0; c < n; c++) {
					final double[] q = parameters.clone();
					q[free.get(c)] += step;
					j[c] = (residual(q, p.x, p.y, p.z) - r) / step;
				}
				for (int row = 0; row < n; row++) {
					for (int c = 0; c < n; c++) {
						a[row][c] += j[row] * j[c];
					}
					a[row][n] -= j[row] * r;
				}
			}
			final double[] d = solve(a);
			if (d == null) {
				return false;
			}
			double change = 0;
			for (int c = 0; c < n; c++) {
				parameters[free.get(c)] += d[c];
				change = Math.max(change, Math.abs(d[c]));
			}
			if (change < step) {
				return true;
			}
		}
		return false;
	}

	private static boolean passes(final List<?> constraints, final Vector33 p) {
		if (constraints != null) {
			for (final Object c : constraints) {
				if (c instanceof FitConstraint f && !f.accepts(p.x, p.y, p.z)) {
					return false;
				}
			}
		}
		return true;
	}

	/** Solves the augmented system by Gaussian elimination with partial pivoting; null when singular. */
	static double[] solve(final double[][] a) {
		final int n = a.length;
		for (int c = 0; c < n; c++) {
			int best = c;
			for (int r = c + 1; r < n; r++) {
				if (Math.abs(a[r][c]) > Math.abs(a[best][c])) {
					best = r;
				}
			}
			if (Math.abs(a[best][c]) < 1e-300) {
				return null;
			}
			final double[] t = a[c];
			a[c] = a[best];
			a[best] = t;
			for (int r = c + 1; r < n; r++) {
				final double f = a[r][c] / a[c][c];
				for (int k = c; k <= n; k++) {
					a[r][k] -= f * a[c][k];
				}
			}
		}
		final double[] x = new double[n];
		for (int r = n - 1; r >= 0; r--) {
			double s = a[r][n];
			for (int k = r + 1; k < n; k++) {
				s -= a[r][k] * x[k];
			}
			x[r] = s / a[r][r];
		}
		return x;
	}
}

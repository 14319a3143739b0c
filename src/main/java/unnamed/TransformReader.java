package unnamed;

import geometry.Point32;

import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads the translation (x, y, z) and the rotation quaternion (w, x, y, z) of a pose element. */
final class TransformReader {
	private TransformReader() {
	}

	private static double component(final Element e, final String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getNodeName()))
				return new NumberAttribute((Element) n).value().doubleValue();
		return Double.NaN;
	}

	static Point32 readPoint(final Element e) {
		return new Point32(component(e, "x"), component(e, "y"), component(e, "z"));
	}

	static Quat4d readRotation(final Element e) {
		return new Quat4d(component(e, "x"), component(e, "y"), component(e, "z"), component(e, "w"));
	}
}

package math;

import org.jogamp.java3d.Transform3D;

/** A 3D transform: rotation, scale and translation. */
public class JTransform extends Transform3D {
}

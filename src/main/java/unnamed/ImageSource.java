package unnamed;

import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * An image placed in space: its pose read from its file (or from the pose file when one is given) as the project's
 * loaders read it ({@link BaseItem#load}): the position, then the x, y and z axes. Without a pose that can be read the
 * image stands at the origin with the unit axes.
 */
public class ImageSource {
    private final Point3d position = new Point3d();
    private final Vector3d[] axes = { new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), new Vector3d(0, 0, 1) };

    public ImageSource(final Path file, final Path poseFile) {
        final BaseItem item = new BaseItem(poseFile != null ? poseFile : file);
        if (item.load(null, null, null)) {
            position.set(item.getPosition());
            axes[0].set(item.getXAxis());
            axes[1].set(item.getYAxis());
            axes[2].set(item.getZAxis());
        }
    }

    public Point3d getFirstVector() {
        return position;
    }

    public Vector3d getSecondVector() {
        return axes[0];
    }

    public Vector3d getThirdVector() {
        return axes[1];
    }

    public Vector3d getFourthVector() {
        return axes[2];
    }
}

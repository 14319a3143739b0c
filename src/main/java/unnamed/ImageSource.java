package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * An image placed in space: its file and its pose, read from a pose file (by default the image's path with
 * ".pose" added) of four lines of three numbers: the position, then the x, y and z axes. Without a pose file the
 * image stands at the origin with the unit axes.
 */
public class ImageSource {
    private final Point3d position = new Point3d();
    private final Vector3d[] axes = { new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), new Vector3d(0, 0, 1) };

    public ImageSource(final Path file, final Path poseFile) {
        final Path pose = poseFile != null ? poseFile : file.resolveSibling(file.getFileName() + ".pose");
        if (Files.isRegularFile(pose)) {
            try {
                final List<String> lines = Files.readAllLines(pose);
                for (int i = 0; i < Math.min(4, lines.size()); i++) {
                    final String[] v = lines.get(i).trim().split("\\s+");
                    final double x = Double.parseDouble(v[0]);
                    final double y = Double.parseDouble(v[1]);
                    final double z = Double.parseDouble(v[2]);
                    if (i == 0) {
                        position.set(x, y, z);
                    } else {
                        axes[i - 1].set(x, y, z);
                    }
                }
            } catch (final IOException | RuntimeException e) {
                Log.logger.warn("cannot read the pose {}: {}", pose, e.toString());
            }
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

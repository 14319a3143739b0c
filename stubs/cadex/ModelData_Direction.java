// Stand-in for the CAD exchange SDK's unit direction (cadex, served by no registry).
package cadex;

public class ModelData_Direction {
    private final double x, y, z;

    public ModelData_Direction(final double x, final double y, final double z) {
        final double l = Math.sqrt(x * x + y * y + z * z);
        this.x = l > 0 ? x / l : 0;
        this.y = l > 0 ? y / l : 0;
        this.z = l > 0 ? z / l : 1;
    }

    public double X() { return x; }
    public double Y() { return y; }
    public double Z() { return z; }
}

// Stand-in for the CAD exchange SDK's point (cadex, served by no registry).
package cadex;

public class ModelData_Point {
    private final double x, y, z;

    public ModelData_Point(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double X() { return x; }
    public double Y() { return y; }
    public double Z() { return z; }
}

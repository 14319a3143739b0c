// Stand-in for the CAD exchange SDK's float vector (cadex, served by no registry).
package cadex;

public class ModelData_Vectorf {
    private final float x, y, z;

    public ModelData_Vectorf(final double x, final double y, final double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    public float X() { return x; }
    public float Y() { return y; }
    public float Z() { return z; }
}

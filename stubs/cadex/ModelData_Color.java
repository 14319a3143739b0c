// Stand-in for the CAD exchange SDK's colour (cadex, served by no registry): RGBA, 0 to 255 a channel.
package cadex;

public class ModelData_Color {
    private int r, g, b, a = 255;

    public void Set(final int r, final int g, final int b, final int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int R() { return r; }
    public int G() { return g; }
    public int B() { return b; }
    public int A() { return a; }
}

// Stand-in for the CAD exchange SDK's appearance (cadex, served by no registry): holds one colour.
package cadex;

public class ModelData_Appearance {
    private ModelData_Color color;

    public void Set(final ModelData_Color color) {
        this.color = color;
    }

    /** Copies the colour into the given one; false when the appearance has none. */
    public boolean ToColor(final ModelData_Color out) {
        if (color == null) {
            return false;
        }
        out.Set(color.R(), color.G(), color.B(), color.A());
        return true;
    }
}

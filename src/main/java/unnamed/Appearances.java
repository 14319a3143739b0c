package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.vecmath.Color3f;

/** Changes to appearances. */
public final class Appearances {

	private Appearances() {
	}

	/** Gives the appearance the colour: its material's diffuse colour (a material is made when it has none) and its flat colour. */
	public static void applyColor(final Appearance appearance, final Color color) {
		final Color3f c = new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
		Material material = appearance.getMaterial();
		if (material == null) {
			material = AppearanceFactory.createMaterial(color.getRed(), color.getGreen(), color.getBlue(), 64f);
			appearance.setMaterial(material);
		} else {
			material.setDiffuseColor(c);
		}
		ColoringAttributes coloring = appearance.getColoringAttributes();
		if (coloring == null) {
			coloring = new ColoringAttributes();
			appearance.setColoringAttributes(coloring);
		}
		coloring.setColor(c);
	}
}

package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Material;

/**
 * Builds the appearance of a part of a shape in a view from its state: selected, hovered or highlighted, locked,
 * smooth, its colour, transparency and material; the view's {@link AppearanceFactory} keeps the appearances.
 */
public class AppearanceBuilder {

	private final String key;
	private final boolean fill;
	private final ViewHandle view;
	private boolean selected;
	private boolean hovered;
	private boolean smooth;
	private boolean locked;
	private String stateKey = "";
	private Material material;
	private Color color;
	private float transparency = -1f;

	/** @param key the name of the part's look (see {@link AppearanceFactory}); fill whether faces are filled */
	public AppearanceBuilder(final String key, final boolean fill, final ViewHandle view) {
		this.key = key;
		this.fill = fill;
		this.view = view;
	}

	public AppearanceBuilder selected(final boolean selected) {
		this.selected = selected;
		return this;
	}

	public AppearanceBuilder hovered(final boolean hovered) {
		this.hovered = hovered;
		return this;
	}

	public AppearanceBuilder highlighted(final boolean highlighted) {
		return hovered(highlighted);
	}

	public AppearanceBuilder smooth(final boolean smooth) {
		this.smooth = smooth;
		return this;
	}

	public AppearanceBuilder locked(final boolean locked) {
		this.locked = locked;
		return this;
	}

	/** The name of the colour scheme of the part in this view. */
	public AppearanceBuilder stateKey(final String stateKey) {
		this.stateKey = stateKey != null ? stateKey : "";
		return this;
	}

	public AppearanceBuilder id(final String id) {
		return stateKey(id);
	}

	public AppearanceBuilder material(final Material material) {
		this.material = material;
		return this;
	}

	public AppearanceBuilder color(final Color color) {
		this.color = color;
		return this;
	}

	/** The transparency of unselected faces; -1 keeps the look's own. */
	public AppearanceBuilder transparency(final float transparency) {
		this.transparency = transparency;
		return this;
	}

	public Appearance build() {
		final SelectionState state = selected ? SelectionState.SELECTED
				: hovered ? SelectionState.HOVERED : SelectionState.UNSELECTED;
		Appearance appearance = view == null ? AppearanceFactory.createDefaultAppearance()
				: view.getAppearances().getTranslucentAppearance(key, state, fill, transparency, stateKey, null, color,
						view, smooth || locked);
		if (material != null) {
			appearance = (Appearance) appearance.cloneNodeComponent(true);
			appearance.setMaterial(material);
		}
		return appearance;
	}
}

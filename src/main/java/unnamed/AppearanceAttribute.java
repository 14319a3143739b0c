package unnamed;

import org.jogamp.java3d.ShaderAttributeValue;

/** A named parameter of a shader appearance, bound once and set as often as its value changes. */
public class AppearanceAttribute {

	private final ShaderAttributeValue value;

	public AppearanceAttribute(final ShaderAttributeValue value) {
		this.value = value;
	}

	public String getName() {
		return value.getAttributeName();
	}

	public Object get() {
		return value.getValue();
	}

	/** Sets the value, made a shader value first (see {@link AppearanceHelper#toParameter}). */
	public void set(final Object v) {
		value.setValue(AppearanceHelper.toParameter(v));
	}
}
